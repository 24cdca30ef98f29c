/*
 * Builds a chainable network request around an RxJava observable of Response<T>, with the caching
 * settings kept in BaseRequester. Instances come from request, which takes a ready observable, or
 * from fromCreator, which takes a NetRequestCreator. Either way, cache update on no-net requests
 * and forced cache update are switched on, and every instance uses the one GlobalResponseChecker.
 */
package com.belnoria.xiaozhuge.data.api;

import androidx.annotation.NonNull;

import com.belnoria.base.net.request.BaseRequester;
import com.belnoria.base.net.response.ResponseChecker;
import com.belnoria.xiaozhuge.data.api.model.Response;

import io.reactivex.rxjava3.core.Observable;

import org.jetbrains.annotations.Nullable;

/**
 * 添加缓存功能的请求器
 *
 */
public class Requester<T> extends BaseRequester<T, Response<T>> {
    private Requester(@NonNull Observable<Response<T>> observable,
                      @Nullable com.belnoria.base.net.request.NetRequestCreator<T, Response<T>> creator) {
        super(observable, creator);
        this.updateCacheOnNoNetRequest(true);
        this.forceUpdateCache(true);
    }

    public static <T> Requester<T> request(@NonNull Observable<Response<T>> netRequest) {
        return new Requester<>(netRequest, null);
    }

    /**
     * Passes an observable that emits one empty Response, together with the creator adapted by
     * method reference to the base creator type, whose onCreate receives a cache age.
     */
    public static <T> Requester<T> fromCreator(@NonNull NetRequestCreator<T> creator) {
        Observable<Response<T>> placeholder = Observable.just(new Response<>());
        return new Requester<>(placeholder, creator::onCreate);
    }

    @Override
    public @NonNull ResponseChecker getResponseChecker() {
        return GlobalResponseChecker.getInstance();
    }

    /**
     * Each override calls the base setter and returns this as Requester<T>, so a chain of calls
     * keeps this type.
     */
    @NonNull
    @Override
    public Requester<T> cacheKey(@Nullable String key) {
        super.cacheKey(key);
        return this;
    }

    @NonNull
    @Override
    public Requester<T> expires(long expires) {
        super.expires(expires);
        return this;
    }

    @NonNull
    @Override
    public Requester<T> generateCacheKey(@Nullable String... keyParts) {
        // A null array is replaced by an empty one, so the base method never receives null.
        super.generateCacheKey(keyParts == null ? new String[0] : keyParts);
        return this;
    }

    @NonNull
    @Override
    public Requester<T> onlyCache() {
        super.onlyCache();
        return this;
    }

    @NonNull
    @Override
    public Requester<T> onlyNet() {
        super.onlyNet();
        return this;
    }

    @NonNull
    @Override
    public Requester<T> requestStrategy(int strategy) {
        super.requestStrategy(strategy);
        return this;
    }

    @NonNull
    @Override
    public Requester<T> updateCacheOnNoNetRequest(boolean updateCacheOnNoNetRequest) {
        super.updateCacheOnNoNetRequest(updateCacheOnNoNetRequest);
        return this;
    }

    public interface NetRequestCreator<T> {
        @NonNull
        Observable<Response<T>> onCreate(long cacheAge);
    }
}
