/*
 * Extends the library's Material header so the spinner circle scales up when a refresh opens
 * without a drag, and scales down when a refresh finishes or a released pull returns to rest. The
 * animScaleView method and its animator listener share one flag marking a scale in progress. A
 * request made while that flag is set is posted again after a delay. onMoving and onStateChanged
 * track whether the user dragged, and onReleased reads that to decide on scaling up.
 */
package com.belnoria.base.widget.refresh.header;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.annotation.NonNull;

import com.belnoria.base.widget.refresh.api.RefreshHeader;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class XMaterialHeader extends MaterialHeader implements RefreshHeader {
    /**
     * Set from the latest onMoving call, and cleared on PullDownToRefresh and on finish.
     */
    protected boolean mDragged = false;
    /**
     * Starts true so the first request runs at once. Only the listener sets it back to true.
     */
    private boolean mScaleAnimFinish = true;// 放大或缩小的动画是否结束

    private AnimatorListenerAdapter mListenerAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            mScaleAnimFinish = true;
        }
    };

    public XMaterialHeader(Context context) {
        super(context);
    }


    public XMaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Scales the circle up to full size from 0.3, or down to 0 from its current scale, using its
     * animator's duration.
     */
    private void animScaleView(final boolean isScaleUp) {
        if (!mScaleAnimFinish) {
            // 如果正在执行动画, 等动画剩余时间过后再次执行此动画
            postDelayed(() -> animScaleView(isScaleUp), getRefreshAnimTimeLeft());
            return;
        }

        View materialHeadView = mCircleView;
        if (isScaleUp) {
            materialHeadView.setScaleX(0.3f);
            materialHeadView.setScaleY(0.3f);
        }
        // Cleared before the animation starts so overlapping requests wait for it.
        mScaleAnimFinish = false;
        ViewPropertyAnimator animator = materialHeadView.animate();
        animator.setListener(mListenerAdapter);
        // A ViewPropertyAnimator starts these on the next frame without an explicit start call.
        animator
                .scaleX(isScaleUp ? 1f : 0f)
                .scaleY(isScaleUp ? 1f : 0f);
    }

    @Override
    public long getRefreshAnimTime() {
        return mCircleView.animate().getDuration();
    }

    @Override
    public long getRefreshAnimTimeLeft() {
        // This is the whole duration, not the time actually left.
        return mScaleAnimFinish ? 0 : mCircleView.animate().getDuration();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        mDragged = false;
        mProgress.stop();
        animScaleView(false);
        mFinished = true;

        // The flag was just cleared, so this returns the full duration, and the layout waits that
        // many milliseconds.
        return (int) getRefreshAnimTimeLeft();
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        mDragged = isDragging;
        super.onMoving(isDragging, percent, offset, height, maxDragHeight);
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (!mDragged) {
            animScaleView(true);
        }
        super.onReleased(refreshLayout, height, maxDragHeight);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState,
                               @NonNull RefreshState newState) {
        super.onStateChanged(refreshLayout, oldState, newState);

        switch (newState) {
            case PullDownToRefresh:
                // Cleared at each new pull, before the onMoving calls that follow.
                mDragged = false;
                break;
            case PullDownCanceled:
            case None:
                // 松开后回到初始状态
                if (oldState == RefreshState.ReleaseToRefresh) {
                    mProgress.stop();
                    animScaleView(false);
                    mFinished = true;
                }
                break;
            default:
                break;
        }
    }

    // 不执行父类的开始动画
    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {}
}
