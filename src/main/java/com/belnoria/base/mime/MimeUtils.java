/*
 * Maps between file extensions and MIME types through Android's MimeTypeMap.
 * getFileExtensionFromUri strips any query and takes the text after the last dot of the final path
 * segment, and the MIME lookup builds on it.
 */
package com.belnoria.base.mime;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * 文件后缀与MIME类型互查(基于系统 MimeTypeMap)
 */
public class MimeUtils {

    /**
     * @param url 文件名或链接
     * @return 按后缀得出的MIME类型, 未知时为null
     */
    public static String getFileMimeFromUrl(String url) {
        String extension = getFileExtensionFromUri(url);
        return extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * @param uri 文件名或链接
     * @return 小写后缀, 没有或不是已知类型时为null
     */
    public static String getFileExtensionFromUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        String path = uri;
        // Cutting at '?' first keeps a query such as "a.pdf?v=1" out of the extension.
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a directory, e.g. "files.v2/readme" gives null.
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return null;
        }
        String extension = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        // Lower-casing makes "PHOTO.JPG" yield "jpg"; an extension MimeTypeMap does not know
        // returns null instead.
        return hasExtension(extension) ? extension : null;
    }

    public static boolean hasExtension(String extension) {
        return !TextUtils.isEmpty(extension)
                && MimeTypeMap.getSingleton().hasExtension(extension.toLowerCase(Locale.ROOT));
    }

    public static String getExtensionFromMimeType(String mimeType) {
        return TextUtils.isEmpty(mimeType) ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    }

    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image/");
    }
}
