/*
 * A vertical LinearLayout that does not scroll itself. Its scrollToPosition asks its ancestors to
 * scroll until the chosen child is fully on screen.
 */
package com.belnoria.layout.combination;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 一组子视图的占位容器, 子视图随外层 {@link LazyColumn} 一起滚动
 */
public class GroupPlaceholder extends LinearLayout {

    public GroupPlaceholder(Context context) {
        this(context, null);
    }

    public GroupPlaceholder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupPlaceholder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * 外层滚动到第position个子视图
     */
    public void scrollToPosition(int position) {
        View child = getChildAt(position);
        // getChildAt gives null for an index outside 0 to childCount-1, so a bad position does
        // nothing.
        if (child != null) {
            child.requestRectangleOnScreen(new Rect(0, 0, child.getWidth(), child.getHeight()), false);
        }
    }
}
