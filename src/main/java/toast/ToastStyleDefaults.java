package toast;

import com.hjq.toast.config.IToastStyle;

/**
 * The toast style values the app's styles take over unchanged: no x offset and no margins.
 */
public class ToastStyleDefaults {

    public static int getXOffset(IToastStyle<?> style) {
        return 0;
    }

    public static float getHorizontalMargin(IToastStyle<?> style) {
        return 0f;
    }

    public static float getVerticalMargin(IToastStyle<?> style) {
        return 0f;
    }
}
