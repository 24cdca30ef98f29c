/*
 * Converts dp to px using the display density, which is read once and then kept in a static field.
 */
package com.belnoria.xiaozhuge.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {

    private static float density;

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest value: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dpValue * getDensity(context) + 0.5f);
    }

    /**
     * 获取屏幕密度
     */
    public static float getDensity(Context context) {
        // 0 means "not read yet". If reading fails, 1.0 is stored, so later calls skip the lookup.
        if (density == 0) {
            try {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                        .getMetrics(displayMetrics);
                density = displayMetrics.density;
            } catch (Exception e) {
                e.printStackTrace();
                density = 1.0f;
            }
        }

        return density;
    }

}
