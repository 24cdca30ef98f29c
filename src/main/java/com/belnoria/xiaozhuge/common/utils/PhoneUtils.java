/*
 * Opens the dialer or places a call for a number by sending an intent with a tel: URI.
 */
package com.belnoria.xiaozhuge.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨打电话
 */
public class PhoneUtils {

    /**
     * 打开拨号界面并填好号码, 不需要权限
     */
    public static void dial(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context, such as the application, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 直接拨出, 需要 CALL_PHONE 权限
     */
    @SuppressLint("MissingPermission")
    public static void call(Context context, String phone) {
        // The lint warning is suppressed, so nothing here checks the CALL_PHONE grant; without it
        // startActivity throws SecurityException.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
