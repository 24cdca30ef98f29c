/*
 * Changes an Activity window's alpha: dimWindow sets it to 0.8 and resetWindowAlpha sets it to
 * fully opaque, both through setWindowAlpha.
 */
package com.belnoria.xiaozhuge.common.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.FloatRange;

public class WindowAlphaUtils {

    /**
     * 恢复窗体透明度
     */
    public static void resetWindowAlpha(Activity window) {
        setWindowAlpha(1.0f, window);
    }

    /**
     * 设置窗体透明度
     */
    public static void setWindowAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha, Activity window) {
        Window w = window.getWindow();
        // An Activity with no window is left unchanged.
        if (w == null) {
            return;
        }
        WindowManager.LayoutParams params = w.getAttributes();
        params.alpha = alpha;
        // The changed alpha takes effect only when the params are set back on the window.
        w.setAttributes(params);
    }

    /**
     * 降低窗体透明度
     */
    public static void dimWindow(Activity window) {
        setWindowAlpha(0.8f, window);
    }
}
