/*
 * A RecyclerView whose measured height and width can be capped. Before normal measuring, any
 * positive limit replaces the incoming measure spec with an AT_MOST spec of that size. The limits
 * come from the max_size_recycler_view attributes or from the setters, and a value of zero or
 * below leaves that dimension as the parent asked.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.resources.AttrStyleables;
import screen.ScreenUtils2;

/**
 * 最大尺寸限制的RecyclerView
 */
public class MaxSizeRecyclerView extends RecyclerView {
    /**
     * Height cap in pixels; 0, the starting value, means no cap.
     */
    private int mMaxHeight;
    private int mMaxWidth;


    public MaxSizeRecyclerView(Context context) {
        super(context);
    }

    public MaxSizeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize(context, attrs);
    }

    public MaxSizeRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                AttrStyleables.max_size_recycler_view);

        // A missing attribute keeps the current field value, so the cap stays 0.
        mMaxHeight = ta.getLayoutDimension(0, mMaxHeight);
        mMaxWidth = ta.getLayoutDimension(1, mMaxWidth);

        ta.recycle();

        // Only the height goes through ScreenUtils2.scale, and only outside editor previews; the
        // width is used exactly as read.
        if (!isInEditMode()) {
            mMaxHeight = ScreenUtils2.scale(mMaxHeight);
        }
    }

    public int getMaxHeight() {
        return mMaxHeight;
    }

    public int getMaxWidth() {
        return mMaxWidth;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int maxHeight = mMaxHeight;
        if (maxHeight > 0) {
            // The cap replaces the parent's spec entirely. A parent's EXACTLY 500 with a cap of
            // 300 becomes AT_MOST 300, and a cap of 300 under a parent's AT_MOST 200 allows up to
            // 300.
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }

        int maxWidth = mMaxWidth;
        if (maxWidth > 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthSpec, heightSpec);
    }

    public void setMaxHeight(int maxHeight) {
        // Takes raw pixels without scaling and does not request a layout, so the new cap applies
        // on the next measure pass.
        mMaxHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        mMaxWidth = maxWidth;
    }

}
