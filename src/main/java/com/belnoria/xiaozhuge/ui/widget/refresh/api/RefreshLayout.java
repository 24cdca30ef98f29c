package com.belnoria.xiaozhuge.ui.widget.refresh.api;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;


/**
 * Smart refresh layout interface
 * An interface that exposes certain function calls to the outside 对外暴露特定函数调用的接口
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {


    /**
     * 只执行上拉加载动画
     *
     * @param animationOnly 只实现动画不触发加载相关接口
     */
    @SuppressWarnings("UnusedReturnValue")
    boolean autoLoadMoreAnimationOnly(boolean animationOnly);


    /**
     * Automatically pull up to load
     * 自动上拉加载
     */
    boolean autoLoadMore();

    /**
     * 自动上拉加载
     *
     * @param delayed 延迟开始时间
     */
    boolean autoLoadMore(int delayed);

    /**
     * 自动上拉加载
     *
     * @param delayed       延迟开始时间
     * @param duration      回弹动画时间,单位毫秒
     * @param dragRate      拉动因子
     * @param animationOnly 只实现动画不触发加载相关接口
     */
    boolean autoLoadMore(int delayed, int duration, float dragRate, boolean animationOnly);

    /**
     * Animated state machine
     * 自动加载状态机
     *
     * @param delayed        Delayed start time 延迟开始时间
     * @param duration       Rebound animation time, in ms 回弹动画时间,单位毫秒
     * @param dragRate       Pull factor 拉动因子
     * @param animationOnly  Only implements animation without triggering load related interfaces 只实现动画不触发加载相关接口
     * @param noMoreData     Whether there's no more data after success 成功后是否无更多数据
     */
    boolean autoLoadMore(int delayed, int duration, float dragRate, boolean animationOnly, boolean noMoreData);

    /**
     * 自动上拉加载
     *
     * @param delayed       延迟开始时间
     * @param animationOnly 只实现动画不触发加载相关接口
     */
    boolean autoLoadMore(int delayed, boolean animationOnly);

    /**
     * 自动上拉加载
     *
     * @param animationOnly 只实现动画不触发加载相关接口
     */
    boolean autoLoadMore(boolean animationOnly);

    /**
     * 只执行上拉加载动画
     */
    boolean autoLoadMoreAnimationOnly();

    /**
     * 只执行上拉加载动画
     *
     * @param delayed 延迟开始时间
     * @param finish  动画完成后是否结束
     */
    boolean autoLoadMoreAnimationOnly(int delayed, boolean finish);

    /**
     * 设置是否还有更多数据
     *
     * @param noMoreData 是否没有更多数据，即: 是否允许上拉加载 ， true 不能上拉加载 ， false 能上拉加载
     */
    GSmartRefreshLayout justSetNoMoreData(boolean noMoreData);

    /**
     * 自动下拉刷新
     */
    boolean autoRefresh();

    /**
     * 自动下拉刷新
     *
     * @param delayed The delay start time 延迟开始时间
     */
    boolean autoRefresh(int delayed);

    /**
     * Start automatic refresh
     * 开始自动刷新
     *
     * @param delayed        Delayed start time 延迟开始时间
     * @param duration       Rebound animation time, in ms 回弹动画时间,单位毫秒
     * @param dragRate       Drop-down pull factor 下拉拉动因子
     * @param animationOnly  Only implements animation without triggering refresh related interfaces 只实现动画不触发刷新相关接口
     */
    boolean autoRefresh(int delayed, int duration, float dragRate, boolean animationOnly);

    /**
     * 开始自动刷新
     *
     * @param delayed       延迟开始时间
     * @param duration      回弹动画时间,单位毫秒
     * @param dragRate      下拉拉动因子
     * @param animationOnly 只实现动画不触发刷新相关接口
     * @param noMoreData    成功后是否无更多数据
     */
    boolean autoRefresh(int delayed, int duration, float dragRate, boolean animationOnly, boolean noMoreData);

    /**
     * 开始自动刷新
     *
     * @param delayed       延迟开始时间
     * @param animationOnly 只实现动画不触发刷新相关接口
     */
    boolean autoRefresh(int delayed, boolean animationOnly);

    /**
     * 开始自动刷新
     *
     * @param animationOnly 只实现动画不触发刷新相关接口
     */
    boolean autoRefresh(boolean animationOnly);

    /**
     * 只执行下拉刷新动画
     */
    boolean autoRefreshAnimationOnly();

    /**
     * 只执行下拉刷新动画
     *
     * @param animationOnly  Only implements animation without triggering refresh related interfaces 只实现动画不触发刷新相关接口
     */
    boolean autoRefreshAnimationOnly(boolean animationOnly);

    /**
     * 只执行下拉刷新动画
     *
     * @param delayed 延迟开始时间
     * @param finish  动画完成后是否结束
     */
    boolean autoRefreshAnimationOnly(int delayed, boolean finish);

    /**
     * 设置是否允许拖动上拉加载
     *
     * @param enabled 是否允许
     */
    void setEnableDragLoadMore(boolean enabled);

    /**
     * 设置是否允许拖动下拉刷新
     *
     * @param enabled 是否允许
     */
    void setEnableDragRefresh(boolean enabled);

    /**
     * Get the Header(It is not modifiable)
     * 获取Header(请勿修改)
     */
    @Nullable
    com.scwang.smart.refresh.layout.api.RefreshHeader getRefreshHeader();

    /**
     * Get the Footer(It is not modifiable)
     * 获取Footer(请勿修改)
     */

    @Nullable
    com.scwang.smart.refresh.layout.api.RefreshFooter getRefreshFooter();
}
