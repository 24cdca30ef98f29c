/*
 * Closes streams while swallowing errors, and measures, empties or removes directory trees. The
 * String variants go through toFile first. delete and clearDir call each other: clearDir deletes
 * each child, and delete empties a directory before removing it, since File.delete fails on a
 * non-empty directory.
 */
package com.belnoria.xiaozhuge.common.utils;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;

/**
 * 关闭流与缓存目录(大小、清空、删除)的帮助类。相对路径相对于外部存储根目录
 */
public class CloseUtils {

    /**
     * Any exception from close, runtime ones included, is dropped; a null argument does nothing.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * @return 目录(含子目录)下所有文件的字节数
     */
    public static long getDirSize(File dir) {
        // A null or missing path counts as 0 bytes. Example: a directory with a 10-byte file and a
        // subdirectory holding a 5-byte file gives 10 + 5 = 15.
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error or when access is denied, so such a directory
        // adds 0.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += getDirSize(file);
            }
        }
        return size;
    }

    public static long getPathSize(String path) {
        return getDirSize(toFile(path));
    }

    /**
     * 清空目录内容, 保留目录本身
     */
    public static void clearDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
    }

    public static void clearPath(String path) {
        clearDir(toFile(path));
    }

    /**
     * 删除目录及其内容
     */
    public static void deleteDir(String path) {
        delete(toFile(path));
    }

    private static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            clearDir(file);
        }
        // The boolean result is not checked; the method returns the same way whether or not the
        // file was removed.
        file.delete();
    }

    private static File toFile(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        // Absolute paths are kept as given; a relative one such as "cache/img" becomes that path
        // under the external storage directory.
        return file.isAbsolute() ? file : new File(Environment.getExternalStorageDirectory(), path);
    }
}
