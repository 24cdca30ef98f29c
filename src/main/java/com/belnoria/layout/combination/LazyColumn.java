/*
 * A NestedScrollView that takes many children by putting every added view into one vertical
 * LinearLayout, mContent, which is its only direct child. Positions in indexOfChild and
 * scrollToPosition refer to children of that inner column. Scroll offsets and drag state are
 * passed on to registered listeners. requestNotScroll stops focus changes from moving the view
 * until the next touch-down.
 */
package com.belnoria.layout.combination;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 纵向滚动的组合布局: 子视图(含 {@link AdapterView}、{@link GroupPlaceholder})依次排列, 整体滚动
 */
public class LazyColumn extends NestedScrollView {

    private final LinearLayout mContent;
    private final List<OnScrollListener> mScrollListeners = new ArrayList<>();
    private boolean mCanScroll = true;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public LazyColumn(Context context) {
        this(context, null);
    }

    public LazyColumn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LazyColumn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        // super.addView skips the override below, which would otherwise try to put the column
        // inside itself.
        super.addView(mContent, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Listeners get the change since the last callback: for example, scrollY 300 after 250
            // gives dy 50. Iterating over a copy lets a listener register another listener during
            // the callback.
            for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
                listener.onScrolled(scrollX - oldScrollX, scrollY - oldScrollY);
            }
        });
    }

    @Override
    public void addView(View child) {
        addView(child, -1);
    }

    @Override
    public void addView(View child, int index) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        addView(child, index, params != null ? params
                : new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        addView(child, -1, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // mContent is still null while the superclass constructor runs, so any view added then
        // goes straight to the scroll view.
        if (mContent == null || child == mContent) {
            super.addView(child, index, params);
        } else {
            // Params are converted to LinearLayout ones because mContent needs that type. Margins
            // are kept when present.
            mContent.addView(child, index, params instanceof LinearLayout.LayoutParams ? params
                    : params instanceof ViewGroup.MarginLayoutParams
                    ? new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) params)
                    : new LinearLayout.LayoutParams(params));
        }
    }

    /**
     * @return 子视图在列中的位置
     */
    @Override
    public int indexOfChild(View child) {
        if (mContent == null || child == mContent) {
            return super.indexOfChild(child);
        }
        return mContent.indexOfChild(child);
    }

    /**
     * 滚动到第position个子视图
     */
    public void scrollToPosition(int position) {
        View child = mContent.getChildAt(position);
        if (child != null) {
            // Posted so getTop is read after any pending layout. The top is measured within the
            // column.
            post(() -> scrollTo(0, child.getTop()));
        }
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    /**
     * 在下次手指按下前, 焦点变化和数据刷新不再带动滚动
     */
    public void requestNotScroll() {
        mCanScroll = false;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        if (mCanScroll) {
            super.requestChildFocus(child, focused);
        } else {
            // Focus may scroll to the focused child. Restoring the saved scrollY undoes that
            // vertical move.
            int scrollY = getScrollY();
            super.requestChildFocus(child, focused);
            scrollTo(getScrollX(), scrollY);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch ends the requestNotScroll period.
                mCanScroll = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Every move counts as dragging, and UP or CANCEL as idle. Scrolling that
                // continues after lifting is reported only through onScrolled.
                setScrollState(OnScrollListener.SCROLL_STATE_DRAGGING);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setScrollState(int state) {
        // Repeated MOVE events report DRAGGING only once.
        if (mScrollState == state) {
            return;
        }
        mScrollState = state;
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrollStateChanged(state);
        }
    }
}
