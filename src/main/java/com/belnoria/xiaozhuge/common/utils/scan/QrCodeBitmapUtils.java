/*
 * Renders a string as a QR code bitmap of the requested size by handing it to ScanKit. The
 * option-less variant passes a null build option, and either method can return null.
 */
package com.belnoria.xiaozhuge.common.utils.scan;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.huawei.hms.ml.scan.HmsBuildBitmapOption;

import scanner.ScanKit;

public class QrCodeBitmapUtils {

    /**
     * 根据指定字符串和宽高生成二维码图片
     */
    @Nullable
    public static Bitmap createBitmap(String content, int width, int height) {
        return createBitmapWithOption(content, width, height, null);
    }

    /**
     * 根据指定字符串和宽高生成二维码图片
     */
    @Nullable
    public static Bitmap createBitmapWithOption(String content, int width, int height,
                                                @Nullable HmsBuildBitmapOption option) {
        // The bitmap comes straight from ScanKit, so callers must handle a null result.
        return ScanKit.createBitmap(content, width, height, option);
    }
}
