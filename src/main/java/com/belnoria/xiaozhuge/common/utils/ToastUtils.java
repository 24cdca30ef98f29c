/*
 * Passes error and normal toast text straight to XToastUtil, so app code shows toasts from one
 * place.
 */
package com.belnoria.xiaozhuge.common.utils;

import com.belnoria.base.widget.toast.XToastUtil;

public class ToastUtils {

    public static void showErrorToast(CharSequence text) {
        XToastUtil.showErrorToast(text);
    }

    public static void showNormalToast(CharSequence text) {
        XToastUtil.showNormalToast(text);
    }
}
