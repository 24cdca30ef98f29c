/*
 * Extends the library's SmartRefreshLayout so callers can start a refresh or load-more in two
 * ways: through the library's animated path when silent is true, or otherwise by moving the
 * spinner straight to the header or footer height and entering the refreshing or loading state.
 * The short overloads work out a delay and a drag rate, then pass them to the two five-argument
 * methods. Those methods either post a Runnable on mHandler or run it at once. mViceState is set
 * before scheduling and checked again inside the Runnable, so a change during the delay cancels
 * the jump. Separately, touch dispatch hides refresh and load-more while the drag switches are
 * off.
 */
package com.belnoria.base.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.belnoria.base.Logger;
import com.belnoria.base.widget.refresh.api.RefreshFooter;
import com.belnoria.base.widget.refresh.api.RefreshHeader;
import com.belnoria.base.widget.refresh.api.RefreshLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;


public class XSmartRefreshLayout extends SmartRefreshLayout implements RefreshLayout {

    /**
     * Delay in milliseconds used by autoRefresh and autoRefreshAnimationOnly while the view is not
     * attached to a window; an attached view uses 0.
     */
    private static final int MIN_REFRESH_DURATION = 400;
    /**
     * Read only in dispatchTouchEvent, so it blocks pull-to-refresh by touch but leaves
     * mEnableRefresh, and with it non-silent autoRefresh, untouched.
     */
    private boolean mEnableDragRefresh = true;
    private boolean mEnableDragLoadMore = true;

    public XSmartRefreshLayout(Context context) {
        super(context);
    }

    public XSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean autoLoadMore(boolean silent) {
        // Load-more always uses a delay of 0, attached or not, unlike autoRefresh(boolean).
        return autoLoadMore(0, silent);
    }

    @Override
    public boolean autoLoadMore(int delayed, boolean silent) {
        // The height cancels out unless it is zero. With mFooterMaxDragRate 2 and mFooterHeight
        // 60, the rate is (1 + 0.5) * 60 / 60 = 1.5. With a height of 0, the numerator is 0 and
        // the divisor becomes 1, giving 0 rather than a float NaN.
        return XSmartRefreshLayout.this.autoLoadMore(delayed, mReboundDuration, (mFooterMaxDragRate / 2 + 0.5f) * mFooterHeight * 1f / (mFooterHeight == 0 ? 1 : mFooterHeight), false, silent);
    }

