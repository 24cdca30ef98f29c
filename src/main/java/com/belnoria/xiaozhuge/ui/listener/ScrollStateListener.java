/*
 * Gives both OnScrollListener callbacks empty bodies; subclasses override the one they need.
 */
package com.belnoria.xiaozhuge.ui.listener;

import com.belnoria.layout.combination.OnScrollListener;

/**
 * OnScrollListener空实现, 按需重写
 */
public abstract class ScrollStateListener implements OnScrollListener {

    @Override
    public void onScrolled(int dx, int dy) {
    }

    @Override
    public void onScrollStateChanged(int newState) {
    }
}
