/*
 * Stores objects as JSON strings in SpUtils through the shared Gson instance and reads them back
 * into a given class.
 */
package com.belnoria.xiaozhuge.common.utils;

import com.belnoria.base.net.interceptor.GlobalGson;

import toolkit.SpUtils;

public class ObjectStorage {
    public static <T> T getObject(String key, Class<T> c) {
        String s = SpUtils.getString(key);
        if (s == null) {
            return null;
        }
        // A missing value and JSON that cannot be parsed both give null; a parse error is logged
        // first.
        try {
            return GlobalGson.GSON.fromJson(s, c);
        } catch (Exception e) {
            LogUtils.logExceptionDefault(e);
        }
        return null;
    }

    public static void putObject(String key, Object obj) {
        SpUtils.putString(key, GlobalGson.GSON.toJson(obj));
    }
}
