package helper;

import android.content.Context;
import android.content.SharedPreferences;

import application.ActivityTracker;

/**
 * The language the user chose (a key of the application's locale map), kept in
 * SharedPreferences.
 */
public class LanguagePrefs {

    private static final String KEY_LANGUAGE = "language";

    private static SharedPreferences sp() {
        return ActivityTracker.getApp().getSharedPreferences("language_prefs", Context.MODE_PRIVATE);
    }

    /**
     * The chosen language, or {@code defaultValue} when none was chosen.
     */
    public static Integer getLanguage(int defaultValue) {
        return sp().getInt(KEY_LANGUAGE, defaultValue);
    }

    public static void setLanguage(int language) {
        sp().edit().putInt(KEY_LANGUAGE, language).apply();
    }
}
