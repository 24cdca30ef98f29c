// Stand-in for okgo's request base: url, parameters and tag of a request, run through okhttp
// (served) when executed; the callback's stages are delivered as okgo delivers them.
package com.lzy.okgo.request.base;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Request<T, R extends Request> {

    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected Object tag;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        if (params != null) {
            this.params.put(params.urlParamsMap);
        }
        return (R) this;
    }

    protected abstract okhttp3.Request generateRequest();

    public void execute(Callback<T> callback) {
        Handler delivery = OkGo.getInstance().getDelivery();
        delivery.post(() -> callback.onStart(this));
        OkGo.getInstance().getOkHttpClient().newCall(generateRequest()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Every non-2xx code fails here without reaching convertResponse, unlike okgo,
                // which fails only 404 and codes of 500 or more and converts the rest.
                if (!response.isSuccessful()) {
                    response.close();
                    fail(response, new IOException("HTTP " + response.code() + " " + response.message()));
                    return;
                }
                try {
                    T body = callback.convertResponse(response);
                    delivery.post(() -> {
                        callback.onSuccess(com.lzy.okgo.model.Response.success(body, response));
                        callback.onFinish();
                    });
                } catch (Throwable e) {
                    fail(response, e);
                }
            }

            private void fail(Response response, Throwable e) {
                delivery.post(() -> {
                    callback.onError(com.lzy.okgo.model.Response.error(response, e));
                    callback.onFinish();
                });
            }
        });
    }
}
