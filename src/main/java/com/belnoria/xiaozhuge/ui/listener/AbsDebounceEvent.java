/*
 * Filters events by lifecycle state and time before handing them to onDebounced; a null lifecycle
 * skips the state check.
 */
package com.belnoria.xiaozhuge.ui.listener;

import android.os.SystemClock;

import androidx.lifecycle.Lifecycle;

/**
 * 防抖事件: 间隔内的重复事件和界面不可见时的事件被丢弃
 *
 * @param <T> 事件数据
 */
public abstract class AbsDebounceEvent<T> {

    /**
     * 两次事件最小间隔(毫秒)
     */
    public static final long DEBOUNCE_INTERVAL = 500;

    private final Lifecycle lifecycle;
    /**
     * Time of the last event that passed. At 0 the first event gets through; dropped events leave
     * it unchanged.
     */
    private long lastTime;

    public AbsDebounceEvent(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    public void emit(T data) {
        if (lifecycle != null && !lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // E.g. with events at 1000, 1400 and 1500 ms, 1400 is dropped (400 < 500) and 1500 passes.
        if (lastTime != 0 && now - lastTime < DEBOUNCE_INTERVAL) {
            return;
        }
        lastTime = now;
        onDebounced(data);
    }

    public abstract void onDebounced(T data);
}
