/*
 * Stores settings in the SharedPreferences file named after the package plus "_preferences". Each
 * call looks the file up through sp(). Writes use apply(), which updates memory at once, saves to
 * disk in the background and reports no failure.
 */
package toolkit;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnoria.xiaozhuge.GFApplication;

/**
 * Key-value settings in the app's default SharedPreferences. The getters without a default give
 * null, false or 0 for a missing key.
 */
public class SpUtils {

    private static SharedPreferences sp() {
        // The platform caches SharedPreferences per file name, so repeated lookups share one
        // object.
        Context context = GFApplication.getContext();
        return context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return sp().getString(key, null);
    }

    public static String getString(String key, String defaultValue) {
        return sp().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        // A get right after this put already returns the new value, even before the disk write has
        // finished.
        sp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return sp().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * A missing key gives 0; a key stored with another type throws ClassCastException.
     */
    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defaultValue) {
        return sp().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return sp().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    /**
     * Removing a key that is absent changes nothing.
     */
    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
