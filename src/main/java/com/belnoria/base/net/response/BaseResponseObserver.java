/*
 * Drives one RxJava network request for a host Activity or Fragment: it shows a loading dialog or
 * refresh animation, sorts each response by its code into success, silent finish or error, and
 * then calls the overridable dispose/disposeLoadMore hooks. The constructor binds to the host and,
 * once lifecycles are ready, registers RequestLifeCycle, whose ON_DESTROY marks the observer
 * destroyed so later callbacks are dropped. onSubscribe registers the disposable with
 * RequestManager under a tag, and requestFinishAndUnDoDispose closes that entry after the stream
 * completes with no onNext still pending. All delayed work goes through one main-thread Handler,
 * which is emptied whenever loading is hidden.
 */
package com.belnoria.base.net.response;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.belnoria.base.GlobalParamUtils;
import com.belnoria.base.Logger;
import com.belnoria.base.net.request.CacheFailedException;
import com.belnoria.base.net.request.NetErrorException;
import com.belnoria.base.widget.refresh.XSmartRefreshLayout;
import com.belnoria.base.widget.refresh.api.RefreshComponent;
import com.belnoria.base.widget.toast.XToastUtil;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeoutException;

import me.zhouzhuo810.magpiex.ui.act.BaseActivity;
import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;
import me.zhouzhuo810.magpiex.utils.NetworkUtil;

import lifecycle.LifecycleReadyHelper;

import screen.ScreenUtils2;

@SuppressWarnings("unused")
public abstract class BaseResponseObserver<T, R extends Response<T>> implements Observer<R> {
    private static final String TAG = BaseResponseObserver.class.getSimpleName();
    /**
     * Resolved once when the class loads; used as the toast text when an error arrives while the
     * device is offline.
     */
    private static final String NO_NET = ScreenUtils2.getString(com.belnoria.base.R.string.base_no_net_label);
    /**
     * 请求成功,隐藏loading再执行doDispose的时候延迟回调
     */
    private static final int LOADING_CLOSE_DELAY_CALLBACK = 50;
    /**
     * 当loading框为文字的时候,延迟200ms隐藏loading
     */
    private static final int TEXT_LOADING_VIEW_DELAY_CLOSE = 200;
    /**
     * Per-instance main-looper Handler: the delayed show, the timeout re-show and the delayed
     * hide/callback tasks all go through it, so removeCallbacksAndMessages(null) cancels every one
     * of them together.
     */
    private final Handler HANDLER = new Handler(Looper.getMainLooper());
    private BaseActivity mBaseActivity;
    private BaseFragment mBaseFragment;
    private boolean mLoadMore;
    private String mLoadingText;
    private XSmartRefreshLayout mSmartRefreshLayout;
    private boolean mShowFailedToast = false;
    private String mFailedText;
    /**
     * 是否请求完成
     */
    private boolean mRequestComplete;
    /**
     * Both times are set equal in onSubscribe, and onNext/onError move the end time, so equality
     * means no answer has arrived yet.
     */
    private long mRequestStartTime;
    private long mRequestEndTime;
    private Disposable mDisposable;
    /**
     * 尚未处理完的onNext回调的次数
     */
    private int mOnNextCallCount;
    /**
     * 显示loading延迟毫秒，如果在这个时间之内，网络请求已经结束了，就无需显示loading
     */
    private int mShowLoadingDelay = 300;
    /**
     * 请求被取消
     */
    private boolean mRequestCancel;
    /**
     * Stays null until the lifecycle helper is ready; removeRequestLifeCycleObserver then does
     * nothing.
     */
    private RequestLifeCycle mRequestLifeCycle;
    /**
     * 关闭加载的策略: 见{@link CloseLoadingStrategy}
     */
    private int mCloseLoadingStrategy = CloseLoadingStrategy.ALL_RESULT;
    /**
     * 是否在父容器销毁的时候通知请求结束
     * <p>
     * 当这个请求的的宿主Activity/Fragment已经销毁销毁后,这时这个请求后面的任何回调都应该被忽略
     * <p>
     * 在请求发起的时候宿主就为空，比较常见的 比如请求是在fragment的onDestroyView方法中,此时Fragment的host为null,同样也认为宿主已经销毁
     */
    private boolean mAttachParentOnDestroy = false;
    /**
     * 请求取消的策略
     */
    private int mRequestCancelStrategy = 0;
    /**
     * When null, the observer itself is the tag, so each request gets its own RequestManager
     * entry.
     */
    private Object mRequestTag;

