/*
 * Base for horizontal form rows. It builds a red required-mark TextView and a title TextView,
 * reads the title and hint from android:text and android:hint, and leaves the content view to
 * subclasses. setShowStyle stores the style and either lets setCustomShowStyle handle it or
 * applies the default. In the default, style 0 clears the required mark and makes the content
 * read-only through showEditable.
 */
package com.belnoria.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 条目: 必填标记、标题、内容(子类加入)。标题取 android:text, 提示取 android:hint
 */
public abstract class ItemView extends LinearLayout {

    protected TextView mTvMustInput;
    protected TextView mTvTitle;
    /**
     * 0 means display only; any other value allows editing when mCouldEdit is also true.
     */
    protected int mShowStyle = 1;
    protected boolean mCouldEdit = true;
    /**
     * Only read here; subclasses apply it to their own content view.
     */
    protected CharSequence mHint;
    /**
     * Kept so setShowStyle can restore the mark after style 0 cleared it.
     */
    protected CharSequence mustInputText;

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mTvMustInput = new TextView(context);
        mTvMustInput.setTextColor(Color.RED);
        mTvTitle = new TextView(context);
        addView(mTvMustInput);
        addView(mTvTitle);
        // Index 0 of the result is the text and index 1 the hint, matching the order in this
        // attribute array.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
        mTvTitle.setText(a.getText(0));
        mHint = a.getText(1);
        a.recycle();
    }

    public TextView getTvMustInput() {
        return mTvMustInput;
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }

    public void setMustInputText(CharSequence text) {
        mustInputText = text;
        mTvMustInput.setText(text);
    }

    public void setShowStyle(int showStyle) {
        setShowStyle(showStyle, false);
    }

    /**
     * @param smooth true:过渡动画
     */
    public void setShowStyle(int showStyle, boolean smooth) {
        // The transition must begin before the changes below in order to animate them; it is
        // skipped before the first layout.
        if (smooth && isLaidOut()) {
            TransitionManager.beginDelayedTransition(this);
        }
        mShowStyle = showStyle;
        if (!setCustomShowStyle()) {
            // For example, showStyle 2 with mCouldEdit true gives edit true, while showStyle 0
            // always gives false.
            boolean edit = showStyle != 0 && mCouldEdit;
            mTvMustInput.setText(showStyle != 0 ? mustInputText : null);
            showEditable(edit);
        }
    }

    /**
     * 默认样式: 内容可编辑或不可编辑
     */
    protected abstract void showEditable(boolean edit);

    /**
     * 子类自定义样式
     *
     * @return true:已处理
     */
    protected boolean setCustomShowStyle() {
        return false;
    }
}
