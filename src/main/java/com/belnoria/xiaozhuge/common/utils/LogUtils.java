/*
 * Sends app logging through the Logger library, set up once in the static block to print without
 * thread info or call-stack lines under the base tag "ggc". Each level has a plain method that
 * passes the class-wide enabled flag and an If variant that takes the flag from the caller. Only
 * the If variants log: each sets a per-call tag with Logger.t and then logs. The Default variants
 * use the class tag field. Exceptions are turned into their stack-trace text and logged at warning
 * level.
 */
package com.belnoria.xiaozhuge.common.utils;

import android.util.Log;

import androidx.annotation.Nullable;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public class LogUtils {
    /**
     * Tag used by logWarnDefault and logExceptionDefault.
     */
    private static String tag = "b0";
    /**
     * Keeps the Java default of false unless it is assigned; while false, every plain method logs
     * nothing.
     */
    private static boolean enabled;

    static {
        PrettyFormatStrategy loggerConfig = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(0)
                .tag("ggc")
                .build();
        // Clearing first makes the adapter added next the only one that prints.
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter(loggerConfig));
    }

    public static void logInfo(String tag, String message, @Nullable Object... args) {
        logInfoIf(enabled, tag, message, args);
    }

    public static void logInfoIf(boolean enabled, String tag, String message, @Nullable Object... args) {
        if (enabled) {
            // Logger.t sets the tag for the next log call only, so it must come right before it.
            setLogTag(tag);
            Logger.i(message, args);
        }
    }

    public static void logWarn(String tag, String message, @Nullable Object... args) {
        logWarnIf(enabled, tag, message, args);
    }

    public static void logWarnDefault(String message, @Nullable Object... args) {
        logWarn(tag, message, args);
    }

    public static void logWarnIf(boolean enabled, String tag, String message, @Nullable Object... args) {
        if (enabled) {
            setLogTag(tag);
            Logger.w(message, args);
        }
    }

    public static void logException(String tag, Throwable throwable) {
        logExceptionIf(enabled, tag, throwable);
    }

    public static void logExceptionDefault(Throwable throwable) {
        logException(tag, throwable);
    }

    public static void logExceptionIf(boolean enabled, String tag, Throwable throwable) {
        // No format args are passed, so the stack trace text is logged as it is.
        logWarnIf(enabled, tag, Log.getStackTraceString(throwable));
    }

    private static void setLogTag(String tag) {
        Logger.t(tag);
    }

    public static void logVerbose(String tag, String message, @Nullable Object... args) {
        logVerboseIf(enabled, tag, message, args);
    }

    public static void logVerboseIf(boolean enabled, String tag, String message, @Nullable Object... args) {
        if (enabled) {
            setLogTag(tag);
            Logger.v(message, args);
        }
    }
}
