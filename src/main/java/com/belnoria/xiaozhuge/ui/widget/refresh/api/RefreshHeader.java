package com.belnoria.xiaozhuge.ui.widget.refresh.api;

import d.j.a.b.d.b.d_2;

/**
 * 头部刷新组件接口 * Header component interface
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public interface RefreshHeader extends d_2, RefreshComponent {

    //空接口
}
