/*
 * Copies text as plain ClipData through the clipboard service of ActivityContextHolder's context;
 * copy is an alias.
 */
package util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import holder.ActivityContextHolder;

/**
 * Puts text on the system clipboard.
 */
public class ClipboardUtils {

    public static void copyText(CharSequence label, CharSequence text) {
        ClipboardManager cm = (ClipboardManager) ActivityContextHolder.getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service, nothing is copied and no error is raised.
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }

    public static void copy(CharSequence label, CharSequence text) {
        copyText(label, text);
    }
}
