/*
 * Converts between numbers and strings. Each format method builds a new DecimalFormat from a
 * pattern on every call, with constants for fixed and optional fraction digits. The to-number
 * methods do not throw on bad value text; they print the stack trace and return a default, which
 * is 0 unless the caller gives one. Overloads that take a formatRule parse through DecimalFormat;
 * the others use the plain wrapper-class parsers.
 */
package com.belnoria.base;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 保留小数点
 */
public class DecimalFormatUtil {

    /**
     * #0
     */
    public static final String FORMAT_RULE_0 = "#0";
    /**
     * #0.0
     */
    public static final String FORMAT_RULE_1 = "#0.0";
    /**
     * #0.00
     */
    public static final String FORMAT_RULE_2 = "#0.00";
    /**
     * #0.##
     */
    public static final String FORMAT_RULE_AUTO_2 = "#0.##";
    /**
     * #0.####
     */
    public static final String FORMAT_RULE_AUTO_4 = "#0.####";

    /**
     * <p> 解析double类型数据为字符串 </p>
     *
     * @param value        待格式化的double值
     * @param fractionSize 格式化规则
     * @return 格式化后字符串
     */
    public static String formatDouble(double value, String fractionSize) {
        // A null rule is rejected up front; any other pattern is checked by the DecimalFormat
        // constructor.
        if (fractionSize == null) {
            throw new IllegalArgumentException("formatRule not be null");
        }
        DecimalFormat decimalFormat = new DecimalFormat(fractionSize);
        // DecimalFormat rounds HALF_EVEN by default: 3.14159 with "#0.00" gives "3.14", and 0.5
        // with "#0" gives "0". The "0" before the point keeps a leading zero, so 0.5 with "#0.0"
        // gives "0.5".
        return decimalFormat.format(value);
    }

    /**
     * <p> 自动解析double类型数据为字符串 </p>
     *
     * @param value 待格式化的double值
     * @return 格式化后字符串
     */
    public static String formatDoubleAuto(double value) {
        // Up to four fraction digits, with trailing zeros dropped: 2.50 gives "2.5" and 3.0 gives
        // "3".
        DecimalFormat decimalFormat = new DecimalFormat(FORMAT_RULE_AUTO_4);
        return decimalFormat.format(value);
    }

    public static String formatFloat(float value, String fractionSize) {
        if (fractionSize == null) {
            throw new IllegalArgumentException("formatRule not be null");
        }
        DecimalFormat decimalFormat = new DecimalFormat(fractionSize);
        // The float is widened to double before formatting.
        return decimalFormat.format(value);
    }

    public static String formatFloatAuto(float value) {
        // Allows at most two optional fraction digits, fewer than the four used by
        // formatDoubleAuto.
        DecimalFormat decimalFormat = new DecimalFormat(FORMAT_RULE_AUTO_2);
        return decimalFormat.format(value);
    }

    public static double toDouble(String value) {
        return toDouble(value, 0);
    }

    public static float toFloat(String value) {
        return toFloat(value, 0);
    }

    public static int toInteger(String value) {
        return toInteger(value, 0);
    }

    public static long toLong(String value) {
        return toLong(value, 0);
    }

    public static double toDouble(String value, double defaultValue) {
        // Null or "" returns the default without attempting to parse.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        double result = defaultValue;
        try {
            // Double.parseDouble trims surrounding whitespace and accepts exponents, so " 1e3"
            // gives 1000.0.
            result = Double.parseDouble(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static float toFloat(String value, float defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        float result = defaultValue;
        try {
            result = Float.parseFloat(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int toInteger(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        int result = defaultValue;
        try {
            // Integer.parseInt rejects text such as "12.0" and values outside the int range; both
            // paths leave the default in place.
            result = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static long toLong(String value, long defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        long result = defaultValue;
        try {
            // Text such as "1.5" or numbers beyond the long range fail here and leave the default.
            result = Long.parseLong(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static double toDouble(String value, String formatRule) {
        return toDouble(value, formatRule, 0);
    }

    public static float toFloat(String value, String formatRule) {
        return toFloat(value, formatRule, 0);
    }

    public static double toDouble(String value, String formatRule, double defaultValue) {
        // A missing value or a missing rule returns the default before any formatter is built.
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(formatRule)) {
            return defaultValue;
        }
        // The pattern is compiled outside the try, so an invalid formatRule throws to the caller
        // instead of giving the default.
        NumberFormat format = new DecimalFormat(formatRule);
        Number number;
        double result = defaultValue;
        try {
            // DecimalFormat.parse reads the leading number and ignores the rest: "12.5kg" gives
            // 12.5. The pattern's digit counts do not limit parsing, so "#0.0" reads "1.234" as
            // 1.234. Text with no leading number throws ParseException, and the default is kept.
            number = format.parse(value);
            if (number != null) {
                result = number.doubleValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static float toFloat(String value, String formatRule, float defaultValue) {
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(formatRule)) {
            return defaultValue;
        }
        NumberFormat format = new DecimalFormat(formatRule);
        Number number;
        float result = defaultValue;
        try {
            number = format.parse(value);
            if (number != null) {
                // The parsed Number is narrowed to float, so precision beyond float is lost.
                result = number.floatValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
