/*
 * Extends RecyclerView so its height can be capped by a max-height attribute, which is scaled
 * through ScreenUtils2 outside edit mode. When the cap is positive, onMeasure replaces the
 * parent's height spec with an AT_MOST spec of that cap.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.Styleables;

import screen.ScreenUtils2;

/**
 * @desccription: 可自定义最大高度的RecyclerView
 */
public class MaxHeightRecyclerView extends RecyclerView {
    private int mMaxHeight;

    /**
     * Created from code there is no cap: mMaxHeight stays 0 and measurement is unchanged.
     */
    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, Styleables.MaxHeightRecyclerView);
        // Reads the first styleable entry with 0 as default; match_parent or wrap_content come
        // back negative and therefore disable the cap.
        mMaxHeight = array.getLayoutDimension(0, mMaxHeight);
        array.recycle();
        // Layout preview skips screen scaling.
        if (!isInEditMode()) {
            mMaxHeight = ScreenUtils2.scaleSize(mMaxHeight);
        }
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // A positive cap discards the parent's height spec entirely, even an exact one: a 300 px
        // cap lets the list wrap its content up to 300 px.
        super.onMeasure(widthSpec, mMaxHeight > 0 ? MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST) : heightSpec);
    }
}
