package com.belnoria.xiaozhuge.common.utils;

import android.util.Log;

import androidx.annotation.Nullable;

import we.Logger2;

public class LogUtils {
    private static String tag = "b0";
    /**
     * Defaults to false and is not assigned in this class. The methods without an explicit flag
     * print nothing while it stays false.
     */
    private static boolean enabled;

    static {
        // Configured once on class load. Clearing adapters first keeps an earlier adapter from
        // printing every message twice.
        we.LoggerConfig loggerConfig = we.LoggerConfig.newBuilder()
                .showThreadInfo(false)
                .methodCount(0)
                .tag("ggc")
                .build();
        we.Logger2.clearLogAdapters();
        we.Logger2.addLogAdapter(new we.LoggerAdapter(loggerConfig));
    }

    public static void logInfo(String tag, String message, @Nullable Object... args) {
        logInfoIf(enabled, tag, message, args);
    }

    public static void logInfoIf(boolean enabled, String tag, String message, @Nullable Object... args) {
        if (enabled) {
            // The tag lives on the shared logger and is set just before each call. Concurrent
            // calls with different tags can therefore pick up each other's tag.
            setLogTag(tag);
            Logger2.info(message, args);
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
            Logger2.warn(message, args);
        }
    }

    public static void logException(String tag, Throwable throwable) {
        logExceptionIf(enabled, tag, throwable);
    }

    public static void logExceptionDefault(Throwable throwable) {
        logException(tag, throwable);
    }

    public static void logExceptionIf(boolean enabled, String tag, Throwable throwable) {
        // Exceptions are logged at warn level as full stack trace text.
        logWarnIf(enabled, tag, Log.getStackTraceString(throwable));
    }

    private static void setLogTag(String tag) {
        Logger2.tag(tag);
    }

    public static void logVerbose(String tag, String message, @Nullable Object... args) {
        logVerboseIf(enabled, tag, message, args);
    }

    public static void logVerboseIf(boolean enabled, String tag, String message, @Nullable Object... args) {
        if (enabled) {
            setLogTag(tag);
            Logger2.verbose(message, args);
        }
    }
}
