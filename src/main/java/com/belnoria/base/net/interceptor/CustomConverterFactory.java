/*
 * Retrofit converter factory that hands both request and response bodies to a GsonConverterFactory
 * built on GlobalGson.GSON, so every service shares its lenient number and boolean parsing.
 */
package com.belnoria.base.net.interceptor;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit converter of the services: JSON bodies are read and written with {@link GlobalGson}.
 */
public class CustomConverterFactory extends Converter.Factory {

    /**
     * Gson's factory returns a converter for every type, so Retrofit never reaches converter
     * factories added after this one for these bodies.
     */
    private final GsonConverterFactory delegate = GsonConverterFactory.create(GlobalGson.GSON);

    public static CustomConverterFactory create() {
        return new CustomConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return delegate.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