    /**
     * @param target 需要是{@link BaseFragment}或者{@link BaseActivity}或者其他类型,其他类型则只有ToastUtil功能
     *               如用于presenter等
     */
    public BaseResponseObserver(Object target) {
        // No failed text means no toast; a target that is neither Fragment nor Activity also gets
        // no dialog and no lifecycle binding.
        this(target, null, false);
    }

    public BaseResponseObserver(BaseActivity activity) {
        this(activity, null, false);
    }


    /**
     * @param target     需要是{@link BaseFragment}或者{@link BaseActivity}
     * @param failedText 请求失败提示语
     */
    public BaseResponseObserver(Object target, String failedText) {
        // Supplying a failed text turns the failure toast on.
        this(target, failedText, true);
    }

    public BaseResponseObserver(BaseActivity activity, String failedText) {
        this(activity, failedText, true);
    }

    /**
     * @param target          需要是{@link BaseFragment}或者{@link BaseActivity}或者其他类型
     * @param failedText      请求失败提示语
     * @param showFailedToast true:请求失败时Toast显示{@link #mFailedText}
     */
    public BaseResponseObserver(Object target, String failedText, boolean showFailedToast) {
        // Dispatch on runtime type; any other object, such as a presenter, goes through
        // initByActivity(null) and keeps only the toast settings and refresh-layout loading.
        if (target instanceof BaseFragment) {
            initByFragment((BaseFragment) target, failedText, showFailedToast);
        } else if (target instanceof BaseActivity) {
            initByActivity((BaseActivity) target, failedText, showFailedToast);
        } else {
            initByActivity(null, failedText, showFailedToast);
        }
    }

    /**
     * @param activity        用于加载框
     * @param failedText      请求失败提示语
     * @param showFailedToast true:请求失败时Toast显示{@link #mFailedText}
     */
    public BaseResponseObserver(BaseActivity activity, String failedText,
                                boolean showFailedToast) {
        initByActivity(activity, failedText, showFailedToast);
    }

    /**
     * @param fragment   用于加载框
     * @param failedText 请求失败提示语
     */
    public BaseResponseObserver(BaseFragment fragment, String failedText) {
        this(fragment, failedText, true);
    }

    public BaseResponseObserver(BaseFragment fragment) {
        this(fragment, null, false);
    }

    public BaseResponseObserver(BaseFragment fragment, String failedText,
                                boolean showFailedToast) {
        initByFragment(fragment, failedText, showFailedToast);
    }

    /**
     * Uses the same tag rule as closeRequest, so both reach the same entry; a false result makes
     * onSubscribe skip the timestamps and loading.
     */
    private boolean addRequest(Disposable disposable) {
        Object requestTag = mRequestTag;
        if (requestTag == null) {
            requestTag = this;
        }
        return RequestManager.add(requestTag, disposable, this, mRequestCancelStrategy);
    }

    /**
     * The tag must resolve exactly as in addRequest, or the registered entry would never be
     * closed.
     */
    private void closeRequest() {
        Object requestTag = mRequestTag;
        if (requestTag == null) {
            requestTag = this;
        }
        RequestManager.close(requestTag, true);
    }

    /**
     * 初始化lifecycleObserver
     *
     * @param activity activity
     */
    @SuppressLint("RestrictedApi")
    private void initByActivity(BaseActivity activity, String failedText,
                                boolean showFailedToast) {
        // Fields are set before the early returns, so toasts still work with no host or a dying
        // one.
        mBaseActivity = activity;
        mFailedText = failedText;
        mShowFailedToast = showFailedToast;

        if (activity == null) {
            return;
        }
        // A host that is already finishing makes onSubscribe dispose at once, with no loading and
        // no callbacks.
        if (activity.isFinishing() || activity.isDestroyed()) {
            attachParentOnDestroy();
            return;
        }

        // If lifecycles are not ready, registration is deferred; a destroy before then is still
        // caught by isAttachParentOnDestroy checking the host directly.
        if (LifecycleReadyHelper.getInstance().isReady()) {
            mRequestLifeCycle = new RequestLifeCycle(this);
            activity.getLifecycle().addObserver(mRequestLifeCycle);
        } else {
            LifecycleReadyHelper.getInstance().runWhenReady(() -> {
                mRequestLifeCycle = new RequestLifeCycle(BaseResponseObserver.this);
                activity.getLifecycle().addObserver(mRequestLifeCycle);
            });
        }
    }

