package com.belnoria.xiaozhuge.common.utils;

public class LanguageUtils {

    /**
     * Mode 2 gives "en", mode 4 gives "vi", and every other mode falls back to "ch".
     */
    public static String getLanguageCode() {
        String language = "ch";
        if (AppSettings.getLanguageMode() == 2) {
            language = "en";
        } else if (AppSettings.getLanguageMode() == 4) {
            language = "vi";
        }
        return language;
    }

    public static String getLanguageName() {
        return AppSettings.getKey();
    }
}
