/*
 * Observes RxJava streams of Response values for an activity, a fragment or any other target,
 * passing the target, an optional loading message and a cancelable flag to BaseResponseObserver.
 * Its only own logic is checkResponse, which hands each response to the shared
 * GlobalResponseChecker. The dispose, disposeLoadMore and onNext overrides just call the
 * superclass. The setters return this typed as ResponseObserver, so builder-style chains keep this
 * subclass type.
 */
package com.belnoria.xiaozhuge.data.api.response;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnoria.base.net.response.BaseResponseObserver;
import com.belnoria.xiaozhuge.data.api.GlobalResponseChecker;
import com.belnoria.xiaozhuge.data.api.model.Response;

import me.zhouzhuo810.magpiex.ui.act.BaseActivity;
import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;

public class ResponseObserver<T> extends BaseResponseObserver<T, Response<T>> {
    public ResponseObserver(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public ResponseObserver(BaseActivity baseActivity, String loadingMsg) {
        super(baseActivity, loadingMsg);
    }

    public ResponseObserver(BaseActivity baseActivity, String loadingMsg, boolean cancelable) {
        super(baseActivity, loadingMsg, cancelable);
    }

    public ResponseObserver(BaseFragment baseFragment) {
        super(baseFragment);
    }

    public ResponseObserver(BaseFragment baseFragment, String loadingMsg) {
        super(baseFragment, loadingMsg);
    }

    public ResponseObserver(BaseFragment baseFragment, String loadingMsg, boolean cancelable) {
        super(baseFragment, loadingMsg, cancelable);
    }

    /**
     * The Object overloads accept a target of any type and pass it unchanged to the base class.
     */
    public ResponseObserver(Object target) {
        super(target);
    }

    public ResponseObserver(Object target, String loadingMsg) {
        super(target, loadingMsg);
    }

    public ResponseObserver(Object target, String loadingMsg, boolean cancelable) {
        super(target, loadingMsg, cancelable);
    }

    /**
     * Returns the int from the GlobalResponseChecker singleton, so a change in how server codes
     * are classified reaches every observer that does not override this method.
     */
    @Override
    public int checkResponse(Response<T> response) {
        return GlobalResponseChecker.getInstance().onCheck(response);
    }

    /**
     * The dispose and disposeLoadMore overloads forward unchanged to the superclass, passing
     * position, itemOrigin and page through as received.
     */
    @Override
    public void dispose(int responseType, @Nullable Response<T> response) {
        super.dispose(responseType, response);
    }

    @Override
    public void disposeLoadMore(int responseType, @Nullable Response<T> response) {
        super.disposeLoadMore(responseType, response);
    }

    @Override
    public void dispose(int responseType, @Nullable T data) {
        super.dispose(responseType, data);
    }

    @Override
    public void disposeLoadMore(int responseType, @Nullable T data, int itemOrigin, int page) {
        super.disposeLoadMore(responseType, data, itemOrigin, page);
    }

    @Override
    public void dispose(int responseType, @Nullable T data, int position) {
        super.dispose(responseType, data, position);
    }

    @Override
    public void disposeLoadMore(int responseType, @Nullable T data, int itemOrigin, int page, int position) {
        super.disposeLoadMore(responseType, data, itemOrigin, page, position);
    }

    @Override
    public void onNext(@NonNull Response<T> tResponse) {
        super.onNext(tResponse);
    }

    @Override
    public ResponseObserver<T> setLoadMore(boolean isLoadMore) {
        super.setLoadMore(isLoadMore);
        return this;
    }

    @Override
    public ResponseObserver<T> setRequestTag(Object tag) {
        super.setRequestTag(tag);
        return this;
    }

    @Override
    public ResponseObserver<T> setRequestCancelStrategy(int strategy) {
        super.setRequestCancelStrategy(strategy);
        return this;
    }

    @Override
    public ResponseObserver<T> setShowLoadingDelay(int delay) {
        super.setShowLoadingDelay(delay);
        return this;
    }

    @Override
    public ResponseObserver<T> setCloseLoadingStrategy(int strategy) {
        super.setCloseLoadingStrategy(strategy);
        return this;
    }

    @Override
    public ResponseObserver<T> setLoadingView(Object loadingView) {
        super.setLoadingView(loadingView);
        return this;
    }
}
