/*
 * OkHttp interceptor that logs each call once its response arrives. registerApi has to run before
 * requests are sent: it reads the @GET and @POST paths of a service interface into methodNames,
 * and intercept matches the request path against them to find the method name.
 */
package com.belnoria.base.net.interceptor;

import androidx.annotation.NonNull;

import com.belnoria.base.Logger;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Logs each request with the name of the service method that made it (looked up by path among the
 * registered service interfaces), its URL, the HTTP code and the time it took.
 */
public class LogInterceptor implements Interceptor {

    private static final String TAG = "LogInterceptor";

    private final Map<String, String> methodNames = new HashMap<>();

    /**
     * Only GET and POST are read; a path that two methods or two interfaces declare keeps the
     * method registered last. Returns this so calls can be chained.
     */
    public LogInterceptor registerApi(Class<?> api) {
        for (Method method : api.getMethods()) {
            for (Annotation annotation : method.getAnnotations()) {
                String path = null;
                if (annotation instanceof GET) {
                    path = ((GET) annotation).value();
                } else if (annotation instanceof POST) {
                    path = ((POST) annotation).value();
                }
                if (path != null) {
                    methodNames.put(path, method.getName());
                }
            }
        }
        return this;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        String name = null;
        for (Map.Entry<String, String> entry : methodNames.entrySet()) {
            // A match needs the URL path to end with "/" plus the declared path, e.g.
            // "/api/user/info" matches "user/info"; with several matches, HashMap order decides,
            // and no match leaves name null.
            if (request.url().encodedPath().endsWith("/" + entry.getKey())) {
                name = entry.getValue();
                break;
            }
        }
        long start = System.currentTimeMillis();
        // An exception from proceed passes straight through, and nothing is logged.
        Response response = chain.proceed(request);
        Logger.d(TAG, "%s %s %s -> %d (%d ms)", name, request.method(), request.url(), response.code(),
                System.currentTimeMillis() - start);
        return response;
    }
}