    /**
     * 初始化lifecycleObserver
     *
     * @param fragment fragment
     */
    @SuppressLint("RestrictedApi")
    private void initByFragment(BaseFragment fragment, String failedText,
                                boolean showFailedToast) {
        mBaseFragment = fragment;
        mFailedText = failedText;
        mShowFailedToast = showFailedToast;

        if (fragment == null) {
            return;
        }
        if (fragment.getHost() == null) {
            attachParentOnDestroy();
            return;
        }
        // The host activity is kept so text loading dialogs can be shown for Fragment requests;
        // the lifecycle observer still goes on the Fragment's own lifecycle.
        mBaseActivity = fragment.getHostBaseActivity();
        if (LifecycleReadyHelper.getInstance().isReady()) {
            mRequestLifeCycle = new RequestLifeCycle(this);
            fragment.getLifecycle().addObserver(mRequestLifeCycle);
        } else {
            LifecycleReadyHelper.getInstance().runWhenReady(() -> {
                mRequestLifeCycle = new RequestLifeCycle(BaseResponseObserver.this);
                fragment.getLifecycle().addObserver(mRequestLifeCycle);
            });
        }
    }

    /**
     * Checked at call time, so it also catches a host that is finishing before ON_DESTROY has been
     * delivered.
     */
    private boolean isAttachParentOnDestroy() {
        return mAttachParentOnDestroy ||
                (mBaseFragment != null && mBaseFragment.isFinishing()) ||
                (mBaseActivity != null && (mBaseActivity.isFinishing() || mBaseActivity.isDestroyed()));
    }

    /**
     * The Fragment is tried first, matching where initByFragment registered the observer.
     */
    private void removeRequestLifeCycleObserver() {
        if (mRequestLifeCycle != null) {
            if (mBaseFragment != null) {
                mBaseFragment.getLifecycle().removeObserver(mRequestLifeCycle);
            } else if (mBaseActivity != null) {
                mBaseActivity.getLifecycle().removeObserver(mRequestLifeCycle);
            }
        }
    }

    /**
     * Only drops the reference; callers remove the observer from the lifecycle first.
     */
    private void clear() {
        this.mRequestLifeCycle = null;
    }

    /**
     * 在父组件销毁的时候通知请求结束
     * 相当于{@link #forceAttachParentOnDestroy(BaseResponseObserver)}
     */
    private void attachParentOnDestroy() {
        this.mAttachParentOnDestroy = true;
    }

    /**
     * 设置请求取消的策略,默认是0
     *
     * @param requestCancelStrategy 请求取消的策略
     * @return BaseResponseObserver
     */
    public BaseResponseObserver<T, R> setRequestCancelStrategy(int requestCancelStrategy) {
        // Strategy 1 makes onCancel drop timers and detach without touching any visible loading.
        mRequestCancelStrategy = requestCancelStrategy;
        return this;
    }

    /**
     * 目前loading框支持{@link String} 和 {@link XSmartRefreshLayout},
     * 如果是其他类型,则loading无任何效果
     * 为null的时候,代表请求发起的时候不显示任何loading View
     *
     * @param loading 目前loading框支持{@link String} 和
     *                {@link XSmartRefreshLayout}, 如果是其他类型,则loading无任何效果。
     *                为null的时候,代表请求发起的时候不显示任何loading View
     * @return this
     */
    public BaseResponseObserver<T, R> setLoadingView(Object loading) {
        //当重新设置loading的时候,还原之前设置的
        mSmartRefreshLayout = null;
        // Both kinds are reset first so at most one is active; the last call wins.
        mLoadingText = null;
        if (loading == null) {
            Logger.w(TAG, "loading is null,request start no longer display loading View");
            return this;
        }

        // A String shows a dialog on the host activity; a refresh layout plays its header or
        // footer animation.
        if (loading instanceof String) {
            mLoadingText = (String) loading;
        } else if (loading instanceof XSmartRefreshLayout) {
            mSmartRefreshLayout = (XSmartRefreshLayout) loading;
        } else {
            Logger.w(TAG, "loading type not support,request start no longer display loading View");
        }
        return this;
    }

    /**
     * 关闭加载的策略,默认为{@link CloseLoadingStrategy#ALL_RESULT}
     *
     * @param closeLoadingStrategy 关闭加载的策略: 见{@link CloseLoadingStrategy}
     * @return this
     */
    public BaseResponseObserver<T, R> setCloseLoadingStrategy(
            @CloseLoadingStrategy int closeLoadingStrategy) {
        // NOT_CLOSE lets errors call back without hiding loading; ALL_RESULT hides loading before
        // every callback; any other value finishes successes immediately but still hides on
        // errors.
        mCloseLoadingStrategy = closeLoadingStrategy;
        return this;
    }

