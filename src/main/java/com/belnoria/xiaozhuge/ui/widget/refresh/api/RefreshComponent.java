package com.belnoria.xiaozhuge.ui.widget.refresh.api;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;


/**
 * 用于刷新的组件的接口 Implement of components(interface RefreshHeader and RefreshFooter) use to refresh
 */
public interface RefreshComponent extends com.scwang.smart.refresh.layout.api.RefreshComponent {

    /**
     * Callback when RefreshHeader or RefreshFooter finish refreshing or loading
     * 刷新或者加载完成时候的回调
     *
     * @param layout  The RefreshLayout object RefreshLayout对象
     * @param success Whether refreshing is successful 刷新或者加载是否成功
     * @return The delay time that the animation maintains, if returned to 0 will not delay
     * 返回动画持续的时间,如果返回0则不延时
     */
    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    int onFinish(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout, boolean success);

    /**
     * Callback when the drag is released
     * 手势释放时的回调
     *
     * @param kernel        The RefreshLayout object RefreshLayout对象
     * @param height        高度
     * @param maxDragHeight 最大拖动高度
     */
    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onReleased(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout kernel, int height, int maxDragHeight);

    /***
     * Gesture movement in progress
     * 手势移动进行中
     * @param isDragging 是否在拖拽中,否则就是松手回弹中状态
     * @param percent This value is the percentage of the current pull, and the sign of the direction, that is,
     * percent&lt;0 is the pull up, percent&gt;0 is the pull down, the Footer same
     * 此值为相对当前 Header Footer 形变百分比，并且有方向符号，即 percent&lt;0 为上拉，percent&gt;0 为下拉
     * @param offset The moving pixels 移动像素数
     * @param height The height of the header or footer  Header 或 Footer 高度
     * @param maxDragHeight The maximum height that can be dragged 最大拖动高度
     */
    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);


    /**
     * Get the total life of animation
     * 获取动画的总寿命
     */
    long getRefreshAnimTime();

    /**
     * Get the duration of time left in the animation
     * 当在刷新的时候获取动画剩余存活时长
     */
    long getRefreshAnimTimeLeft();

}
