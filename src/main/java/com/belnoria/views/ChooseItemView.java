/*
 * Extends the base item row with a right-aligned content text and a trailing grey 12×24 px image,
 * and gives the content the hint held by the base class. showEditable switches between an editable
 * look, with the hint, the image and the enabled state, and a read-only one with no hint, the
 * image gone and the view disabled.
 */
package com.belnoria.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 选择条目: 必填标记、标题、内容、右侧箭头。标题取 android:text, 提示取 android:hint
 */
public class ChooseItemView extends ItemView {

    protected TextView mTvContent;
    protected ImageView mIvRight;

    public ChooseItemView(Context context) {
        this(context, null);
    }

    public ChooseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChooseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ChooseItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mTvContent = new TextView(context);
        mTvContent.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        mIvRight = new ImageView(context);
        GradientDrawable arrow = new GradientDrawable();
        arrow.setColor(0xFF999999);
        arrow.setSize(12, 24);
        mIvRight.setImageDrawable(arrow);
        // Zero width with weight 1 lets the content take the space left over along the row, ahead
        // of the image added after it.
        addView(mTvContent, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mIvRight);
        mTvContent.setHint(mHint);
    }

    public TextView getTvContent() {
        return mTvContent;
    }

    public ImageView getIvRight() {
        return mIvRight;
    }

    public String getText() {
        return mTvContent.getText().toString();
    }

    public void setText(CharSequence content) {
        mTvContent.setText(content);
    }

    @Override
    protected void showEditable(boolean edit) {
        mTvContent.setHint(edit ? mHint : null);
        // GONE frees the image's space for the content in read-only mode.
        mIvRight.setVisibility(edit ? VISIBLE : GONE);
        setEnabled(edit);
    }
}
