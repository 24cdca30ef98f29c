/*
 * Draws a piece of text between two bracket labels by laying out three text views side by side
 * inside a horizontal LinearLayout. Only the middle view receives the XML attributes. The side
 * views copy a colour and size from the styleable array, falling back to the middle view's own
 * values, and their text defaults to "[" and "]". The getters, setters and the visibility override
 * all act on the middle view.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.ui.resources.AttrStyleables;

/**
 * 方括号文本控件
 */
public class BracketsTextView extends LinearLayout {

    protected GExtendTextView mTvLeft;
    protected GExtendTextView mTvRight;

    /**
     * Holds the bracketed content. getText, setText and setVisibility all go through this
     * reference.
     */
    protected GExtendTextView mTextView;

    public BracketsTextView(Context context) {
        super(context);
        init(context, null);
    }

    public BracketsTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BracketsTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public BracketsTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // One wrap-content params object is shared by all three children.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        mTvLeft = new GExtendTextView(context);
        mTvLeft.setLayoutParams(params);
        addView(mTvLeft);

        // Only this child gets attrs, so XML text attributes style the content and not the
        // brackets.
        mTextView = new GExtendTextView(context, attrs);
        mTextView.setLayoutParams(params);
        addView(mTextView);

        mTvRight = new GExtendTextView(context);
        mTvRight.setLayoutParams(params);
        addView(mTvRight);

        int textColor;
        int textSize;
        String leftText = null;
        String rightText = null;

        if (attrs != null) {
            // The attributes are read by position. Index 0 is a colour, 1 and 2 are strings, and 3
            // is a dimension in pixels. Any missing value falls back to what the middle view
            // already has.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrStyleables.BracketsTextView);
            textColor = typedArray.getColor(0, mTextView.getCurrentTextColor());
            textSize = typedArray.getDimensionPixelSize(3, (int) mTextView.getTextSize());
            leftText = typedArray.getString(1);
            rightText = typedArray.getString(2);
            typedArray.recycle();
        } else {
            textColor = mTextView.getCurrentTextColor();
            textSize = (int) mTextView.getTextSize();
        }

        mTvLeft.setTextColor(textColor);
        mTvRight.setTextColor(textColor);

        // Sizes are applied in pixels because getDimensionPixelSize and getTextSize both return
        // pixels. A middle text of 42px therefore gives 42px brackets.
        mTvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mTvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // A null or empty value from XML falls back to the square bracket characters.
        mTvLeft.setText(TextUtils.isEmpty(leftText) ? "[" : leftText);
        mTvRight.setText(TextUtils.isEmpty(rightText) ? "]" : rightText);
    }

    public String getText() {
        return mTextView.getText().toString();
    }

    public GExtendTextView getTextView() {
        return mTextView;
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    /**
     * This only swaps the reference used by the other methods; the child views that were added
     * stay as they are.
     */
    public void setTextView(GExtendTextView textView) {
        mTextView = textView;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The visibility change is also forwarded to the middle child.
        mTextView.setVisibility(visibility);
    }
}
