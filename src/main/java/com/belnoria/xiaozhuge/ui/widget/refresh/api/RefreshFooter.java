package com.belnoria.xiaozhuge.ui.widget.refresh.api;

import androidx.annotation.RestrictTo;


/**
 * Footer component interface
 * 尾部刷新组件接口
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public interface RefreshFooter extends com.scwang.smart.refresh.layout.api.RefreshFooter, RefreshComponent {

    /**
     * Sets whether all data has been loaded
     * 设置是否全部加载完成
     *
     * @param noMoreData Whether or not Footer 是否全部加载完成，如果加载完成则没有加载更多了。
     * @return Whether the refresh Footer support the operation 刷新Footer是否支持此操作
     */
    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP})
    boolean setNoMoreData(boolean noMoreData);

}
