package com.belnoria.xiaozhuge.ui.widget.refresh.api;


/**
 * 头部刷新组件接口 * Header component interface
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public interface RefreshHeader extends com.scwang.smart.refresh.layout.api.RefreshHeader, RefreshComponent {

    //空接口
}
