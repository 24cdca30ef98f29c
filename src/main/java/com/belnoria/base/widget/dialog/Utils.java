package com.belnoria.base.widget.dialog;

import android.content.Context;

import me.zhouzhuo810.magpiex.ui.act.BaseActivity;

class Utils {

    /**
     * False for any context that is not a BaseActivity instance.
     */
    static boolean isLandscapeDialog(Context context) {
        return context instanceof BaseActivity && ((BaseActivity) context).isLandscapeDialog();
    }
}
