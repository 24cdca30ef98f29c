/*
 * Declares the public API of XSmartRefreshLayout on top of the library's RefreshLayout. Most
 * members return the library type. The auto-refresh and auto-load-more families gain a silent flag
 * that picks between the library's animated start and XSmartRefreshLayout's direct jump.
 * justSetNoMoreData and the two drag switches are added; justSetNoMoreData returns the concrete
 * class, which ties this interface to that implementation. In the implementation, the short
 * overloads work out the delay, duration and drag rate, then end in the five-argument forms.
 */
package com.belnoria.base.widget.refresh.api;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnoria.base.widget.refresh.XSmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;


import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider;

/**
 * Contract implemented by XSmartRefreshLayout, adding silent variants, drag-only switches and
 * justSetNoMoreData to com.scwang.smart.refresh.layout.api.RefreshLayout.
 */
public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {


    @Override
    @NonNull
    RefreshState getState();

    @Override
    @NonNull
    ViewGroup getLayout();

    /**
     * Declared with the library type; XSmartRefreshLayout narrows the return to this package's
     * RefreshHeader and returns null for any other header.
     */
    @Nullable
    com.scwang.smart.refresh.layout.api.RefreshHeader getRefreshHeader();

    /**
     * Narrowed the same way in XSmartRefreshLayout, returning null for footers outside this
     * package's RefreshFooter.
     */
    @Nullable
    com.scwang.smart.refresh.layout.api.RefreshFooter getRefreshFooter();


    boolean isRefreshing();

    boolean isLoading();

    /**
     * Annotated for the range 0 to 1.
     */
    com.scwang.smart.refresh.layout.api.RefreshLayout setDragRate(@FloatRange(from = 0, to = 1) float rate);

    /**
     * Range 1 to 10. The implementation's default auto-refresh drag rate is this value / 2 + 0.5,
     * so 1 gives 1.0 and 10 gives 5.5 whenever the header height is non-zero.
     */
    com.scwang.smart.refresh.layout.api.RefreshLayout setHeaderMaxDragRate(@FloatRange(from = 1, to = 10) float rate);

    /**
     * Same range; it feeds the default auto-load-more drag rate through the same formula, using
     * the footer height.
     */
    com.scwang.smart.refresh.layout.api.RefreshLayout setFooterMaxDragRate(@FloatRange(from = 1, to = 10) float rate);

    com.scwang.smart.refresh.layout.api.RefreshLayout setHeaderTriggerRate(@FloatRange(from = 0, to = 1) float rate);

    com.scwang.smart.refresh.layout.api.RefreshLayout setFooterTriggerRate(@FloatRange(from = 0, to = 1) float rate);


    /**
     * Accepts the library type, so any header can be set here, but
     * XSmartRefreshLayout.getRefreshHeader returns null for one that does not implement this
     * package's RefreshHeader.
     */
    com.scwang.smart.refresh.layout.api.RefreshLayout setRefreshHeader(@NonNull com.scwang.smart.refresh.layout.api.RefreshHeader header);

    /**
     * Likewise, a footer that is not this package's RefreshFooter is accepted, but it is neither
     * returned by getRefreshFooter nor notified by justSetNoMoreData.
     */
    com.scwang.smart.refresh.layout.api.RefreshLayout setRefreshFooter(@NonNull com.scwang.smart.refresh.layout.api.RefreshFooter footer);

    com.scwang.smart.refresh.layout.api.RefreshLayout setRefreshHeader(@NonNull com.scwang.smart.refresh.layout.api.RefreshHeader header, int width, int height);

    com.scwang.smart.refresh.layout.api.RefreshLayout setRefreshFooter(@NonNull com.scwang.smart.refresh.layout.api.RefreshFooter footer, int width, int height);

    com.scwang.smart.refresh.layout.api.RefreshLayout setRefreshContent(@NonNull View content);

    com.scwang.smart.refresh.layout.api.RefreshLayout setRefreshContent(@NonNull View content, int width, int height);


    com.scwang.smart.refresh.layout.api.RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    com.scwang.smart.refresh.layout.api.RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    com.scwang.smart.refresh.layout.api.RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    com.scwang.smart.refresh.layout.api.RefreshLayout setOnMultiListener(com.scwang.smart.refresh.layout.listener.OnMultiListener listener);

    /**
     * mEnableRefresh also gates non-silent autoRefresh; setEnableDragRefresh(false) only hides it
     * during touch dispatch.
     */
    com.scwang.smart.refresh.layout.api.RefreshLayout setEnableRefresh(boolean enabled);

    /**
     * mEnableLoadMore likewise gates non-silent autoLoadMore and is only hidden during touch
     * dispatch by setEnableDragLoadMore(false).
     */
    com.scwang.smart.refresh.layout.api.RefreshLayout setEnableLoadMore(boolean enabled);

    com.scwang.smart.refresh.layout.api.RefreshLayout setEnableClipHeaderWhenFixedBehind(boolean enabled);

    com.scwang.smart.refresh.layout.api.RefreshLayout setEnableClipFooterWhenFixedBehind(boolean enabled);

    com.scwang.smart.refresh.layout.api.RefreshLayout setEnableHeaderTranslationContent(boolean enabled);

    com.scwang.smart.refresh.layout.api.RefreshLayout setEnableFooterTranslationContent(boolean enabled);

    @Override
    com.scwang.smart.refresh.layout.api.RefreshLayout setEnableScrollContentWhenRefreshed(boolean enabled);

    @Override
    com.scwang.smart.refresh.layout.api.RefreshLayout setEnableScrollContentWhenLoaded(boolean enabled);

    @Override
    com.scwang.smart.refresh.layout.api.RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled);

    @Override
    com.scwang.smart.refresh.layout.api.RefreshLayout setEnableNestedScroll(boolean enabled);

    com.scwang.smart.refresh.layout.api.RefreshLayout setEnableOverScrollDrag(boolean enabled);

    com.scwang.smart.refresh.layout.api.RefreshLayout setEnableOverScrollBounce(boolean enabled);

    com.scwang.smart.refresh.layout.api.RefreshLayout setEnablePureScrollMode(boolean enabled);

    com.scwang.smart.refresh.layout.api.RefreshLayout setEnableAutoLoadMore(boolean enabled);

    @Override
    com.scwang.smart.refresh.layout.api.RefreshLayout setEnableFooterFollowWhenNoMoreData(boolean enabled);

    @Override
    com.scwang.smart.refresh.layout.api.RefreshLayout setDisableContentWhenRefresh(boolean disable);

    @Override
    com.scwang.smart.refresh.layout.api.RefreshLayout setDisableContentWhenLoading(boolean disable);

    /**
     * Each height and inset setter comes in a pair: a float form whose parameter is in dp and an
     * int form whose parameter is in px.
     */
    com.scwang.smart.refresh.layout.api.RefreshLayout setFooterHeight(float dp);

    com.scwang.smart.refresh.layout.api.RefreshLayout setFooterHeightPx(int px);

    com.scwang.smart.refresh.layout.api.RefreshLayout setHeaderHeight(float dp);

    com.scwang.smart.refresh.layout.api.RefreshLayout setHeaderHeightPx(int px);

    com.scwang.smart.refresh.layout.api.RefreshLayout setHeaderInsetStart(float dp);

    com.scwang.smart.refresh.layout.api.RefreshLayout setHeaderInsetStartPx(int px);

    com.scwang.smart.refresh.layout.api.RefreshLayout setFooterInsetStart(float dp);

    com.scwang.smart.refresh.layout.api.RefreshLayout setFooterInsetStartPx(int px);

    com.scwang.smart.refresh.layout.api.RefreshLayout setFixedHeaderViewId(@IdRes int id);

    com.scwang.smart.refresh.layout.api.RefreshLayout setFixedFooterViewId(@IdRes int id);

    com.scwang.smart.refresh.layout.api.RefreshLayout setHeaderTranslationViewId(@IdRes int id);

    com.scwang.smart.refresh.layout.api.RefreshLayout setFooterTranslationViewId(@IdRes int id);

    com.scwang.smart.refresh.layout.api.RefreshLayout setReboundInterpolator(@NonNull Interpolator interpolator);

    /**
     * The short auto overloads in XSmartRefreshLayout pass mReboundDuration as their duration
     * argument.
     */
    com.scwang.smart.refresh.layout.api.RefreshLayout setReboundDuration(int duration);

    com.scwang.smart.refresh.layout.api.RefreshLayout setScrollBoundaryDecider(ScrollBoundaryDecider boundary);

    com.scwang.smart.refresh.layout.api.RefreshLayout setPrimaryColorsId(@ColorRes int... colorId);

    com.scwang.smart.refresh.layout.api.RefreshLayout setPrimaryColors(@ColorInt int... colors);

    com.scwang.smart.refresh.layout.api.RefreshLayout closeHeaderOrFooter();

    com.scwang.smart.refresh.layout.api.RefreshLayout resetNoMoreData();


    /**
     * The no-argument form is not overridden by XSmartRefreshLayout; only the forms with a silent
     * flag are.
     */
    boolean autoRefresh();

    /**
     * The delay is 0 when the view is attached to a window and 400 ms otherwise.
     */
    boolean autoRefresh(boolean silent);

    boolean autoRefresh(int delay);

    boolean autoRefresh(int delay, boolean silent);

    /**
     * The library's own form; XSmartRefreshLayout's silent path passes its arguments to it
     * unchanged.
     */
    boolean autoRefresh(int delay, int duration, float dragRate, boolean animationOnly);

    /**
     * XSmartRefreshLayout's implementation takes the fourth boolean as animationOnly and the fifth
     * as silent, going by position rather than by the names here.
     */
    boolean autoRefresh(int delay, int duration, float dragRate, boolean silent, boolean animationOnly);

    /**
     * Same delay rule as autoRefresh(boolean), with animationOnly forced to true.
     */
    boolean autoRefreshAnimationOnly(boolean silent);

    boolean autoRefreshAnimationOnly();

    boolean autoRefreshAnimationOnly(int delay, boolean silent);

    //<editor-fold desc="LoadMore">

    boolean autoLoadMore();

    /**
     * The delay is always 0 here, whether attached or not.
     */
    boolean autoLoadMore(boolean silent);

    boolean autoLoadMore(int delay);

    boolean autoLoadMore(int delay, boolean silent);

    boolean autoLoadMore(int delay, int duration, float dragRate, boolean animationOnly);

    /**
     * The non-silent form returns false without scheduling anything when the state is not None,
     * the load-more enable check fails or no-more-data is set. Otherwise it returns true, even if
     * the delayed jump is later abandoned.
     */
    boolean autoLoadMore(int delay, int duration, float dragRate, boolean animationOnly, boolean silent);

    /**
     * Delay 0 and animationOnly forced to true, otherwise the same as autoLoadMore(boolean).
     */
    boolean autoLoadMoreAnimationOnly(boolean silent);

    boolean autoLoadMoreAnimationOnly();

    boolean autoLoadMoreAnimationOnly(int delay, boolean silent);

    //</editor-fold>

    //<editor-fold desc="FinishRefresh">


    com.scwang.smart.refresh.layout.api.RefreshLayout finishRefresh();

    com.scwang.smart.refresh.layout.api.RefreshLayout finishRefresh(int delay);

    com.scwang.smart.refresh.layout.api.RefreshLayout finishRefresh(boolean success);

    /**
     * noMoreData is a boxed Boolean here, so null can be passed, unlike the primitive boolean in
     * finishLoadMore(int, boolean, boolean).
     */
    com.scwang.smart.refresh.layout.api.RefreshLayout finishRefresh(int delay, boolean success, Boolean noMoreData);

    com.scwang.smart.refresh.layout.api.RefreshLayout finishRefreshWithNoMoreData();

    //</editor-fold>

    //<editor-fold desc="FinishLoadMore">


    com.scwang.smart.refresh.layout.api.RefreshLayout finishLoadMore();

    com.scwang.smart.refresh.layout.api.RefreshLayout finishLoadMore(int delay);

    com.scwang.smart.refresh.layout.api.RefreshLayout finishLoadMore(boolean success);

    com.scwang.smart.refresh.layout.api.RefreshLayout finishLoadMore(int delay, boolean success, boolean noMoreData);

    com.scwang.smart.refresh.layout.api.RefreshLayout finishLoadMoreWithNoMoreData();

    /**
     * The library setter. justSetNoMoreData below changes only the flag and the footer, and only
     * when the value differs.
     */
    com.scwang.smart.refresh.layout.api.RefreshLayout setNoMoreData(boolean noMoreData);

    /**
     * Returns XSmartRefreshLayout rather than the library type, so calls can be chained on the
     * concrete class.
     */
    XSmartRefreshLayout justSetNoMoreData(boolean noMoreData);


    /**
     * Affects touch dispatch only: while false, pulling to refresh is blocked, yet autoRefresh
     * still runs if refresh is enabled.
     */
    void setEnableDragRefresh(boolean enable);


    /**
     * Affects touch dispatch only: while false, dragging up to load is blocked, yet autoLoadMore
     * still runs if load-more is enabled.
     */
    void setEnableDragLoadMore(boolean enable);


}
