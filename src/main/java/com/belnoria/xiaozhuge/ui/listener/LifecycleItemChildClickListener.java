/*
 * Forwards item child clicks to onItemChildClicked only while the lifecycle is at least STARTED;
 * clicks in other states are dropped, not queued. Unlike the debounce listeners there is no
 * interval, and the lifecycle must be non-null because it is read on every click.
 */
package com.belnoria.xiaozhuge.ui.listener;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

/**
 * 界面可见时才分发的条目子控件点击
 */
public abstract class LifecycleItemChildClickListener implements OnItemChildClickListener {

    private final Lifecycle lifecycle;

    public LifecycleItemChildClickListener(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            onItemChildClicked(adapter, view, position);
        }
    }

    public abstract void onItemChildClicked(BaseQuickAdapter adapter, View view, int position);
}
