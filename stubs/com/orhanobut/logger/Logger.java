// Stand-in for the orhanobut Logger's Logger facade: formats the message with its arguments and
// hands it to the adapters added, which write it to android.util.Log. The tag set by t(...)
// applies to the next messages.
package com.orhanobut.logger;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Logger {

    private static final List<AndroidLogAdapter> ADAPTERS = new CopyOnWriteArrayList<>();
    private static volatile String currentTag;

    private Logger() {
    }

    public static void addLogAdapter(AndroidLogAdapter adapter) {
        ADAPTERS.add(adapter);
    }

    public static void clearLogAdapters() {
        ADAPTERS.clear();
    }

    /**
     * Unlike the orhanobut Logger, where t(tag) tags only the current thread's next call, this
     * stub keeps the tag in one shared field for all later messages on every thread.
     */
    public static void t(String tag) {
        currentTag = tag;
    }

    public static void d(String message, Object... args) {
        log(Log.DEBUG, message, args);
    }

    public static void e(String message, Object... args) {
        log(Log.ERROR, message, args);
    }

    public static void i(String message, Object... args) {
        log(Log.INFO, message, args);
    }

    public static void v(String message, Object... args) {
        log(Log.VERBOSE, message, args);
    }

    public static void w(String message, Object... args) {
        log(Log.WARN, message, args);
    }

    public static void json(String json) {
        if (json == null || json.trim().isEmpty()) {
            d("Empty/Null json content");
            return;
        }
        String text = json.trim();
        try {
            if (text.startsWith("{")) {
                d(new JSONObject(text).toString(2));
                return;
            }
            if (text.startsWith("[")) {
                d(new JSONArray(text).toString(2));
                return;
            }
            e("Invalid Json");
        } catch (JSONException exception) {
            e("Invalid Json");
        }
    }

    private static void log(int priority, String message, Object... args) {
        String text = message == null ? "null" : args == null || args.length == 0 ? message : String.format(message, args);
        for (AndroidLogAdapter adapter : ADAPTERS) {
            adapter.log(priority, currentTag, text);
        }
    }
}
