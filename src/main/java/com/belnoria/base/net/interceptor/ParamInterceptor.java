/*
 * OkHttp interceptor that merges a subclass's parameter map into each request: into a FormBody
 * when the request has one, otherwise into the URL query. It then sends the rebuilt request.
 */
package com.belnoria.base.net.interceptor;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Adds the parameters of {@link #getGlobalParams()} to every request: into a form body when the
 * request posts one, else into the query. A parameter the request already names is left as sent.
 */
public abstract class ParamInterceptor implements Interceptor {

    @NonNull
    public abstract Map<String, String> getGlobalParams();

    @NonNull
    @Override
    public okhttp3.Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Map<String, String> params = getGlobalParams();
        // Any other body, such as JSON or multipart, is left as it is, and the parameters go into
        // the query instead.
        if (request.body() instanceof FormBody) {
            FormBody body = (FormBody) request.body();
            FormBody.Builder builder = new FormBody.Builder();
            for (int i = 0; i < body.size(); i++) {
                // Copying the encoded names and values keeps the original fields exactly as sent.
                builder.addEncoded(body.encodedName(i), body.encodedValue(i));
                // Removing names the form already has changes the map from getGlobalParams, so it
                // must be mutable, and the request's own value wins.
                params.remove(body.name(i));
            }
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            return chain.proceed(request.newBuilder().method(request.method(), builder.build()).build());
        }
        HttpUrl url = request.url();
        HttpUrl.Builder urlBuilder = url.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Existing query names are kept: "/a?x=1" with {x:2, y:3} becomes "/a?x=1&y=3".
            if (url.queryParameter(entry.getKey()) == null) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return chain.proceed(request.newBuilder().url(urlBuilder.build()).build());
    }
}
