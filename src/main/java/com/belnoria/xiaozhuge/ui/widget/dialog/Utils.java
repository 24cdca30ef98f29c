package com.belnoria.xiaozhuge.ui.widget.dialog;

import android.content.Context;

import me.zhouzhuo810.magpiex.ui.act.a_2;

class Utils {

    /**
     * 是否是横屏对话框
     */
    static boolean isLandscapeDialog(Context context) {
        // True only for an a_2 context that reports a landscape dialog. Any other context gives
        // false.
        return context instanceof a_2 && ((a_2) context).isLandscapeDialog();
    }
}
