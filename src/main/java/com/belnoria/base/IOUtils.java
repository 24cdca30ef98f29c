/*
 * Closes streams without throwing, and counts the bytes of a file or of a whole directory tree by
 * recursion.
 */
package com.belnoria.base;

import java.io.Closeable;
import java.io.File;

/**
 * 流关闭与文件大小
 */
public class IOUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Any exception from close is swallowed, so this can run in a finally block
                // without hiding the first error.
                closeable.close();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * @return 文件的字节数, 目录时为其下所有文件之和, 不存在时为0
     */
    public static long getFileOrDirSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null when the directory cannot be read, so that directory counts as 0
        // bytes.
        if (children != null) {
            for (File child : children) {
                size += getFileOrDirSize(child);
            }
        }
        return size;
    }
}
