/*
 * Turns a Response Observable into a blocking call on the current thread.
 */
package com.belnoria.xiaozhuge.data.api;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.data.api.model.Response;

import io.reactivex.rxjava3.core.Observable;

public class RequestUtils {

    @Nullable
    public static <T> Response<T> sync(Observable<Response<T>> observable) {
        try {
            return observable
                    .blockingFirst();
        } catch (Exception e) {
            // Any Exception, including an empty stream, yields null.
            return null;
        }
    }
}
