package com.belnoria.base.net.interceptor;

import com.belnoria.base.net.interceptor.gson.BooleanTypeAdapter;
import com.belnoria.base.net.interceptor.gson.DoubleTypeAdapter;
import com.belnoria.base.net.interceptor.gson.FloatTypeAdapter;
import com.belnoria.base.net.interceptor.gson.IntegerTypeAdapter;
import com.belnoria.base.net.interceptor.gson.LongTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The one Gson of the app: server responses, cached objects and stored settings all go through it.
 * Numbers and booleans are read leniently by the adapters in the gson package, so a number sent
 * as a string (or an empty string) does not fail the whole response.
 */
public final class GlobalGson {

    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
            .registerTypeAdapter(int.class, new IntegerTypeAdapter())
            .registerTypeAdapter(Long.class, new LongTypeAdapter())
            .registerTypeAdapter(long.class, new LongTypeAdapter())
            .registerTypeAdapter(Float.class, new FloatTypeAdapter())
            .registerTypeAdapter(float.class, new FloatTypeAdapter())
            .registerTypeAdapter(Double.class, new DoubleTypeAdapter())
            .registerTypeAdapter(double.class, new DoubleTypeAdapter())
            .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
            .registerTypeAdapter(boolean.class, new BooleanTypeAdapter())
            .create();

    private GlobalGson() {
    }
}
