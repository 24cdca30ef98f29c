/*
 * Static entry points that forward document-id launches to FileDisplayActivity, with forceRefresh
 * defaulting to false in the shorter form.
 */
package com.belnoria.xiaozhuge.ui.act.filedisplay;

import android.content.Context;

public class FileDisplayLauncher {
    public static void startWithDocId(Context context, String title, String docId, String attachFileId) {
        startWithDocIdAndRefresh(context, title, docId, attachFileId, false);
    }

    public static void startWithDocIdAndRefresh(Context context, String title, String docId, String attachFileId, boolean forceRefresh) {
        FileDisplayActivity.startWithDocIdAndRefresh(context, title, docId, attachFileId, forceRefresh);
    }
}
