/*
 * Gives each of the four DrawerLayout.DrawerListener callbacks an empty body, so a subclass
 * overrides only the drawer events it reacts to, such as onDrawerClosed.
 */
package com.belnoria.xiaozhuge.ui.listener;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * DrawerLayout.DrawerListener空实现, 按需重写
 */
public abstract class DrawerListenerAdapter implements DrawerLayout.DrawerListener {

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
