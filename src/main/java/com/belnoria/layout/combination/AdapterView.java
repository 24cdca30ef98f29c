/*
 * A vertical RecyclerView meant to sit inside an outer scroll view. Its own nested scrolling is
 * off, so drags move the outer view instead. Because the scrolling happens outside, positions are
 * brought on screen by asking ancestors to scroll. Visibility is judged by what actually shows on
 * screen rather than by the list's own layout.
 */
package com.belnoria.layout.combination;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 放在 {@link LazyColumn} 中的列表: 条目全部展开, 随外层一起滚动
 */
public class AdapterView extends RecyclerView {

    public AdapterView(@NonNull Context context) {
        this(context, null);
    }

    public AdapterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdapterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
        setNestedScrollingEnabled(false);
    }

    /**
     * 外层滚动到该条目
     */
    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        LayoutManager layoutManager = getLayoutManager();
        View child = layoutManager == null ? null : layoutManager.findViewByPosition(position);
        if (child != null) {
            // The rectangle covers the whole item in its own coordinates, and ancestors such as
            // LazyColumn scroll until it shows. An item not yet laid out gives null and is
            // skipped.
            child.requestRectangleOnScreen(new Rect(0, 0, child.getWidth(), child.getHeight()), false);
        }
    }

    /**
     * @return 屏幕上可见的第一个条目位置, 没有时为 {@link #NO_POSITION}
     */
    public int findFirstVisibleItemPosition() {
        Rect rect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // True only if some part of the child lies inside the visible area after clipping by
            // every ancestor.
            if (child.getGlobalVisibleRect(rect)) {
                return getChildAdapterPosition(child);
            }
        }
        return NO_POSITION;
    }

    /**
     * @return 屏幕上可见的最后一个条目位置, 没有时为 {@link #NO_POSITION}
     */
    public int findLastVisibleItemPosition() {
        Rect rect = new Rect();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getGlobalVisibleRect(rect)) {
                return getChildAdapterPosition(child);
            }
        }
        return NO_POSITION;
    }
}
