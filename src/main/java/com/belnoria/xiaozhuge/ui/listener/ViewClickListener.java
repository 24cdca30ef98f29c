package com.belnoria.xiaozhuge.ui.listener;

import android.view.View;

import androidx.lifecycle.Lifecycle;

/**
 * 防抖点击
 */
public abstract class ViewClickListener implements View.OnClickListener {

    private final AbsDebounceEvent<View> event;

    public ViewClickListener(Lifecycle lifecycle) {
        event = new AbsDebounceEvent<View>(lifecycle) {
            @Override
            public void onDebounced(View v) {
                onSingleClick(v);
            }
        };
    }

    @Override
    public void onClick(View v) {
        event.emit(v);
    }

    public abstract void onSingleClick(View v);
}
