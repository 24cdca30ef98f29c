/*
 * Tracks running Rx requests by tag in one process-wide instance, so that a repeated request
 * either replaces the running one or is refused. The package-level add wraps a Disposable and an
 * optional Observer in a Request and stores it in a ConcurrentHashMap according to the cancel
 * strategy. close and closeAll dispose entries and remove them. When a BaseResponseObserver is
 * cancelled it also gets onCancel, with the replacing observer when there is one.
 */
package com.belnoria.base.net.response;

import androidx.annotation.Nullable;

import com.belnoria.base.Logger;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 网络请求管理类
 */
public class RequestManager {

    private static final String TAG = RequestManager.class.getSimpleName();

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call.
     */
    private static class RequestManagerInner {
        private static final RequestManager INSTANCE = new RequestManager();

        static RequestManager getInstance() {
            return INSTANCE;
        }
    }

    private final ConcurrentHashMap<Object, Request> mMap
            = new ConcurrentHashMap<>(10);

    private RequestManager() {
    }

    /**
     * 在{@code cancelStrategy}为{@link RequestCancelStrategy#NO_REQUEST_START}时表示是否需要执行{@code disposable}
     *
     * @return 请求是否被加入管理
     */
    static boolean add(Object tag, Disposable disposable, @Nullable Observer observer, @RequestCancelStrategy int cancelStrategy) {
        Request request = new Request();
        request.disposable = disposable;
        request.observer = observer;
        // Any value other than CANCEL_PREVIOUS_REQUEST takes the no-request path, not only
        // NO_REQUEST_START.
        if (cancelStrategy == RequestCancelStrategy.CANCEL_PREVIOUS_REQUEST) {
            return RequestManagerInner.getInstance().addAndCancel(tag, request);
        } else {
            return RequestManagerInner.getInstance().addWithNoRequest(tag, request);
        }
    }

    private boolean addAndCancel(Object tag, Request request) {
        // A null tag, or a null or already disposed disposable, is rejected: nothing is stored and
        // add returns false.
        if (tag != null && request.isValid()) {
            // Disposes and removes a live earlier entry first, passing the new request so the old
            // observer's onCancel receives the replacing observer.
            closeInner(tag, request, false);
            Logger.e(TAG, tag + " add to RequestManager");
            mMap.put(tag, request);
        } else {
            return false;
        }
        return true;
    }

    private boolean addWithNoRequest(Object tag, Request request) {
        if (tag != null && request.isValid()) {
            if (mMap.containsKey(tag)) {
                Request existRequest = mMap.get(tag);
                // A stale, disposed entry is simply overwritten. When the stored request is still
                // live, the new request is disposed instead, its observer's onCancel receives the
                // existing observer, and add returns false.
                if (existRequest != null && existRequest.isValid()) {
                    request.cancelRequest(existRequest, false);
                    return false;
                }
            }
            Logger.e(TAG, tag + " add to RequestManager");
            mMap.put(tag, request);
        } else {
            return false;
        }
        return true;
    }

    /**
     * 取消当前请求并将其移除
     */
    public static void close(Object tag) {
        close(tag, false);
    }

    /**
     * 取消所有请求
     */
    public static void closeAll() {
        RequestManagerInner.getInstance().closeAllInner();
    }

    private void closeAllInner() {
        // Disposed entries are skipped but still removed, since the whole map is cleared
        // afterwards.
        for (Map.Entry<Object, Request> requestEntry : mMap.entrySet()) {
            Request request = requestEntry.getValue();
            if (request.isValid()) {
                request.cancelRequest(null, false);
                Logger.e(TAG, requestEntry.getKey() + " request be close");
            }
        }
        Logger.e(TAG, " request all be close");
        mMap.clear();
    }

    private void closeInner(Object tag, @Nullable Request newEnrollFormRequest, boolean isClose) {
        if (mMap.containsKey(tag)) {
            Request request = mMap.get(tag);
            // With isClose true the entry is only removed from the map, not disposed. With false a
            // live request is disposed and notified.
            if (!isClose && request != null && request.isValid()) {
                request.cancelRequest(newEnrollFormRequest, isClose);
                if (isClose) {
                    Logger.w(TAG, tag + " request be close");
                } else {
                    Logger.w(TAG, tag + " request be cancel");
                }
            }
            mMap.remove(tag);
        }
    }

    static void close(Object tag, boolean isClose) {
        RequestManagerInner.getInstance().closeInner(tag, null, isClose);
    }

    static class Request {
        Disposable disposable;
        Observer observer;

        void cancelRequest(@Nullable Request newRequest, boolean isClose) {
            // An already disposed request returns here, so its observer is not told about the
            // cancel a second time.
            if (disposable == null || disposable.isDisposed()) {
                return;
            }
            disposable.dispose();
            // onCancel gets the new request's observer only when it is a BaseResponseObserver,
            // otherwise null.
            if (!isClose && observer instanceof BaseResponseObserver) {
                ((BaseResponseObserver) observer).onCancel(
                        newRequest == null || !((newRequest.observer instanceof BaseResponseObserver)) ? null :
                                (BaseResponseObserver) newRequest.observer);
            }
        }

        boolean isValid() {
            return disposable != null && !disposable.isDisposed();
        }
    }
}
