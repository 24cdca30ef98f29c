/*
 * Formats floats and doubles with DecimalFormat patterns and parses strings into numbers,
 * returning a default instead of throwing. The parse methods return the default for null or empty
 * strings. For text the parser rejects, they print the stack trace and then return the default.
 */
package com.belnoria.xiaozhuge.common.utils;

import android.text.TextUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * @desc 数字格式化工具类
 */
public class NumberFormatUtils {

    /**
     * Double类型保留到小数点4位
     */
    public static String formatDouble(double d) {
        // Up to four decimals with trailing zeros dropped: 3.14159 → "3.1416", 2.0 → "2". Symbols
        // follow the default locale, so the decimal separator is not always a dot.
        return new DecimalFormat("#0.####").format(d);
    }

    /**
     * float类型的格式化
     */
    public static String formatFloat(float f, String format) {
        if (format == null) {
            // Only null is rejected here; an invalid pattern makes DecimalFormat throw
            // IllegalArgumentException.
            throw new IllegalArgumentException("formatRule not be null");
        }
        return new DecimalFormat(format).format(f);
    }

    /**
     * float类型的格式化，使用指定的舍入模式
     */
    public static String formatFloatWithRounding(float f, String format, RoundingMode roundingMode) {
        if (format == null) {
            throw new IllegalArgumentException("formatRule not be null");
        }
        DecimalFormat decimalFormat = new DecimalFormat(format);
        // Without this call, DecimalFormat rounds HALF_EVEN.
        decimalFormat.setRoundingMode(roundingMode);
        return decimalFormat.format(f);
    }

    /**
     * float类型保留到小数点2位
     */
    public static String formatFloatShort(float f) {
        // e.g. 3.10f → "3.1", 7f → "7".
        return formatFloat(f, "#0.##");
    }

    /**
     * 解析Double,默认值：0d
     */
    public static double parseDouble(String str) {
        return parseDoubleOrDefault(str, 0d);
    }

    /**
     * 解析Double,默认值：defaultValue
     */
    public static double parseDoubleOrDefault(String str, double defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }

        try {
            return Double.parseDouble(str);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * 解析float, 默认值:0f
     */
    public static float parseFloat(String str) {
        return parseFloatOrDefault(str, 0f);
    }

    /**
     * 解析float, 默认值:defaultValue
     */
    public static float parseFloatOrDefault(String str, float defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }

        try {
            return Float.parseFloat(str);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * 根据指定格式解析float,如：0.#
     */
    public static float parseFloatWithPattern(String str, String pattern, float defaultValue) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(pattern)) {
            return defaultValue;
        }
        NumberFormat format = new DecimalFormat(pattern);
        try {
            // parse reads a number from the start of the text and ignores what follows, so
            // "12.5kg" gives 12.5. Text with no leading number throws, and the default is
            // returned.
            return format.parse(str).floatValue();
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * 解析Int,默认值：0
     */
    public static int parseInt(String str) {
        return parseIntOrDefault(str, 0);
    }

    /**
     * 解析Int,默认值：defaultValue
     */
    public static int parseIntOrDefault(String str, int defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }

        try {
            // Decimals such as "12.5", and values outside the int range, are rejected and give the
            // default.
            return Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static long parseLongOrDefault(String str, long defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }

        try {
            return Long.parseLong(str);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
