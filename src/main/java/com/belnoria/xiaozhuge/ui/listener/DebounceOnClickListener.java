/*
 * Debounces view clicks through AbsDebounceEvent. The enabled flag is checked first, so a disabled
 * listener drops clicks without timing them.
 */
package com.belnoria.xiaozhuge.ui.listener;

import android.view.View;

import androidx.lifecycle.Lifecycle;

/**
 * 防抖点击
 */
public abstract class DebounceOnClickListener implements View.OnClickListener {

    private final AbsDebounceEvent<View> event;
    private boolean enabled = true;

    public DebounceOnClickListener(Lifecycle lifecycle) {
        event = new AbsDebounceEvent<View>(lifecycle) {
            @Override
            public void onDebounced(View v) {
                onSingleClick(v);
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Re-enabling does not reset the timer: a click within 500 ms of the last passed one is
        // still dropped.
        if (enabled) {
            event.emit(v);
        }
    }

    /**
     * A disabled listener drops clicks (callers disable it while a save is under way).
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract void onSingleClick(View v);
}
