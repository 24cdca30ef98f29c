package com.belnoria.xiaozhuge.common.utils;

import com.belnoria.xiaozhuge.GFApplication;

import java.util.Locale;

import helper.LanguagePrefs;

public class LanguageUtils {

    /**
     * Mode 2 gives "en", mode 4 gives "vi", and every other mode falls back to "ch".
     */
    public static String getLanguageCode() {
        String language = "ch";
        if (UserUtils.getLanguageMode() == 2) {
            language = "en";
        } else if (UserUtils.getLanguageMode() == 4) {
            language = "vi";
        }
        return language;
    }

    public static String getLanguageName() {
        return UserUtils.getKey();
    }

    /**
     * The language the user chose (its key in GFApplication's locale map), or defaultValue.
     */
    public static Integer getLanguageCode(int defaultValue) {
        return LanguagePrefs.getLanguage(defaultValue);
    }

    /**
     * The locale of a language key, null when the key has none.
     */
    public static Locale getLocale(Integer languageCode) {
        return GFApplication.getInstance().getLocaleMap().get(languageCode);
    }
}
