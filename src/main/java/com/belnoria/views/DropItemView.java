/*
 * Shows a single-line title beside a grey image in a centred horizontal row, and a click on the
 * row toggles an expanded flag. Every open, close, toggle and reset method funnels into setStatus.
 * setStatus ignores calls that would not change the flag, rotates the image to 180 or 0 degrees
 * over 200 ms, and calls the listener only when asked to. The four text setters all replace the
 * same title.
 */
package com.belnoria.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉条目: 标题加箭头, 展开时箭头朝上并回调展开状态。标题取 android:text
 */
public class DropItemView extends LinearLayout {

    public interface OnDropStatusChangeListener {
        /**
         * @param isDrop true:展开
         */
        void onDropStatusChanged(DropItemView view, boolean isDrop);
    }

    private final TextView mTvTitle;
    private final ImageView mIvArrow;
    private boolean mExpanded;
    private OnDropStatusChangeListener mListener;

    public DropItemView(Context context) {
        this(context, null);
    }

    public DropItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mTvTitle = new TextView(context);
        mTvTitle.setSingleLine();
        mIvArrow = new ImageView(context);
        GradientDrawable arrow = new GradientDrawable();
        arrow.setColor(0xFF999999);
        arrow.setSize(20, 10);
        mIvArrow.setImageDrawable(arrow);
        addView(mTvTitle);
        addView(mIvArrow);
        // Reads android:text from the XML attributes as the initial title; the TypedArray is
        // recycled once read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mTvTitle.setText(a.getText(0));
        a.recycle();
        // A click goes through toggleDrop, which always asks for the listener to be called.
        setOnClickListener(v -> toggleDrop());
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }

    public ImageView getIvArrow() {
        return mIvArrow;
    }

    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
    }

    public void setText(CharSequence text) {
        mTvTitle.setText(text);
    }

    public void setSelectedText(CharSequence text) {
        mTvTitle.setText(text);
    }

    public void setDropText(CharSequence text) {
        mTvTitle.setText(text);
    }

    public void setOnDropStatusChangeListener(OnDropStatusChangeListener listener) {
        mListener = listener;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public boolean isOpen() {
        return mExpanded;
    }

    /**
     * 展开
     *
     * @param notify true:回调状态监听
     */
    public void open(boolean notify) {
        setStatus(true, notify);
    }

    public void open() {
        open(true);
    }

    public void drop(boolean notify) {
        open(notify);
    }

    public void expand() {
        open(true);
    }

    public void openDrop() {
        open(true);
    }

    public void collapse() {
        setStatus(false, true);
    }

    public void close() {
        collapse();
    }

    public void closeDrop() {
        collapse();
    }

    public void toggleDrop() {
        setStatus(!mExpanded, true);
    }

    /**
     * 恢复收起状态, 不回调
     */
    public void resetStatus() {
        // Collapses without calling the listener, unlike collapse, close and closeDrop.
        setStatus(false, false);
    }

    public void resetDropStatus() {
        resetStatus();
    }

    private void setStatus(boolean expanded, boolean notify) {
        if (mExpanded == expanded) {
            // A call with the current state does nothing, so the listener never hears the same
            // state twice in a row.
            return;
        }
        mExpanded = expanded;
        // The rotation targets an absolute angle, so repeated toggles swing between 0 and 180
        // degrees instead of accumulating.
        mIvArrow.animate().rotation(expanded ? 180 : 0).setDuration(200).start();
        if (notify && mListener != null) {
            mListener.onDropStatusChanged(this, expanded);
        }
    }
}
