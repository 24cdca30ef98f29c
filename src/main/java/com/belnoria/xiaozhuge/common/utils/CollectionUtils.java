/*
 * Null-safe emptiness check for lists, and conversion of a string list into an array.
 */
package com.belnoria.xiaozhuge.common.utils;

import java.util.List;

public class CollectionUtils {

    public static <T> boolean isEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }

    public static String[] toArray(List<String> list) {
        return list.toArray(new String[0]);
    }
}
