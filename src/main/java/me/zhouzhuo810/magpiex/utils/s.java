package me.zhouzhuo810.magpiex.utils;

import android.view.View;

import screen.ScreenUtils2;

/**
 * Screen scaling of design sizes, as the app's {@link ScreenUtils2} does it.
 */
public class s {

    /**
     * The design size scaled to this screen, in px.
     */
    public static int b(int size) {
        return ScreenUtils2.scaleSize(size);
    }

    /**
     * Scales the view (and its children) to this screen.
     */
    public static void b(View view) {
        ScreenUtils2.scaleView(view);
    }
}
