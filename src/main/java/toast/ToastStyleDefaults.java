package toast;

import o5.f_2;

/**
 * The toast style values the app's styles take over unchanged: no x offset and no margins.
 */
public class ToastStyleDefaults {

    public static int getXOffset(f_2<?> style) {
        return 0;
    }

    public static float getHorizontalMargin(f_2<?> style) {
        return 0f;
    }

    public static float getVerticalMargin(f_2<?> style) {
        return 0f;
    }
}
