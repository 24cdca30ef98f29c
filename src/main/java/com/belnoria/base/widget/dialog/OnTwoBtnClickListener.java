package com.belnoria.base.widget.dialog;

/**
 * 双按钮点击监听
 */
public interface OnTwoBtnClickListener {
    /**
     * 左边点击
     */
    void onLeftClick();

    /**
     * 右边点击
     */
    void onRightClick();
}
