/*
 * Supplies the base ParamInterceptor with the map of common request parameters: fixed pairs stored
 * up front, a language code read on each call, and pairs from registered factories. The add
 * methods return this so setup can be chained, and getGlobalParams builds a fresh merged map each
 * time, so later sources overwrite earlier keys.
 */
package com.belnoria.xiaozhuge.data.api.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnoria.base.net.interceptor.ParamInterceptor;
import com.belnoria.xiaozhuge.common.utils.LanguageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公共参数拦截器，自动添加各种公共参数
 */
public class GlobalParamInterceptor extends ParamInterceptor {
    /**
     * Fixed pairs, seeded with type=Android in the constructor; adding the key type later replaces
     * that value.
     */
    private final HashMap<String, String> params = new HashMap<>();
    private final List<GlobalParamFactory> mParamFactoryList = new ArrayList<>();

    public GlobalParamInterceptor() {
        params.put("type", "Android");
    }

    public GlobalParamInterceptor addGlobalParam(String key, String value) {
        // A null or empty key or value is dropped without error, and the builder is still
        // returned.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return this;
        }
        params.put(key, value);
        return this;
    }

    public GlobalParamInterceptor addGlobalParamFactory(GlobalParamFactory factory) {
        if (factory != null) {
            mParamFactoryList.add(factory);
        }
        return this;
    }

    /**
     * 拼接其余的参数
     */
    @Override
    @NonNull
    public Map<String, String> getGlobalParams() {
        // Copies the stored pairs so per-call values never change the fixed map; language then
        // overrides any stored language, and factories override both, e.g. a factory returning
        // language=en wins over the LanguageUtils code.
        HashMap<String, String> map = new HashMap<>(params);
        map.put("language", LanguageUtils.getLanguageCode());
        for (GlobalParamFactory factory : mParamFactoryList) {
            Map<String, String> globalParams = factory.getGlobalParams();
            // A factory may return null, which simply adds nothing.
            if (globalParams != null) {
                map.putAll(globalParams);
            }
        }

        return map;
    }

    public interface GlobalParamFactory {

        @Nullable
        Map<String, String> getGlobalParams();
    }

}
