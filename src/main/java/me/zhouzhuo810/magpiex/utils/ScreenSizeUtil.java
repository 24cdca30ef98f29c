/*
 * Reads the screen size in pixels from the system-wide display metrics, so callers need no
 * context.
 */
package me.zhouzhuo810.magpiex.utils;

import android.content.res.Resources;

/**
 * Screen size in px.
 */
public class ScreenSizeUtil {

    /**
     * Screen height.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Screen width.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
