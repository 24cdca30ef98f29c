// Stand-in for the orhanobut Logger's AndroidLogAdapter: writes each message to android.util.Log
// in the format its PrettyFormatStrategy gives.
package com.orhanobut.logger;

import android.util.Log;

public class AndroidLogAdapter {

    private final PrettyFormatStrategy config;

    public AndroidLogAdapter(PrettyFormatStrategy config) {
        this.config = config;
    }

    /**
     * Unlike orhanobut's PrettyFormatStrategy, this draws no box borders and never splits long
     * messages; all goes out in one Log.println.
     */
    void log(int priority, String tag, String message) {
        String fullTag = tag == null || tag.isEmpty() || tag.equals(config.tag) ? config.tag : config.tag + "-" + tag;
        StringBuilder text = new StringBuilder();
        if (config.showThreadInfo) {
            text.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
        }
        StackTraceElement[] trace = new Throwable().getStackTrace();
        int shown = 0;
        for (StackTraceElement element : trace) {
            if (shown >= config.methodCount) {
                break;
            }
            String name = element.getClassName();
            if (name.startsWith("com.orhanobut.logger.") || name.endsWith(".Logger") || name.endsWith(".LogUtils")) {
                continue;
            }
            text.append(element).append('\n');
            shown++;
        }
        text.append(message);
        Log.println(priority, fullTag, text.toString());
    }
}
