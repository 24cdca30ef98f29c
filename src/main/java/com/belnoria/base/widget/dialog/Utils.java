package com.belnoria.base.widget.dialog;

import android.content.Context;

import me.zhouzhuo810.magpiex.ui.act.a_2;

class Utils {

    /**
     * False for any context that is not an a_2 instance.
     */
    static boolean isLandscapeDialog(Context context) {
        return context instanceof a_2 && ((a_2) context).isLandscapeDialog();
    }
}
