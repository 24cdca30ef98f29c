/*
 * Wraps the orhanobut Logger library behind a global on/off switch and a default tag. A static
 * initializer registers one Android adapter with thread info and method lines turned off. Calls
 * pass through three layers: methods without a tag use the stored tag, tagged methods add the
 * global flag isLogEnable, and methods taking a boolean check it, set the tag and forward to the
 * library. The flag starts false, so nothing is logged until debug is called with true.
 */
package com.belnoria.base;

import android.util.Log;

import androidx.annotation.Nullable;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.PrettyFormatStrategy;

/**
 * 调用工具类
 */
public class Logger {

    /**
     * Default tag used by the tag-less methods; debug(String, boolean) replaces it.
     */
    private static String tag = "Logger";

    /**
     * Starts false, so every call is silently skipped until debug enables it.
     */
    private static boolean isLogEnable;

    static {
        // methodCount(0) hides the call-site stack lines, and showThreadInfo(false) hides the
        // thread name in each log box.
        PrettyFormatStrategy config = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(0)
                .build();
        // Runs once when the class loads, so the adapter is installed before the first log call.
        com.orhanobut.logger.Logger.addLogAdapter(new AndroidLogAdapter(config));
    }

    public static void d(String msg, @Nullable Object... args) {
        // A call with exactly two strings binds to the tagged overload d(String, String,
        // Object...), which Java picks as more specific, so the first string is taken as the tag
        // rather than the message.
        d(tag, msg, args);
    }

    public static void debug(boolean isDebug) {
        debug(tag, isDebug);
    }

    public static void e(String msg, @Nullable Object... args) {
        e(tag, msg, args);
    }

    public static void i(String msg, @Nullable Object... args) {
        i(tag, msg, args);
    }

    // ============================ public method ===================================== //

    public static void json(String json) {
        json(tag, json);
    }

    public static void printStackTrace(Throwable t) {
        printStackTrace(tag, t);
    }

    private static void setTag(String value) {
        // Logger.t sets a tag for the next library log call only, which is why each main method
        // calls it right before logging.
        com.orhanobut.logger.Logger.t(value);
    }

    public static void v(String msg, @Nullable Object... args) {
        v(tag, msg, args);
    }

    public static void w(String msg, @Nullable Object... args) {
        w(tag, msg, args);
    }

    // ============================ defined tag method ===================================== //

    public static void d(String tag, String msg, @Nullable Object... args) {
        d(isLogEnable, tag, msg, args);
    }

    public static void e(String tag, String msg, @Nullable Object... args) {
        e(isLogEnable, tag, msg, args);
    }

    public static void debug(String tag, boolean isDebug) {
        // Both values are static, so they change the tag and the switch for all later calls from
        // any thread.
        Logger.tag = tag;
        Logger.isLogEnable = isDebug;
    }

    public static void i(String tag, String msg, @Nullable Object... args) {
        i(isLogEnable, tag, msg, args);
    }

    public static void json(String tag, String json) {
        json(isLogEnable, tag, json);
    }

    public static void printStackTrace(String tag, Throwable t) {
        printStackTrace(isLogEnable, tag, t);
    }

    public static void v(String tag, String msg, @Nullable Object... args) {
        v(isLogEnable, tag, msg, args);
    }

    public static void w(String tag, String msg, @Nullable Object... args) {
        w(isLogEnable, tag, msg, args);
    }

    // ============================ main method ===================================== //

    public static void d(boolean isDebug, String tag, String msg, @Nullable Object... args) {
        if (isDebug) {
            setTag(tag);
            com.orhanobut.logger.Logger.d(msg, args);
        }
    }

    public static void e(boolean isDebug, String tag, String msg, @Nullable Object... args) {
        if (isDebug) {
            setTag(tag);
            com.orhanobut.logger.Logger.e(msg, args);
        }
    }

    public static void i(boolean isDebug, String tag, String msg, @Nullable Object... args) {
        if (isDebug) {
            setTag(tag);
            com.orhanobut.logger.Logger.i(msg, args);
        }
    }

    public static void json(boolean isDebug, String tag, String json) {
        if (isDebug) {
            setTag(tag);
            com.orhanobut.logger.Logger.json(json);
        }
    }

    public static void printStackTrace(boolean isDebug, String tag, Throwable t) {
        // The throwable is turned into its stack trace text and logged at error level; the isDebug
        // check happens inside e.
        e(isDebug, tag, Log.getStackTraceString(t));
    }

    public static void v(boolean isDebug, String tag, String msg, @Nullable Object... args) {
        if (isDebug) {
            setTag(tag);
            com.orhanobut.logger.Logger.v(msg, args);
        }
    }

    public static void w(boolean isDebug, String tag, String msg, @Nullable Object... args) {
        if (isDebug) {
            setTag(tag);
            com.orhanobut.logger.Logger.w(msg, args);
        }
    }
}
