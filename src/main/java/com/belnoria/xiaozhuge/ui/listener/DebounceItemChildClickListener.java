/*
 * Debounces item child clicks. onItemChildClick packs adapter, view and position into an array for
 * one AbsDebounceEvent. onItemChildClicked receives them unpacked only while the lifecycle is at
 * least STARTED and the interval has passed.
 */
package com.belnoria.xiaozhuge.ui.listener;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

/**
 * 防抖条目子控件点击
 */
public abstract class DebounceItemChildClickListener implements OnItemChildClickListener {

    private final AbsDebounceEvent<Object[]> event;

    public DebounceItemChildClickListener(Lifecycle lifecycle) {
        event = new AbsDebounceEvent<Object[]>(lifecycle) {
            @Override
            public void onDebounced(Object[] args) {
                onItemChildClicked((BaseQuickAdapter) args[0], (View) args[1], (Integer) args[2]);
            }
        };
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // One event object times every child and position together, so a tap on another item
        // within 500 ms is dropped too.
        event.emit(new Object[]{adapter, view, position});
    }

    public abstract void onItemChildClicked(BaseQuickAdapter adapter, View view, int position);
}
