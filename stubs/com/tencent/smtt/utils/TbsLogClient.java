// Stand-in for Tencent X5's TbsLogClient: the SDK's log, written to android.util.Log; showLog
// appends to the log view set, writeLog keeps lines that writeLogToDisk appends to
// <files dir>/tbslog.txt.
package com.tencent.smtt.utils;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class TbsLogClient {

    private final Context context;
    private TextView logView;
    private final StringBuilder pending = new StringBuilder();

    public TbsLogClient(Context context) {
        this.context = context;
    }

    public void d(String tag, String message) {
        Log.d(tag, message);
    }

    public void e(String tag, String message) {
        Log.e(tag, message);
    }

    public void i(String tag, String message) {
        Log.i(tag, message);
    }

    public void v(String tag, String message) {
        Log.v(tag, message);
    }

    public void w(String tag, String message) {
        Log.w(tag, message);
    }

    public void setLogView(TextView textView) {
        logView = textView;
    }

    public void showLog(String message) {
        if (logView != null) {
            logView.append(message + "\n");
        }
    }

    public synchronized void writeLog(String message) {
        pending.append(message).append('\n');
    }

    public synchronized void writeLogToDisk() {
        if (context == null || pending.length() == 0) {
            return;
        }
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "tbslog.txt"), true)) {
            writer.write(pending.toString());
            pending.setLength(0);
        } catch (IOException e) {
            Log.w("TbsLogClient", e);
        }
    }
}
