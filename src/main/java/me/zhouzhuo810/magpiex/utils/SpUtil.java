/*
 * Stores and reads strings in one private preferences file, magpiex_sp, fetched from the tracked
 * application on every call; writes use apply, so they are committed asynchronously.
 */
package me.zhouzhuo810.magpiex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import application.ActivityTracker;

/**
 * Key-value store over the application's SharedPreferences.
 */
public class SpUtil {

    private static SharedPreferences sp() {
        return ActivityTracker.getApp().getSharedPreferences("magpiex_sp", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // A null value removes the key, since SharedPreferences.Editor treats null that way.
        sp().edit().putString(key, value).apply();
    }

    /**
     * The stored value, or null.
     */
    public static String getString(String key) {
        return sp().getString(key, null);
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
