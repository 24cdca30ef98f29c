package com.belnoria.xiaozhuge.common.utils;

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
}
