/*
 * Lays out plan-order cells at absolute pixel rectangles stored on each entity, and scrolls them
 * both ways by shifting those rectangles by the current offsets. onLayoutChildren scraps the
 * attached views, and fill re-adds one view per position that has a rectangle while tracking the
 * furthest right and bottom edges. Scroll calls clamp the offsets, horizontally against maxWidth
 * and vertically against totalHeight, and shift the children without re-filling.
 * PlanCalendarRecyclerView reads the offsets, todayX, dates, start time and per-millisecond width
 * to draw its marker and labels in step with the cells.
 */
package com.belnoria.xiaozhuge.ui.widget.planorder;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.data.api.entity.PlanOrderEntity;

import java.util.Date;
import java.util.List;

public class PlanCalendarLayoutManager extends RecyclerView.LayoutManager {
    private int horizontalScrollOffset;
    private int verticalScrollOffset;

    private List<PlanOrderEntity> frames;
    private int totalWidth;
    private int totalHeight;
    /**
     * Content x of today's marker; getTodayX subtracts the scroll offset to turn it into a screen
     * x.
     */
    private int todayX;
    private final List<Date> mDates;
    private final Date startTime;
    /**
     * Pixels per millisecond: a time's content x is (time - startTime) * millWidth.
     */
    private final double millWidth;
    /**
     * Right scroll limit for the content; horizontal scrolling uses this value, not totalWidth.
     */
    private final int maxWidth;


    public PlanCalendarLayoutManager(Context context, List<PlanOrderEntity> rects, int todayX, List<Date> dates, Date
            startTime, double millWidth, int maxWidth) {
        this.frames = rects;
        this.todayX = todayX;
        this.mDates = dates;
        this.startTime = startTime;
        this.millWidth = millWidth;
        this.maxWidth = maxWidth;
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        //如果没有item，直接返回
        if (state.getItemCount() <= 0) return;
        if (frames != null) {
            // Positions beyond the shorter of the adapter count and the frame list are not laid
            // out.
            int min = Math.min(getItemCount(), frames.size());
            for (int i = 0; i < min; i++) {
                Rect frame = frames.get(i).getRect();
                if (frame != null) {
                    // The extents only grow and are not reset between layouts, so a smaller data
                    // set keeps the earlier totalHeight.
                    totalHeight = Math.max(frame.bottom, totalHeight);
                    totalWidth = Math.max(frame.right, totalWidth);
                    // Every item with a rectangle is added, whether or not it is on screen.
                    View view = recycler.getViewForPosition(i);
                    if (view instanceof ViewGroup) {
                        view.getLayoutParams();
                    }
                    addView(view);
                    measureChildWithMargins(view, 0, 0);
                    // Example: a frame with left 500 at offset 200 is placed at screen x 300.
                    layoutDecoratedWithMargins(view,
                            frame.left - horizontalScrollOffset,
                            frame.top - verticalScrollOffset,
                            frame.right - horizontalScrollOffset,
                            frame.bottom - verticalScrollOffset);
                }
            }
            // 如果所有子View的高度和没填满RecyclerView的高度，
            // 则将高度设置为RecyclerView的高度
            totalHeight = Math.max(totalHeight, getHeight());
            totalWidth = Math.max(totalWidth, getWidth());
        }
    }

    public List<Date> getDates() {
        return mDates;
    }

    public int getHorizontalScrollOffset() {
        return horizontalScrollOffset;
    }

    public int getHorizontalSpace() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public double getMillWidth() {
        return millWidth;
    }

    public Date getStartTime() {
        return startTime;
    }

    public int getTodayX() {
        return todayX - horizontalScrollOffset;
    }

    public int getTotalWidth() {
        return totalWidth;
    }

    private int getVerticalSpace() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        //如果没有item，直接返回
        if (getItemCount() <= 0 || state.isPreLayout()) return;
        //分离当前所有的View，因为要重新layout
        detachAndScrapAttachedViews(recycler);
        fill(recycler, state);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // 左右边界
        if (horizontalScrollOffset + dx < 0) {
            dx = -horizontalScrollOffset;
        } else if ((horizontalScrollOffset + dx) > (maxWidth - getHorizontalSpace())) {
            dx = maxWidth - getHorizontalSpace() - horizontalScrollOffset;
        }
        horizontalScrollOffset += dx;
        // Children move opposite to dx; returning the consumed amount tells RecyclerView when an
        // edge is reached.
        offsetChildrenHorizontal(-dx);
        return dx;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // 上下边界
        if (verticalScrollOffset + dy < 0) {
            dy = -verticalScrollOffset;
        } else if ((verticalScrollOffset + dy) > (totalHeight - getVerticalSpace())) {
            dy = totalHeight - getVerticalSpace() - verticalScrollOffset;
        }
        verticalScrollOffset += dy;
        offsetChildrenVertical(-dy);
        return dy;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A new frame list is used only at the next onLayoutChildren.
     */
    public void setFrames(List<PlanOrderEntity> rects) {
        this.frames = rects;
    }

    public void setTodayX(int todayX) {
        this.todayX = todayX;
    }

    public void setTotalWidth(int totalWidth) {
        this.totalWidth = totalWidth;
    }
}
