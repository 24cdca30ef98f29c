/*
 * Gives the three ViewPager.OnPageChangeListener callbacks empty bodies, so a subclass overrides
 * only the ones it needs, say onPageSelected.
 */
package com.belnoria.xiaozhuge.ui.listener;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager.OnPageChangeListener空实现, 按需重写
 */
public abstract class PageChangeListenerAdapter implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
