/*
 * Forwards to ScreenUtils2 under the names its callers use. The int scaling forms return
 * ScreenUtils2.scaleSize, the float forms return scaleSizeF, and the view forms call scaleView.
 * For example, on a 720 px wide screen scaleSize(90) gives round(90 × 720 / 1080) = 60. Width and
 * height come from the display metrics of ScreenUtils2's context.
 */
package screen;

import android.util.DisplayMetrics;
import android.view.View;

/**
 * The screen size in pixels, and the design-size scaling of ScreenUtils2 under the names these
 * callers use (dpToPx here gives an int of the scaled design size, like the other int forms).
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        // Reads the metrics on each call, so the value follows the current configuration.
        return metrics().widthPixels;
    }

    public static int screenWidth() {
        return getScreenWidth();
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    private static DisplayMetrics metrics() {
        return ScreenUtils2.context().getResources().getDisplayMetrics();
    }

    public static int scaleSize(int px) {
        return ScreenUtils2.scaleSize(px);
    }

    public static int scale(int px) {
        return ScreenUtils2.scaleSize(px);
    }

    public static int toPx(int px) {
        return ScreenUtils2.scaleSize(px);
    }

    public static int dp(int px) {
        return ScreenUtils2.scaleSize(px);
    }

    public static int dp2px(int px) {
        return ScreenUtils2.scaleSize(px);
    }

    /**
     * Unlike ScreenUtils2.dpToPx(float), this applies the design-width ratio rather than screen
     * density, then rounds. For example, 15.4 on a 1440 px wide screen gives 15.4 × 1440 / 1080 ≈
     * 20.53, which rounds to 21.
     */
    public static int dpToPx(float px) {
        return Math.round(ScreenUtils2.scaleSizeF(px));
    }

    public static int getScaledValue(int px) {
        return ScreenUtils2.scaleSize(px);
    }

    public static int getScaleValue(int px) {
        return ScreenUtils2.scaleSize(px);
    }

    public static int getScaledSize(int px) {
        return ScreenUtils2.scaleSize(px);
    }

    public static int scaleValue(int px) {
        return ScreenUtils2.scaleSize(px);
    }

    public static int scaledSize(int px) {
        return ScreenUtils2.scaleSize(px);
    }

    /**
     * Gives the design-scaled size in pixels without the user's font scale, so it suits
     * setTextSize with COMPLEX_UNIT_PX.
     */
    public static float spToPx(float px) {
        return ScreenUtils2.scaleSizeF(px);
    }

    public static float getScaledTextSize(float px) {
        return ScreenUtils2.scaleSizeF(px);
    }

    public static float dp2pxFloat(float px) {
        return ScreenUtils2.scaleSizeF(px);
    }

    /**
     * scaleView records each view it scales, so calling any of these view forms twice on one view
     * scales it only once.
     */
    public static void scaleView(View view) {
        ScreenUtils2.scaleView(view);
    }

    public static void scale(View view) {
        ScreenUtils2.scaleView(view);
    }

    public static void adaptView(View view) {
        ScreenUtils2.scaleView(view);
    }

    public static void autoSize(View view) {
        ScreenUtils2.scaleView(view);
    }

    public static void adjustForScreen(View view) {
        ScreenUtils2.scaleView(view);
    }

    /**
     * Resolves through the application context, so no activity is needed.
     */
    public static String getString(int resId) {
        return ScreenUtils2.getString(resId);
    }

    public static int getColor(int resId) {
        return ScreenUtils2.getColor(resId);
    }
}
