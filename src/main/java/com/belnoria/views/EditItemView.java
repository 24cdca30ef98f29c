package com.belnoria.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 输入条目: 必填标记、标题、输入框、单位。标题取 android:text, 提示取 android:hint
 */
public class EditItemView extends LinearLayout {

    protected TextView mTvMustInput;
    protected TextView mTvTitle;
    protected ExtendEditText mEtContent;
    protected TextView mTvUnit;
    protected int mShowStyle = 1;
    protected boolean mCouldEdit = true;
    protected CharSequence mHint;
    protected CharSequence mustInputText;

    public EditItemView(Context context) {
        this(context, null);
    }

    public EditItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public EditItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mTvMustInput = new TextView(context);
        mTvMustInput.setTextColor(0xFFFF0000);
        mTvTitle = new TextView(context);
        mEtContent = new ExtendEditText(context);
        mEtContent.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        mEtContent.setBackground(null);
        mTvUnit = new TextView(context);
        addView(mTvMustInput);
        addView(mTvTitle);
        addView(mEtContent, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mTvUnit);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
        mTvTitle.setText(a.getText(0));
        mHint = a.getText(1);
        a.recycle();
        mEtContent.setHint(mHint);
    }

    public TextView getTvMustInput() {
        return mTvMustInput;
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }

    public ExtendEditText getEtContent() {
        return mEtContent;
    }

    public TextView getTvUnit() {
        return mTvUnit;
    }

    public String getText() {
        return mEtContent.getText().toString();
    }

    public void setText(CharSequence content) {
        mEtContent.setText(content);
    }

    public void setHint(CharSequence hint) {
        mHint = hint;
        mEtContent.setHint(hint);
    }

    public void setMustInputText(CharSequence text) {
        mustInputText = text;
        mTvMustInput.setText(text);
    }

    public int getShowStyle() {
        return mShowStyle;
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
            mEtContent.setHint(edit ? mHint : null);
            mEtContent.setEnabled(edit);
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
