/*
 * A RecyclerView that scrolls along its list axis only after a touch has started on it, so
 * scrolling not driven by touch, such as from focus changes, can be blocked. dispatchTouchEvent
 * sets the shared mRvCanScroll flag on each finger down, and requestNotScroll clears it. The
 * LinearLayoutManager built in setLinearLayoutManager reads that flag, so the gate works only when
 * the layout manager is set through that method.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 可以和焦点控制完全分离的RecycleView
 * <p>
 * 使用须知：1）必须使用{@link #setLinearLayoutManager(int)}设置修改之后的LayoutManager
 * 2）程序主动调用{@link Adapter#notifyDataSetChanged()}方法时,需调用{@link #requestNotScroll()}拦截焦点
 */
public class NoFocusConflictRecycleview extends RecyclerView {

    /**
     * Starts false, so the list axis cannot scroll until the first touch.
     */
    private boolean mRvCanScroll = false;

    public NoFocusConflictRecycleview(Context context) {
        super(context);
    }

    public NoFocusConflictRecycleview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoFocusConflictRecycleview(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN sets the flag. It stays true after the gesture ends until
            // requestNotScroll is called.
            mRvCanScroll = true;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * 请求不能滚动（主动请求，慎用，主要用于拦截焦点事件）
     */
    public void requestNotScroll() {
        mRvCanScroll = false;
    }

    /**
     * 设置线性布局管理器
     *
     * @param orientation {@link #VERTICAL} or {@link #HORIZONTAL}
     */
    public void setLinearLayoutManager(int orientation) {
        // The anonymous manager captures orientation and gates only the matching axis; the other
        // axis keeps LinearLayoutManager's own answer.
        setLayoutManager(new LinearLayoutManager(getContext(), orientation, false) {
            @Override
            public boolean canScrollHorizontally() {
                if (orientation == HORIZONTAL) {
                    return mRvCanScroll;
                } else {
                    return super.canScrollHorizontally();
                }
            }

            @Override
            public boolean canScrollVertically() {
                if (orientation == VERTICAL) {
                    return mRvCanScroll;
                } else {
                    return super.canScrollVertically();
                }
            }
        });
    }
}
