/*
 * Maps a Response's data to another type as an RxJava Function. apply copies the response, and
 * only when the code equals ServerCode.SUCCESS and the data is non-null does it set the subclass's
 * map result on the copy.
 */
package com.belnoria.xiaozhuge.data.api.response;

import androidx.annotation.NonNull;

import com.belnoria.xiaozhuge.data.api.model.Response;

import io.reactivex.rxjava3.functions.Function;

public abstract class ResponseMap<I, O> implements Function<Response<I>, Response<O>> {
    @Override
    public Response<O> apply(@NonNull Response<I> response) throws Exception {
        Response<O> rep = (Response<O>) response.copy();
        if (ServerCode.SUCCESS.equals(response.getCode()) && response.getData() != null) {
            rep.setData(map(response.getData()));
        }
        return rep;
    }

    public abstract O map(@NonNull I data) throws Exception;
}
