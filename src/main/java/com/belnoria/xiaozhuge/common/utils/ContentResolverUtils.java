/*
 * Deletes the content behind a URI through the application's content resolver and returns the
 * number of rows removed. It returns 0 when the URI is null or rejected.
 */
package com.belnoria.xiaozhuge.common.utils;

import android.net.Uri;

import com.belnoria.xiaozhuge.GFApplication;

/**
 * @desc 内容解析器工具类
 */
public class ContentResolverUtils {

    public static int deleteUri(Uri uri) {
        if (uri == null) {
            return 0;
        }
        int deleteCount;
        try {
            deleteCount = GFApplication.getContext().getContentResolver().delete(uri, null, null);
        } catch (IllegalArgumentException e) {
            LogUtils.logExceptionDefault(e);
            deleteCount = 0;
        }
        return deleteCount;
    }
}
