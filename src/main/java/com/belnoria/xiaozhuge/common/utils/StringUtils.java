/*
 * String helpers for joining, checking and comparing text, built on TextUtils so that the
 * emptiness checks treat null and "" alike. The join helpers take an ItemToText callback that
 * turns each list item into text. They skip items whose text is empty and return null rather than
 * "" when nothing is left.
 */
package com.belnoria.xiaozhuge.common.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

    /**
     * Drops the whole id from a comma-separated id list: "21,1,3" without "1" gives "21,3".
     */
    public static String removeId(String ids, String id) {
        List<String> kept = new ArrayList<>();
        // Every occurrence is removed, so "1,2,1" without "1" gives "2". ids must not be null, and
        // because split drops trailing empty pieces, "1,2," is read as "1,2".
        for (String each : ids.split(",")) {
            if (!each.equals(id)) {
                kept.add(each);
            }
        }
        return TextUtils.join(",", kept);
    }

    @Nullable
    public static String concat(String strA, String strB) {
        return concatWithSeparator(strA, strB, null);
    }

    @Nullable
    public static String concatWithSeparator(String strA, String strB, String separator) {
        if (strA == null && strB == null) {
            return null;
        }

        // The separator only goes between two non-null parts: ("a","b","-") gives "a-b" and
        // ("a",null,"-") gives "a". An empty string still counts as present, so ("","b","-") gives
        // "-b".
        if (separator == null) {
            separator = "";
        }

        if (strA == null) {
            return strB;
        }

        if (strB == null) {
            return strA;
        }

        return strA + separator + strB;
    }

    public static String concatAll(String... array) {
        if (array == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (String str : array) {
            // Null entries become empty, so ("a",null,"b") gives "ab".
            String value = orEmpty(str);
            sb.append(value);
        }
        return sb.toString();
    }

    @Nullable
    public static <T> String joinItems(List<T> data, @NonNull ItemToText<T> converter) {
        return joinItemsWithSeparator(data, ",", converter);
    }

    @Nullable
    public static <T> String joinItemsWithSeparator(List<T> data, String separator, @NonNull ItemToText<T> converter) {
        if (data == null || data.size() == 0) {
            return null;
        }

        StringBuilder result = null;
        // Items with empty text are dropped without leaving a separator: texts "a", "", "b" give
        // "a,b", and if every text is empty the result is null.
        for (T item : data) {
            String text = converter.toText(item);
            if (TextUtils.isEmpty(text)) {
                continue;
            }

            if (result == null) {
                result = new StringBuilder();
                result.append(text);
            } else {
                result.append(separator).append(text);
            }
        }

        return result == null ? null : result.toString();
    }


    @NonNull
    public static <T> String[] joinTwoColumns(List<T> data, @NonNull ItemToText<T> converter1, @NonNull ItemToText<T> converter2) {
        return joinTwoColumnsWithSeparators(data, ",", "、", converter1, converter2);
    }

    @NonNull
    public static <T> String[] joinTwoColumnsWithSeparators(List<T> data, String separator, String separator2, @NonNull ItemToText<T> converter1, @NonNull ItemToText<T> converter2) {
        if (data == null || data.size() == 0) {
            return new String[]{null, null};
        }

        StringBuilder result1 = null;
        StringBuilder result2 = null;
        for (T item : data) {
            String text1 = converter1.toText(item);
            String text2 = converter2.toText(item);

            // An item is dropped only when both columns are empty. Otherwise each column gets a
            // piece, with "" for the missing side, so the two outputs stay aligned position by
            // position: ("a","x") then ("","y") give "a," and "x、y".
            if (TextUtils.isEmpty(text1) && TextUtils.isEmpty(text2)) {
                continue;
            }

            text1 = orEmpty(text1);
            text2 = orEmpty(text2);

            if (result1 == null) {
                result1 = new StringBuilder();
                result1.append(text1);
            } else {
                result1.append(separator).append(text1);
            }

            if (result2 == null) {
                result2 = new StringBuilder();
                result2.append(text2);
            } else {
                result2.append(separator2).append(text2);
            }
        }

        // Both entries are null when the list is empty or when every item was skipped.
        return new String[]{result1 == null ? null : result1.toString(), result2 == null ? null : result2.toString()};
    }

    public static String orEmpty(String text) {
        return defaultIfEmpty(text, "");
    }

    public static String defaultIfEmpty(String text, @NonNull String defValue) {
        return TextUtils.isEmpty(text) ? defValue : text;
    }

    public static String emptyToNull(String text) {
        return TextUtils.isEmpty(text) ? null : text;
    }

    public static boolean isChinese(String str) {
        if (str == null) {
            return false;
        }
        // Every character must fall between U+4E00 and U+9FA5, so an empty string, digits or
        // Chinese punctuation all give false.
        return str.matches("^[\\u4e00-\\u9fa5]+$");
    }

    public static boolean containsAny(String mainText, String... otherText) {
        if (otherText == null || TextUtils.isEmpty(mainText)) {
            return false;
        }

        // Both sides lose spaces and are upper-cased before the check. The test is whether a
        // candidate contains mainText, not the reverse: "ab c" against "xABCx" is true.
        String helpStr = mainText.trim().replace(" ", "").toUpperCase();
        for (String text : otherText) {
            if (TextUtils.isEmpty(text)) {
                continue;
            }

            text = text.trim().replace(" ", "").toUpperCase();
            if (text.contains(helpStr)) {
                return true;
            }
        }

        return false;
    }

    public static boolean equalsTreatingEmptyAsEqual(String a, String b) {
        return equalsWithEmptyResult(a, b, true);
    }

    public static boolean equalsWithEmptyResult(String a, String b, boolean resultIfBothEmpty) {
        // null and "" count as the same empty value, so (null, "") returns resultIfBothEmpty; if
        // only one side is empty the result is false.
        if (TextUtils.isEmpty(a) && TextUtils.isEmpty(b)) {
            return resultIfBothEmpty;
        }

        if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) {
            return false;
        }

        return a.equals(b);
    }


    /**
     * Turns a list item into the text the join helpers use; returning null or "" drops that item.
     */
    public interface ItemToText<T> {
        String toText(T item);
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isBlank(CharSequence text) {
        // Unlike isEmpty, a string made only of whitespace counts as blank.
        return text == null || text.toString().trim().isEmpty();
    }

    /**
     * True when the device reports no version of its own, so the hand-entered (local) version is
     * the one shown, as the other device details screen tests with isEmpty.
     */
    public static boolean isHandVersionFormat(String version) {
        return TextUtils.isEmpty(version);
    }
}
