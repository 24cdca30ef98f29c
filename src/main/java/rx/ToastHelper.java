/*
 * Two entry points, show and showToast, that both pass the text to the same normal toast call.
 */
package rx;

import com.belnoria.xiaozhuge.common.utils.ToastUtils;

/**
 * Shows a normal (non-error) toast.
 */
public class ToastHelper {

    public static void show(CharSequence text) {
        ToastUtils.showNormalToast(text);
    }

    public static void showToast(CharSequence text) {
        ToastUtils.showNormalToast(text);
    }
}