    /**
     * @param loadMore {@link XSmartRefreshLayout}的加载更多
     * @return BaseResponseObserver
     */
    public BaseResponseObserver<T, R> setLoadMore(boolean loadMore) {
        // Load-more skips showing loading at subscribe and keeps noMoreData, uses footer animation
        // times, and routes results to disposeLoadMore.
        mLoadMore = loadMore;
        return this;
    }

    /**
     * 设置标记,根据{@link #mRequestCancelStrategy}对相同tag的请求实现不同策略效果
     *
     * @param requestTag 请求标记
     * @return BaseResponseObserver
     */
    public BaseResponseObserver<T, R> setRequestTag(Object requestTag) {
        this.mRequestTag = requestTag;
        return this;
    }

    /**
     * 显示loading延迟毫秒，如果在这个时间之内，网络请求已经结束了，就无需显示loading
     *
     * @param showLoadingDelay 毫秒
     * @return BaseResponseObserver
     */
    public BaseResponseObserver<T, R> setShowLoadingDelay(int showLoadingDelay) {
        // Zero or less shows loading immediately in onSubscribe.
        this.mShowLoadingDelay = showLoadingDelay;
        return this;
    }

    /**
     * 取消
     *
     * @param observer 被取消的请求
     */
    @CallSuper
    protected void onCancel(BaseResponseObserver observer) {
        // Set first so any later onNext, doDispose or error toast is skipped.
        mRequestCancel = true;
        if (mRequestCancelStrategy == 1) {
            removeRequestLifeCycleObserver();
            HANDLER.removeCallbacksAndMessages(null);
            clear();
            return;
        }
        // Loading stays visible only when the given observer is still running and uses the same
        // kind of loading on the same target, e.g. two text requests on one activity keep its
        // dialog; every hide here passes true so the pending-onNext count is untouched.
        if (observer == null) {
            hideLoadingWithoutCallback(true);
        } else if (observer.isDispose() || observer.isRequestComplete()) {
            //旧的请求已经结束
            hideLoadingWithoutCallback(true);
        } else if (TextUtils.isEmpty(observer.mLoadingText) && observer.mSmartRefreshLayout == null) {
            //不显示loading的请求
            hideLoadingWithoutCallback(true);
        } else if (!TextUtils.isEmpty(observer.mLoadingText) && mSmartRefreshLayout != null) {
            hideLoadingWithoutCallback(true);
            removeRequestLifeCycleObserver();
            clear();
            return;
        } else if (!TextUtils.isEmpty(observer.mLoadingText)
                && (observer.mBaseActivity != null && observer.mBaseActivity != mBaseActivity)) {
            hideLoadingWithoutCallback(true);
            removeRequestLifeCycleObserver();
            clear();
            return;
        } else if (observer.mSmartRefreshLayout != null &&
                (!TextUtils.isEmpty(mLoadingText) ||
                        observer.mSmartRefreshLayout != mSmartRefreshLayout)) {
            hideLoadingWithoutCallback(true);
        }

        removeRequestLifeCycleObserver();
        clear();
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        // Each subscription starts with no pending onNext.
        mDisposable = d;
        mOnNextCallCount = 0;
        // A destroyed host disposes before registration, so nothing else runs.
        if (mAttachParentOnDestroy) {
            d.dispose();
            return;
        }

        if (!addRequest(d)) {
            return;
        }

        // Equal timestamps tell the delayed loading task that no answer has come yet.
        mRequestEndTime = mRequestStartTime = System.currentTimeMillis();
        resetSmartRefreshLayoutNoMoreData();
        // Load-more requests show no loading from this observer.
        if (mLoadMore) {
            return;
        }

        showLoading();
    }

    private void showLoading() {
        if (mShowLoadingDelay > 0) {
            // If a response arrives within the delay (default 300 ms), e.g. at 120 ms, the end
            // time has moved and loading is never shown; hiding also removes this task.
            HANDLER.postDelayed(() -> {
                //超过一段时间内，请求还没结束，则显示加载框
                if (mRequestStartTime == mRequestEndTime) {
                    showLoadingNow();
                }
            }, mShowLoadingDelay);
        } else {
            showLoadingNow();
        }
    }