    /**
     * silent 为 true 时使用默认实现，否则直接移动到 Footer 高度并进入加载状态
     */
    @Override
    public boolean autoLoadMore(int delayed, int duration, float dragRate, boolean animationOnly, boolean silent) {
        // The silent path skips this method's state gate and no-more-data check; its result is
        // whatever the library's four-argument method returns.
        if (silent) {
            return super.autoLoadMore(delayed, duration, dragRate, animationOnly);
        } else if (mState == RefreshState.None && isEnableRefreshOrLoadMore(mEnableLoadMore)) {
            // If the footer already reports no more data, nothing is scheduled and the call
            // returns false, even when the state and enable check would allow it.
            if (!mFooterNoMoreData) {
                Runnable runnable = () -> {
                    // During a postDelayed wait the vice state may be replaced by another
                    // transition; in that case the jump is abandoned.
                    if (mViceState != RefreshState.Loading) {
                        return;
                    }
                    // Any running rebound animation is stopped and dropped so it cannot move the
                    // spinner after the jump below.
                    if (reboundAnimator != null) {
                        reboundAnimator.setDuration(0);
                        reboundAnimator.cancel();
                        reboundAnimator = null;
                    }
                    // The state passes through PullUpToLoad and then ReleaseToLoad in that order
                    // before the spinner is moved to minus the footer height.
                    mKernel.setState(RefreshState.PullUpToLoad);
                    mKernel.setState(RefreshState.ReleaseToLoad);
                    mKernel.moveSpinner(-mFooterHeight, false);
                    if (mRefreshFooter != null) {
                        // ReleaseToLoad is set again if mState has since changed, so
                        // setStateLoading always starts from it; setStateLoading receives the
                        // inverse of animationOnly.
                        if (mState != RefreshState.ReleaseToLoad) {
                            mKernel.setState(RefreshState.ReleaseToLoad);
                        }
                        setStateLoading(!animationOnly);
                    } else {
                        // With no footer there is nothing to show, so the state drops back to
                        // None.
                        mKernel.setState(RefreshState.None);
                    }
                };
                // Set before the Runnable is posted so that the check inside it can detect an
                // intervening change.
                setViceState(RefreshState.Loading);
                if (delayed > 0) {
                    mHandler.postDelayed(runnable, delayed);
                } else {
                    runnable.run();
                }
                // True means the load was started or scheduled, not that it will still take place
                // after a delay.
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean autoRefresh(boolean silent) {
        // Example: before attachment, autoRefresh(false) waits 400 ms and then runs the non-silent
        // jump.
        return autoRefresh(mAttachedToWindow ? 0 : MIN_REFRESH_DURATION, silent);
    }

    @Override
    public boolean autoRefresh(int delayed, boolean silent) {
        // Same formula as for the footer: mHeaderMaxDragRate 2.5 gives 1.25 + 0.5 = 1.75 for any
        // non-zero mHeaderHeight, and 0 when the height is zero.
        return autoRefresh(delayed, mReboundDuration, (mHeaderMaxDragRate / 2 + 0.5f) * mHeaderHeight * 1f / (mHeaderHeight == 0 ? 1 : mHeaderHeight), false, silent);
    }

    /**
     * silent 为 true 时使用默认实现，否则直接移动到 Header 高度并进入刷新状态
     */
    @Override
    public boolean autoRefresh(int delayed, int duration, float dragRate, boolean animationOnly, boolean silent) {
        if (silent) {
            return super.autoRefresh(delayed, duration, dragRate, animationOnly);
        }
        // Unlike load-more, there is no no-more-data check here; only the None state and
        // isEnableRefreshOrLoadMore(mEnableRefresh) decide.
        if (mState == RefreshState.None && isEnableRefreshOrLoadMore(mEnableRefresh)) {
            Runnable runnable = () -> {
                // Abandons the jump if the Refreshing vice state was replaced while the Runnable
                // waited.
                if (mViceState != RefreshState.Refreshing) {
                    return;
                }
                if (reboundAnimator != null) {
                    reboundAnimator.setDuration(0);
                    reboundAnimator.cancel();
                    reboundAnimator = null;
                }
                mKernel.setState(RefreshState.PullDownToRefresh);
                mKernel.setState(RefreshState.ReleaseToRefresh);
                // A positive offset, the mirror of the -mFooterHeight used for load-more.
                mKernel.moveSpinner(mHeaderHeight, false);
                if (mRefreshHeader != null) {
                    if (mState != RefreshState.ReleaseToRefresh) {
                        mKernel.setState(RefreshState.ReleaseToRefresh);
                    }
                    // An animationOnly of true passes false here, the same inversion as in
                    // autoLoadMore.
                    setStateRefreshing(!animationOnly);
                } else {
                    mKernel.setState(RefreshState.None);
                }
            };
            setViceState(RefreshState.Refreshing);
            if (delayed > 0) {
                mHandler.postDelayed(runnable, delayed);
            } else {
                runnable.run();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean autoRefreshAnimationOnly(boolean silent) {
        return autoRefreshAnimationOnly(mAttachedToWindow ? 0 : MIN_REFRESH_DURATION, silent);
    }

    @Override
    public boolean autoRefreshAnimationOnly(int delayed, boolean silent) {
        // Uses the autoRefresh drag-rate formula but forces animationOnly to true.
        return autoRefresh(delayed, mReboundDuration, (mHeaderMaxDragRate / 2 + 0.5f) * mHeaderHeight * 1f / (mHeaderHeight == 0 ? 1 : mHeaderHeight), true, silent);
    }

    @Override
    public boolean autoLoadMoreAnimationOnly(boolean silent) {
        return autoLoadMoreAnimationOnly(0, silent);
    }

    @Override
    public boolean autoLoadMoreAnimationOnly(int delayed, boolean silent) {
        // Uses the footer drag-rate formula with animationOnly forced to true.
        return autoLoadMore(delayed, mReboundDuration, (mFooterMaxDragRate / 2 + 0.5f) * mFooterHeight * 1f / (mFooterHeight == 0 ? 1 : mFooterHeight), true, silent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 禁止拖动刷新/加载时，在分发事件期间临时关闭对应功能
        boolean enableRefresh = mEnableRefresh;
        boolean enableLoadMore = mEnableLoadMore;
        // The saved values are written back after dispatch, so setEnableRefresh, setEnableLoadMore
        // and the non-silent auto methods outside touch handling see the caller's settings.
        if (!mEnableDragRefresh) {
            mEnableRefresh = false;
        }
        if (!mEnableDragLoadMore) {
            mEnableLoadMore = false;
        }
        // Any Exception from the library's dispatch is swallowed, and the event is then reported
        // as not consumed.
        boolean result = false;
        try {
            result = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            // do nothing
        }
        // Runs after the catch, so the flags are restored even when dispatch threw an Exception.
        mEnableRefresh = enableRefresh;
        mEnableLoadMore = enableLoadMore;
        return result;
    }

    @Override
    public void setEnableDragRefresh(boolean enable) {
        mEnableDragRefresh = enable;
    }

    @Override
    public void setEnableDragLoadMore(boolean enable) {
        mEnableDragLoadMore = enable;
    }

    @Override
    public @Nullable
    RefreshHeader getRefreshHeader() {
        RefreshHeader header = null;
        com.scwang.smart.refresh.layout.api.RefreshHeader refreshHeader = super.getRefreshHeader();
        // A header set through the library API that does not implement this package's
        // RefreshHeader gives null rather than a cast failure.
        if (refreshHeader instanceof RefreshHeader) {
            header = (RefreshHeader) refreshHeader;
        }
        return header;
    }

    @Override
    public @Nullable
    RefreshFooter getRefreshFooter() {
        RefreshFooter footer = null;
        com.scwang.smart.refresh.layout.api.RefreshFooter refreshFooter = super.getRefreshFooter();
        // Same rule for footers: only this package's RefreshFooter is returned.
        if (refreshFooter instanceof RefreshFooter) {
            footer = (RefreshFooter) refreshFooter;
        }
        return footer;
    }

    /**
     * 仅修改没有更多数据的状态并通知 Footer
     */
    @Override
    public XSmartRefreshLayout justSetNoMoreData(boolean noMoreData) {
        // Passing the current value does nothing, so the footer is notified only when the value
        // changes.
        if (mFooterNoMoreData != noMoreData) {
            mFooterNoMoreData = noMoreData;
            // Footers that implement only the library's RefreshFooter get no call, and
            // mFooterNoMoreDataEffective keeps its old value.
            if (mRefreshFooter instanceof RefreshFooter) {
                if (((RefreshFooter) mRefreshFooter).setNoMoreData(noMoreData)) {
                    mFooterNoMoreDataEffective = true;//又变成有效的了 (新的Footer支持 NoMoreData)
                } else {
                    mFooterNoMoreDataEffective = false;
                    // The exception is created and its stack trace printed, but it is never
                    // thrown, so the call goes on and mFooterNoMoreData keeps the new value.
                    new RuntimeException("Footer:" + mRefreshFooter + " NoMoreData is not supported.(不支持NoMoreData，请使用[XClassicsFooter]或者[自定义Footer并实现setNoMoreData方法且返回true])").printStackTrace();
                }
            }
        }
        return this;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            // Any Exception from the library's layout pass is logged through Logger and not
            // rethrown.
            super.onLayout(changed, l, t, r, b);
        }catch (Exception e){
            Logger.printStackTrace(e);
        }
    }
}
