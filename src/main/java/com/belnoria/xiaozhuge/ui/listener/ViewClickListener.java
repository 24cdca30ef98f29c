package com.belnoria.xiaozhuge.ui.listener;

import android.view.View;

import androidx.lifecycle.Lifecycle;

/**
 * 防抖点击
 */
public abstract class ViewClickListener implements View.OnClickListener {

    private final AbsDebounceEvent<View> event;

    /** While false, clicks are ignored (a submit in flight). */
    private boolean enabled = true;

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
        if (enabled) {
            event.emit(v);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract void onSingleClick(View v);
}
