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

import hf.c_2;
import hf.d_2;
import hf.f_2;

import kf.e_2;
import kf.g_2;
import kf.h_2;
import kf.j_2;

/**
 * Contract implemented by XSmartRefreshLayout, adding silent variants, drag-only switches and
 * justSetNoMoreData to f_2.
 */
public interface RefreshLayout extends f_2 {


    @Override
    @NonNull
    RefreshState getState();

    @Override
    @NonNull
    ViewGroup getLayout();

    /**
     * XSmartRefreshLayout narrows this to RefreshHeader and returns null for any other header
     * type.
     */
    @Nullable
    d_2 getRefreshHeader();

    /**
     * XSmartRefreshLayout narrows this to RefreshFooter and returns null for any other footer
     * type.
     */
    @Nullable
    c_2 getRefreshFooter();


    boolean isRefreshing();

    boolean isLoading();

    /**
     * The rate is limited to the range 0 to 1.
     */
    f_2 setDragRate(@FloatRange(from = 0, to = 1) float rate);

    /**
     * The header max drag rate is limited to 1 to 10; auto refresh derives its drag rate from this
     * value as rate / 2 + 0.5.
     */
    f_2 setHeaderMaxDragRate(@FloatRange(from = 1, to = 10) float rate);

    /**
     * The footer max drag rate is limited to 1 to 10; auto load more derives its drag rate from
     * this value the same way.
     */
    f_2 setFooterMaxDragRate(@FloatRange(from = 1, to = 10) float rate);

    f_2 setHeaderTriggerRate(@FloatRange(from = 0, to = 1) float rate);

    f_2 setFooterTriggerRate(@FloatRange(from = 0, to = 1) float rate);


    f_2 setRefreshHeader(@NonNull d_2 header);

    f_2 setRefreshFooter(@NonNull c_2 footer);

    f_2 setRefreshHeader(@NonNull d_2 header, int width, int height);

    f_2 setRefreshFooter(@NonNull c_2 footer, int width, int height);

    f_2 setRefreshContent(@NonNull View content);

    f_2 setRefreshContent(@NonNull View content, int width, int height);


    f_2 setOnRefreshListener(g_2 listener);

    f_2 setOnLoadMoreListener(e_2 listener);

    f_2 setOnRefreshLoadMoreListener(h_2 listener);

    f_2 setOnMultiListener(kf.f_2 listener);

    f_2 setEnableRefresh(boolean enabled);

    f_2 setEnableLoadMore(boolean enabled);

    f_2 setEnableClipHeaderWhenFixedBehind(boolean enabled);

    f_2 setEnableClipFooterWhenFixedBehind(boolean enabled);

    f_2 setEnableHeaderTranslationContent(boolean enabled);

    f_2 setEnableFooterTranslationContent(boolean enabled);

    @Override
    f_2 setEnableScrollContentWhenRefreshed(boolean enabled);

    @Override
    f_2 setEnableScrollContentWhenLoaded(boolean enabled);

    @Override
    f_2 setEnableLoadMoreWhenContentNotFull(boolean enabled);

    @Override
    f_2 setEnableNestedScroll(boolean enabled);

    f_2 setEnableOverScrollDrag(boolean enabled);

    f_2 setEnableOverScrollBounce(boolean enabled);

    f_2 setEnablePureScrollMode(boolean enabled);

    f_2 setEnableAutoLoadMore(boolean enabled);

    @Override
    f_2 setEnableFooterFollowWhenNoMoreData(boolean enabled);

    @Override
    f_2 setDisableContentWhenRefresh(boolean disable);

    @Override
    f_2 setDisableContentWhenLoading(boolean disable);

    f_2 setFooterHeight(float dp);

    f_2 setFooterHeightPx(int px);

    f_2 setHeaderHeight(float dp);

    f_2 setHeaderHeightPx(int px);

    f_2 setHeaderInsetStart(float dp);

    f_2 setHeaderInsetStartPx(int px);

    f_2 setFooterInsetStart(float dp);

    f_2 setFooterInsetStartPx(int px);

    f_2 setFixedHeaderViewId(@IdRes int id);

    f_2 setFixedFooterViewId(@IdRes int id);

    f_2 setHeaderTranslationViewId(@IdRes int id);

    f_2 setFooterTranslationViewId(@IdRes int id);

    f_2 setReboundInterpolator(@NonNull Interpolator interpolator);

    f_2 setReboundDuration(int duration);

    f_2 setScrollBoundaryDecider(j_2 boundary);

    f_2 setPrimaryColorsId(@ColorRes int... colorId);

    f_2 setPrimaryColors(@ColorInt int... colors);

    f_2 closeHeaderOrFooter();

    f_2 resetNoMoreData();


    boolean autoRefresh();

    /**
     * When silent is true the inherited animation is used; when false the layout goes directly to
     * the header height and refreshes.
     */
    boolean autoRefresh(boolean silent);

    boolean autoRefresh(int delay);

    boolean autoRefresh(int delay, boolean silent);

    boolean autoRefresh(int delay, int duration, float dragRate, boolean animationOnly);

    boolean autoRefresh(int delay, int duration, float dragRate, boolean silent, boolean animationOnly);

    boolean autoRefreshAnimationOnly(boolean silent);

    boolean autoRefreshAnimationOnly();

    boolean autoRefreshAnimationOnly(int delay, boolean silent);

    //<editor-fold desc="LoadMore">

    boolean autoLoadMore();

    /**
     * Same silent rule as autoRefresh, using the footer; returns false after no-more-data is set.
     */
    boolean autoLoadMore(boolean silent);

    boolean autoLoadMore(int delay);

    boolean autoLoadMore(int delay, boolean silent);

    boolean autoLoadMore(int delay, int duration, float dragRate, boolean animationOnly);

    /**
     * Returns false unless the state is RefreshState.None and load more is enabled.
     */
    boolean autoLoadMore(int delay, int duration, float dragRate, boolean animationOnly, boolean silent);

    boolean autoLoadMoreAnimationOnly(boolean silent);

    boolean autoLoadMoreAnimationOnly();

    boolean autoLoadMoreAnimationOnly(int delay, boolean silent);

    //</editor-fold>

    //<editor-fold desc="FinishRefresh">


    f_2 finishRefresh();

    f_2 finishRefresh(int delay);

    f_2 finishRefresh(boolean success);

    f_2 finishRefresh(int delay, boolean success, Boolean noMoreData);

    f_2 finishRefreshWithNoMoreData();

    //</editor-fold>

    //<editor-fold desc="FinishLoadMore">


    f_2 finishLoadMore();

    f_2 finishLoadMore(int delay);

    f_2 finishLoadMore(boolean success);

    f_2 finishLoadMore(int delay, boolean success, boolean noMoreData);

    f_2 finishLoadMoreWithNoMoreData();

    f_2 setNoMoreData(boolean noMoreData);

    /**
     * Changes only the flag and notifies the footer; it returns the concrete layout type.
     */
    XSmartRefreshLayout justSetNoMoreData(boolean noMoreData);


    /**
     * Blocks only touch-driven refresh; autoRefresh still works.
     */
    void setEnableDragRefresh(boolean enable);


    /**
     * Blocks only touch-driven load more; autoLoadMore still works.
     */
    void setEnableDragLoadMore(boolean enable);


}
