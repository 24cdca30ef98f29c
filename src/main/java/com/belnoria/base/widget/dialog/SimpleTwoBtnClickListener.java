/*
 * No-op OnTwoBtnClickListener, letting callers override just one button's callback.
 */
package com.belnoria.base.widget.dialog;

/**
 * 双按钮点击监听适配
 */
public class SimpleTwoBtnClickListener implements OnTwoBtnClickListener {

    @Override
    public void onLeftClick() {

    }

    @Override
    public void onRightClick() {

    }
}
