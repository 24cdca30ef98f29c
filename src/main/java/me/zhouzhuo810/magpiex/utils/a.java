package me.zhouzhuo810.magpiex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class a {

    /**
     * Whether the context belongs to an activity that is finishing or destroyed.
     */
    public static boolean a(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }
}