    private void showLoadingNow() {
        // The host died during the delay, so only the finish bookkeeping runs instead of any UI.
        if (isAttachParentOnDestroy()) {
            requestFinishAndUnDoDispose();
            return;
        }
        if (!TextUtils.isEmpty(mLoadingText)) {
            if (mBaseActivity == null) {
                return;
            }
            mBaseActivity.showLoadingDialog(null, mLoadingText, false,
                    null);
            //超过请求超时时间仍在加载, 则重新显示加载框
            HANDLER.postDelayed(() -> {
                if (mBaseActivity == null) {
                    return;
                }
                if (mBaseActivity.isLoading()) {
                    mBaseActivity.showLoadingDialog(null, mLoadingText,
                            true, null);
                }
            }, (GlobalParamUtils.getRequestTimeOut() + 1L) * 1000L);
        } else if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.autoRefreshAnimationOnly(0, false);
        }
    }

    @Override
    public void onNext(@NonNull R response) {
        // Each branch below ends in a call to requestFinishAndUnDoDispose, possibly posted with a
        // delay, which undoes this increment.
        mOnNextCallCount++;
        //如果取消了请求，则忽略后续回调
        if (mRequestCancel) {
            hideLoadingWithoutCallback(false);
            return;
        }

        //多次回调,以最新的请求为准
        mRequestEndTime = System.currentTimeMillis();

        // This code finishes the request without any hook or toast.
        if ("10002".equals(response.getCode())) {
            if (mCloseLoadingStrategy == CloseLoadingStrategy.ALL_RESULT) {
                hideLoadingWithoutCallback(false);
            } else {
                requestFinishAndUnDoDispose();
            }
            return;
        }

        // A null or empty code is treated as error type 0 with the server message.
        if (TextUtils.isEmpty(response.getCode())) {
            requestError(0, response.getMsg(), response);
            return;
        }

        // This code is success with disposeType 2 and bypasses checkResponse.
        if ("10000".equals(response.getCode())) {
            if (mCloseLoadingStrategy == CloseLoadingStrategy.ALL_RESULT) {
                hideLoading(2, response);
            } else {
                requestFinishAndDoDispose(2, response);
            }
            return;
        }

        // Every other code is classified by the subclass.
        int check = checkResponse(response);
        if (check >= 1) {
            if (mCloseLoadingStrategy == CloseLoadingStrategy.ALL_RESULT) {
                hideLoading(check, response);
            } else {
                requestFinishAndDoDispose(check, response);
            }
        } else if (check == -1) {
            // Hides without touching the count, then finishes exactly once so the count stays
            // balanced.
            hideLoadingWithoutCallback(true);
            requestFinishAndUnDoDispose();
        } else {
            // Zero and negatives other than -1 become the error type; -3 also suppresses the
            // toast.
            requestError(check, response.getMsg(), response);
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        // Zeroing the count and marking completion lets the single finish step inside requestError
        // close the request even if onNext results were still pending.
        mOnNextCallCount = 0;
        mRequestComplete = true;
        mRequestEndTime = System.currentTimeMillis();
        requestError(e);
    }

    @Override
    public void onComplete() {
        //标记请求完成, 没有待处理的onNext回调时结束请求
        mRequestComplete = true;
        // Example: onNext handled synchronously takes the count 1 to 0 while not yet complete, so
        // nothing closes; onComplete then sees 0 and its finish drops it to -1 and closes. If
        // onNext's finish was delayed, the count is 1 here and that delayed finish closes instead.
        if (0 >= mOnNextCallCount) {
            requestFinishAndUnDoDispose();
        }
    }

    /**
     * @param e error
     */
    protected void requestError(Throwable e) {
        int type;
        String msg = null;

        // Types: -2 for timeout or network error with the exception message, -3 for cache failure
        // (no toast), -2 with NO_NET when offline, 0 otherwise; the stack trace is logged after
        // the callbacks.
        if (e instanceof TimeoutException || e instanceof NetErrorException) {
            type = -2;
            msg = e.getMessage();
        } else if (e instanceof CacheFailedException) {
            type = -3;
        } else if (!NetworkUtil.isConnected()) {
            type = -2;
            msg = NO_NET;
        } else {
            type = 0;
        }
        requestError(type, msg, null);
        //打印异常日志
        Logger.printStackTrace(e);
    }

    /**
     * Read by another observer's onCancel to tell whether this request has already ended.
     */
    public boolean isDispose() {
        return mDisposable != null && mDisposable.isDisposed();
    }

    /**
     * @return 请求是否完成，不一定代表成功，也可能是失败
     */
    public boolean isRequestComplete() {
        return mRequestComplete;
    }

    /**
     * 关闭loading
     */
    public void closeLoading() {
        // Hides loading only, leaving the pending count and the callbacks alone.
        hideLoadingWithoutCallback(true);
    }

    /**
     * @param requestResponse response
     * @return 返回值意义:
     * <ul>
     *     <li>大于等于1: 作为disposeType回调dispose/disposeLoadMore</li>
     *     <li>返回-1: 只结束请求,不回调</li>
     *     <li>其他: 作为错误类型执行{@link #requestError(int, String, Response)}</li>
     * </ul>
     */
    public abstract int checkResponse(R requestResponse);

    /**
     * Bookkeeping runs first, so by the time the hooks run the request may already be closed and
     * detached.
     */
    private void requestFinishAndDoDispose(int disposeType, @Nullable R response) {
        requestFinishAndUnDoDispose();
        // 最后执行这个
        doDispose(disposeType, response);
    }

    /**
     * Teardown happens only once the stream is complete and no onNext is pending: the
     * RequestManager entry is closed and the lifecycle observer removed.
     */
    private void requestFinishAndUnDoDispose() {
        mOnNextCallCount--;
        if (mRequestComplete && mOnNextCallCount <= 0) {
            closeRequest();
            removeRequestLifeCycleObserver();
            clear();
        }
    }

    /**
     * A fresh load clears noMoreData left by earlier pages.
     */
    private void resetSmartRefreshLayoutNoMoreData() {
        //加载更多，不重置noMoreData
        if (!mLoadMore && mSmartRefreshLayout != null) {
            mSmartRefreshLayout.resetNoMoreData();
        }
    }

    /**
     * Clearing the Handler first cancels the delayed show and the timeout re-show. With a visible
     * dialog, the hide runs at 200 ms and the callback at 250 ms, after the dialog is gone.
     */
    private void hideLoading(int disposeType, @Nullable R response) {
        HANDLER.removeCallbacksAndMessages(null);

        if (!TextUtils.isEmpty(mLoadingText)) {
            if (mBaseActivity != null && mBaseActivity.isLoading()) {
                //已经显示loading,延迟200ms再隐藏
                HANDLER.postDelayed(() -> mBaseActivity.hideLoadingDialog(),
                        TEXT_LOADING_VIEW_DELAY_CLOSE);
                //loading关闭后再回调
                HANDLER.postDelayed(() -> requestFinishAndDoDispose(disposeType, response),
                        TEXT_LOADING_VIEW_DELAY_CLOSE + 50);
            } else {
                requestFinishAndDoDispose(disposeType, response);
            }
        } else if (mSmartRefreshLayout == null) {
            requestFinishAndDoDispose(disposeType, response);
        } else {
            // A layout that is idle, or whose animation has no time left, is closed and called
            // back at once.
            long hideDelay = getRefreshAnimTimeLeft();
            if (!mSmartRefreshLayout.isRefreshing() && !mSmartRefreshLayout.isLoading() ||
                    hideDelay <= 0) {
                mSmartRefreshLayout.closeHeaderOrFooter();
                requestFinishAndDoDispose(disposeType, response);
                return;
            }
            // Example: 300 ms left and a 500 ms animation close the header at 300 ms and call back
            // at 300 + 500 + 50 = 850 ms.
            HANDLER.postDelayed(() -> mSmartRefreshLayout.closeHeaderOrFooter(), hideDelay);
            //刷新动画结束后再回调
            HANDLER.postDelayed(() -> requestFinishAndDoDispose(disposeType, response),
                    getRefreshAnimTime() + hideDelay + LOADING_CLOSE_DELAY_CALLBACK);
        }
    }

    /**
     * Hides along the same paths as hideLoading but never calls the hooks; the finish step runs at
     * once unless skipRequestFinish is true, even when the visual hide is delayed.
     */
    private void hideLoadingWithoutCallback(boolean skipRequestFinish) {
        HANDLER.removeCallbacksAndMessages(null);

        if (!TextUtils.isEmpty(mLoadingText)) {
            if (mBaseActivity != null && mBaseActivity.isLoading()) {
                //已经显示loading,延迟200ms再隐藏
                HANDLER.postDelayed(() -> {
                    // Runs up to 200 ms later, so the host may have died or the dialog closed
                    // meanwhile.
                    if (mBaseActivity == null) {
                        return;
                    }
                    if (mBaseActivity.isDestroyed() ||
                            mBaseActivity.isFinishing() ||
                            !mBaseActivity.isLoading()) {
                        return;
                    }
                    mBaseActivity.hideLoadingDialog();
                }, TEXT_LOADING_VIEW_DELAY_CLOSE);
            }
            if (skipRequestFinish) {
                return;
            }
            requestFinishAndUnDoDispose();
        } else if (mSmartRefreshLayout == null) {
            if (skipRequestFinish) {
                return;
            }
            requestFinishAndUnDoDispose();
        } else {
            long hideDelay = getRefreshAnimTimeLeft();
            if (!mSmartRefreshLayout.isRefreshing() && !mSmartRefreshLayout.isLoading() ||
                    hideDelay <= 0) {
                mSmartRefreshLayout.closeHeaderOrFooter();
                if (skipRequestFinish) {
                    return;
                }
                requestFinishAndUnDoDispose();
                return;
            }
            HANDLER.postDelayed(() -> {
                // The delayed close is skipped if the host is gone by the time it runs.
                if (mBaseFragment != null && (mBaseFragment.isFinishing() || mBaseFragment.isDetached())) {
                    return;
                }
                if (mBaseActivity != null &&
                        (mBaseActivity.isDestroyed() || mBaseActivity.isFinishing())) {
                    return;
                }
                mSmartRefreshLayout.closeHeaderOrFooter();
            }, hideDelay);

            if (skipRequestFinish) {
                return;
            }
            requestFinishAndUnDoDispose();
        }
    }

    /**
     * 获取header或者footer刷新的时间
     *
     * @return 如果header或者footer实现了{@link RefreshComponent} 则值大于0
     */
    private long getRefreshAnimTime() {
        // The footer is used for load-more and the header otherwise; with no component the result
        // is 0, which adds nothing to the callback delay.
        long refreshAnimTime = 0L;
        if (mLoadMore) {
            RefreshComponent footer = mSmartRefreshLayout.getRefreshFooter();
            if (footer != null) {
                refreshAnimTime = footer.getRefreshAnimTime();
            }
        } else {
            RefreshComponent header = mSmartRefreshLayout.getRefreshHeader();
            if (header != null) {
                refreshAnimTime = header.getRefreshAnimTime();
            }
        }
        return refreshAnimTime;
    }

    /**
     * 获取header或者footer刷新还剩下多久,真的结束动画
     *
     * @return 如果header或者footer实现了{@link RefreshComponent} 则值大于0
     */
    private long getRefreshAnimTimeLeft() {
        // A result of 0 or less makes both hide methods close the layout immediately.
        long refreshAnimTime = 0L;
        if (mLoadMore) {
            RefreshComponent footer = mSmartRefreshLayout.getRefreshFooter();
            if (footer != null) {
                refreshAnimTime = footer.getRefreshAnimTimeLeft();
            }
        } else {
            RefreshComponent header = mSmartRefreshLayout.getRefreshHeader();
            if (header != null) {
                refreshAnimTime = header.getRefreshAnimTimeLeft();
            }
        }
        return refreshAnimTime;
    }

    private void doDispose(int disposeType, @Nullable R response) {

        // A destroyed host or a cancelled request gets no hooks at all.
        if (isAttachParentOnDestroy() || mRequestCancel) {
            return;
        }

        // Only non-2 results update noMoreData; a code-10000 success leaves it as is.
        if (disposeType != 2) {
            setSmartRefreshLayoutNoMoreData(response);
        }
        // Error paths from onError pass a null response, giving null data and zero counts.
        T data = response == null ? null : response.getData();
        int totalRow = response == null ? 0 : response.getTotalRow();
        // Every overload in the chosen group is called in a fixed order, so a subclass overrides
        // just the one it needs.
        if (mLoadMore) {
            disposeLoadMore(disposeType, response);
            int generalPage = response == null ? 0 : response.getGeneralPage();
            int currentPage = response == null ? 0 : response.getCurrentPage();
            disposeLoadMore(disposeType, data, generalPage, currentPage);
            disposeLoadMore(disposeType, data, generalPage, currentPage, totalRow);
        } else {
            dispose(disposeType, response);
            dispose(disposeType, data);
            dispose(disposeType, data, totalRow);
        }

    }

    /**
     * noMoreData becomes true when generalPage > 0 and currentPage >= generalPage: 5/5 gives true,
     * 5/3 false, 0/any false.
     */
    private void setSmartRefreshLayoutNoMoreData(@Nullable Response<T> response) {
        if (mRequestCancel) {
            return;
        }
        //加载更多，设置noMoreData
        if (mCloseLoadingStrategy == CloseLoadingStrategy.ALL_RESULT || mLoadMore) {
            if (mSmartRefreshLayout != null && response != null) {
                mSmartRefreshLayout.justSetNoMoreData(
                        !(response.getGeneralPage() <= 0 || response.getGeneralPage() > response.getCurrentPage()));
            }
        }
    }

    /**
     * The type doubles as disposeType. Under ALL_RESULT the callback may be delayed, so the toast
     * can appear before it. The toast falls back to mFailedText when msg is empty.
     */
    protected final void requestError(
            int type, @Nullable String msg, @Nullable R response) {
        if (mCloseLoadingStrategy != CloseLoadingStrategy.NOT_CLOSE) {
            hideLoading(type, response);
        } else {
            requestFinishAndDoDispose(type, response);
        }

        //实际回调被取消了,就不往下执行了
        if (mRequestCancel) {
            return;
        }

        //展示错误信息
        if (mShowFailedToast && -3 != type) {
            if (TextUtils.isEmpty(msg)) {
                XToastUtil.showErrorToast(mFailedText);
            } else {
                XToastUtil.showErrorToast(msg);
            }
        }
    }

    /**
     * 请求结束回调
     *
     * @param errorType 2:code为10000, 其他正数:{@link #checkResponse}的返回值,
     *                  0或负数:请求失败
     */
    public void dispose(int errorType, @Nullable R response) {

    }

    /**
     * 上拉加载结束回调
     *
     * @param errorType 2:code为10000, 其他正数:{@link #checkResponse}的返回值,
     *                  0或负数:请求失败
     */
    public void disposeLoadMore(int errorType, @Nullable R response) {

    }

    /**
     * 请求结束回调
     *
     * @param errorType 2:code为10000, 其他正数:{@link #checkResponse}的返回值,
     *                  0或负数:请求失败
     */
    public void dispose(int errorType, @Nullable T data) {

    }

    /**
     * 请求结束回调
     *
     * @param errorType 2:code为10000, 其他正数:{@link #checkResponse}的返回值,
     *                  0或负数:请求失败
     */
    public void dispose(int errorType, @Nullable T data, int totalRow) {

    }

    /**
     * 上拉加载结束回调
     *
     * @param errorType 2:code为10000, 其他正数:{@link #checkResponse}的返回值,
     *                  0或负数:请求失败
     */
    public void disposeLoadMore(int errorType, @Nullable T data,
                                int generalPage, int currentPage) {

    }

    /**
     * 上拉加载结束回调
     *
     * @param errorType 2:code为10000, 其他正数:{@link #checkResponse}的返回值,
     *                  0或负数:请求失败
     */
    public void disposeLoadMore(int errorType, @Nullable T data,
                                int generalPage, int currentPage, int totalRow) {

    }

    /**
     * Static, so it reaches the observer only through its field, which is nulled after the first
     * destroy so repeated events do nothing.
     */
    private static class RequestLifeCycle implements LifecycleObserver {

        private BaseResponseObserver mResponseObserver;

        public RequestLifeCycle(BaseResponseObserver observer) {
            mResponseObserver = observer;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            // Loading is hidden and the finish step run before the destroyed flag is set, so the
            // request is still closed.
            if (mResponseObserver != null) {
                forceHideLoadingWithoutCallback(mResponseObserver, false);
                forceAttachParentOnDestroy(mResponseObserver);
                mResponseObserver = null;
            }
        }
    }

    /**
     * 在父组件销毁的时候通知请求结束,{@link BaseResponseObserver#mAttachParentOnDestroy
     * } 为true之后的任何请求回调都会被忽略
     *
     * @param observer observer
     */
    static void forceAttachParentOnDestroy(BaseResponseObserver observer) {
        // Static entry point used by RequestLifeCycle to set the destroyed flag.
        observer.attachParentOnDestroy();
    }

    /**
     * 强制隐藏,不回调onError/onNext/dispose等方法,只隐藏掉loading
     *
     * @param observer observer
     */
    static void forceHideLoadingWithoutCallback(BaseResponseObserver observer, boolean skipRequestFinish) {
        observer.hideLoadingWithoutCallback(skipRequestFinish);
    }
}
