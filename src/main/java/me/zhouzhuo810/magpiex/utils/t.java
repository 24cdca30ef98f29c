package me.zhouzhuo810.magpiex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import application.ActivityTracker;

/**
 * Key-value store over the application's SharedPreferences.
 */
public class t {

    private static SharedPreferences sp() {
        return ActivityTracker.getApp().getSharedPreferences("magpiex_sp", Context.MODE_PRIVATE);
    }

    public static void b(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    /**
     * The stored value, or null.
     */
    public static String b(String key) {
        return sp().getString(key, null);
    }

    public static void c(String key) {
        sp().edit().remove(key).apply();
    }
}
