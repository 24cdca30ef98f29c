/*
 * Builds a form row on top of ItemView's required mark and title. It adds an end-aligned,
 * borderless ExtendEditText that fills the remaining width, then a unit label read from the
 * unitText attribute. The hint that ItemView read from android:hint goes onto the input.
 * showEditable, called from ItemView.setShowStyle, switches the input between enabled with its
 * hint and disabled without it.
 */
package com.belnoria.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.belnoria.xiaozhuge.R;

/**
 * 输入条目: 必填标记、标题、输入框、单位。标题取 android:text, 提示取 android:hint, 单位取 unitText
 */
public class EditItemView extends ItemView {

    protected ExtendEditText mEtContent;
    protected TextView mTvUnit;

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
        // The super constructor has already added the mark and title, so the input and unit added
        // here always come after them in the row.
        mEtContent = new ExtendEditText(context);
        mEtContent.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        mEtContent.setBackground(null);
        mTvUnit = new TextView(context);
        mTvUnit.setId(R.id.edit_item_view_id_4);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditItemView);
        mTvUnit.setText(a.getText(R.styleable.EditItemView_unitText));
        a.recycle();
        // Width 0 with weight 1 lets the input take whatever width the mark, title and unit leave
        // over.
        addView(mEtContent, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mTvUnit);
        // mHint was filled by the ItemView constructor, so it is already set at this point.
        mEtContent.setHint(mHint);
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

    /**
     * The hint is stored as well, so a later showEditable(true) restores this one rather than the
     * XML hint.
     */
    public void setHint(CharSequence hint) {
        mHint = hint;
        mEtContent.setHint(hint);
    }

    public int getShowStyle() {
        return mShowStyle;
    }

    /**
     * The hint is hidden while read-only so an empty disabled field shows nothing; mHint is kept
     * for when editing returns.
     */
    @Override
    protected void showEditable(boolean edit) {
        mEtContent.setHint(edit ? mHint : null);
        mEtContent.setEnabled(edit);
    }
}
