package com.belnoria.xiaozhuge.ui.listener;

import androidx.lifecycle.Lifecycle;

/**
 * 防抖点击: the same listener as {@link DebounceOnClickListener}, under the name some screens use.
 */
public abstract class ViewClickListener extends DebounceOnClickListener {

    public ViewClickListener(Lifecycle lifecycle) {
        super(lifecycle);
    }
}
