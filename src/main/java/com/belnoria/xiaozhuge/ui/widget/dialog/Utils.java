package com.belnoria.xiaozhuge.ui.widget.dialog;

import android.content.Context;

import me.zhouzhuo810.magpiex.ui.act.BaseActivity;

class Utils {

    /**
     * 是否是横屏对话框
     */
    static boolean isLandscapeDialog(Context context) {
        // True only for a BaseActivity context that reports a landscape dialog. Any other context gives
        // false.
        return context instanceof BaseActivity && ((BaseActivity) context).isLandscapeDialog();
    }
}
