package me.zhouzhuo810.magpiex.utils;

import android.content.res.Resources;

/**
 * Screen size in px.
 */
public class i {

    /**
     * Screen height.
     */
    public static int a() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Screen width.
     */
    public static int b() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
