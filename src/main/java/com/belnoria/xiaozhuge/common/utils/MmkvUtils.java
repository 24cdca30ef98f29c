/*
 * Stores and reads values in MMKV's default instance. Strings, booleans and Parcelables are stored
 * directly, and lists as Gson JSON strings, so getList only reads what putList wrote. getList
 * returns null both when the key is absent and when the JSON will not parse.
 */
package com.belnoria.xiaozhuge.common.utils;

import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.belnoria.base.net.interceptor.GlobalGson;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Type;
import java.util.List;

public class MmkvUtils {

    public static boolean containsKey(String key) {
        return getMmkv().containsKey(key);
    }

    private static MMKV getMmkv() {
        return MMKV.defaultMMKV();
    }

    public static <T> List<T> getList(String key, Class<T> entityClass) {
        String jsonString = getString(key);
        if (jsonString == null) {
            return null;
        }

        try {
            // A generic List<T> is erased at runtime, so the parameterised type is built from
            // entityClass; without it Gson would not produce entityClass objects.
            Type type = TypeToken.getParameterized(List.class, entityClass).getType();
            return GlobalGson.GSON.fromJson(jsonString, type);
        } catch (Exception e) {
            LogUtils.logExceptionDefault(e);
        }

        return null;
    }

    public static <T extends Parcelable> T getParcelable(String key, Class<T> tClass) {
        return getMmkv().decodeParcelable(key, tClass);
    }

    public static boolean getBoolean(String key) {
        // MMKV returns false for a missing key, so a missing key and a stored false read the same;
        // containsKey tells them apart.
        return getMmkv().decodeBool(key);
    }

    public static String getString(String key) {
        return getMmkv().decodeString(key);
    }

    public static void putBoolean(String key, boolean value) {
        getMmkv().encode(key, value);
    }

    public static <T> void putList(String key, List<T> list) {
        putString(key, GlobalGson.GSON.toJson(list));
    }

    public static void putParcelable(String key, Object object) {
        // The object must implement Parcelable, otherwise the cast throws ClassCastException.
        getMmkv().encode(key, ((Parcelable) object));
    }

    public static void putString(String key, String value) {
        getMmkv().encode(key, value);
    }
}
