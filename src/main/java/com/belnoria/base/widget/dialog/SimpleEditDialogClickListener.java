/*
 * No-op OnEditDialogClickListener, so callers override only the side they need.
 */
package com.belnoria.base.widget.dialog;

/**
 * 双按钮点击监听适配
 */
public class SimpleEditDialogClickListener implements OnEditDialogClickListener {
    @Override
    public void onLeftClick(String content) {

    }

    @Override
    public void onRightClick(String content) {

    }
}
