/*
 * Item clicks reach onItemClicked only while the lifecycle is STARTED or RESUMED; earlier or later
 * states drop them. No time filter applies, and the lifecycle must be non-null since its state is
 * read on each click.
 */
package com.belnoria.xiaozhuge.ui.listener;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

/**
 * 界面可见时才分发的条目点击
 */
public abstract class LifecycleItemClickListener implements OnItemClickListener {

    private final Lifecycle lifecycle;

    public LifecycleItemClickListener(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            onItemClicked(adapter, view, position);
        }
    }

    public abstract void onItemClicked(BaseQuickAdapter adapter, View view, int position);
}
