/*
 * Helpers for app files: build a Uri for a path, ask the media scanner to index a saved picture or
 * video, create folders, write bytes to a file and make timestamp names. These can be chained:
 * currentTimeName gives a name, saveBytes writes the file under it and returns its absolute path,
 * and scanFile takes that path so the gallery picks the file up. All methods are static and keep
 * no state.
 */
package com.belnoria.xiaozhuge.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.belnoria.xiaozhuge.GFApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件相关工具类
 *
 */

public class FileUtils {
    /**
     * 文件转为Uri路径,7.0使用共享文件
     *
     * @param file 文件
     */
    public static Uri toUri(Context context, String file, String authority) {
        // Build.VERSION_CODES.M is API 23, so the FileProvider branch covers API 24 (Android 7.0)
        // and later; there the file must lie under a path the provider with that authority is
        // configured to share.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return FileProvider.getUriForFile(context, authority, new File(file));
        } else {
            return Uri.fromFile(new File(file));
        }
    }

    /**
     * 通知图库更新
     *
     * @param filePath 此文件可以是视频，也可以是图片
     */
    public static void scanFile(String filePath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        //最终通知图库更新的函数
        Uri uri;
        try {
            uri = Uri.fromFile(new File(filePath));
        } catch (Exception e) {
            e.printStackTrace();
            // Reached only if building the plain file Uri threw; it then asks the app's own
            // provider authority for a content Uri instead.
            uri = FileUtils.toUri(GFApplication.getInstance(), filePath, "com.belnoria.xiaozhuge.provider");
        }
        scanIntent.setData(uri);
        try {
            // Broadcast failures are printed and swallowed, so scanFile never throws to its
            // caller.
            GFApplication.getInstance().sendBroadcast(scanIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the folder (and its parents) when it does not exist yet.
     */
    public static void ensureDirectory(String dir) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * 保存字节到文件
     *
     * @return 文件路径
     */
    public static String saveBytes(byte[] data, String dir, String fileName) throws IOException {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, fileName);
        // try-with-resources closes the stream even when write fails; an existing file with the
        // same name is overwritten, and any IOException goes to the caller.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file.getAbsolutePath();
    }

    /**
     * 以当前时间命名(不含扩展名)
     */
    public static String currentTimeName() {
        // Milliseconds are part of the name, so calls made within the same second still get
        // different names.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date());
    }
}
