/*
 * Sends messages to android.util.Log at error, warning and verbose level under one tag, and logs a
 * throwable as its full stack trace text.
 */
package app.bluetooth.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtils {
    private static final String TAG = "miio-bluetooth";

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void logThrowable(Throwable t) {
        logError(stackTraceToString(t));
    }

    /**
     * Prints t and then each getCause in turn; printStackTrace already includes cause sections, so
     * nested causes appear more than once.
     */
    private static String stackTraceToString(Throwable t) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        Throwable cause = t;
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        String result = stringWriter.toString();
        printWriter.close();
        return result;
    }

    public static void logVerbose(String message) {
        Log.v("miio-bluetooth", message);
    }

    public static void logWarning(String message) {
        Log.w(TAG, message);
    }
}
