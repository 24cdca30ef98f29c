package com.belnoria.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 选择条目: 必填标记、标题、内容、右侧箭头。标题取 android:text, 提示取 android:hint
 */
public class ChooseItemView extends LinearLayout {

    protected TextView mTvMustInput;
    protected TextView mTvTitle;
    protected TextView mTvContent;
    protected ImageView mIvRight;
    protected int mShowStyle = 1;
    protected boolean mCouldEdit = true;
    protected CharSequence mHint;
    protected CharSequence mustInputText;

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
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mTvMustInput = new TextView(context);
        mTvMustInput.setTextColor(0xFFFF0000);
        mTvTitle = new TextView(context);
        mTvContent = new TextView(context);
        mTvContent.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        mIvRight = new ImageView(context);
        GradientDrawable arrow = new GradientDrawable();
        arrow.setColor(0xFF999999);
        arrow.setSize(12, 24);
        mIvRight.setImageDrawable(arrow);
        addView(mTvMustInput);
        addView(mTvTitle);
        addView(mTvContent, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mIvRight);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
        mTvTitle.setText(a.getText(0));
        mHint = a.getText(1);
        a.recycle();
        mTvContent.setHint(mHint);
    }

    public TextView getTvMustInput() {
        return mTvMustInput;
    }

    public TextView getTvTitle() {
        return mTvTitle;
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
        if (smooth && isLaidOut()) {
            TransitionManager.beginDelayedTransition(this);
        }
        mShowStyle = showStyle;
        if (!setCustomShowStyle()) {
            boolean edit = showStyle != 0 && mCouldEdit;
            mTvMustInput.setText(showStyle != 0 ? mustInputText : null);
            mTvContent.setHint(edit ? mHint : null);
            mIvRight.setVisibility(edit ? VISIBLE : GONE);
            setEnabled(edit);
        }
    }

    /**
     * 子类自定义样式
     *
     * @return true:已处理
     */
    protected boolean setCustomShowStyle() {
        return false;
    }
}
