/*
 * Item clicks go through one AbsDebounceEvent. onItemClick packs adapter, view and position into
 * an array, and onItemClicked gets them unpacked only while the lifecycle is at least STARTED and
 * the interval has passed.
 */
package com.belnoria.xiaozhuge.ui.listener;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

/**
 * 防抖条目点击
 */
public abstract class DebounceItemClickListener implements OnItemClickListener {

    private final AbsDebounceEvent<Object[]> event;

    public DebounceItemClickListener(Lifecycle lifecycle) {
        event = new AbsDebounceEvent<Object[]>(lifecycle) {
            @Override
            public void onDebounced(Object[] args) {
                // Indices must match the packing order in onItemClick; position comes back boxed
                // as Integer.
                onItemClicked((BaseQuickAdapter) args[0], (View) args[1], (Integer) args[2]);
            }
        };
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        event.emit(new Object[]{adapter, view, position});
    }

    public abstract void onItemClicked(BaseQuickAdapter adapter, View view, int position);
}
