/*
 * Extends EditItemView with one extra show style, code 2, which greys the title and the input text
 * when the item cannot be edited. Callers pick a style through setEditMode, setNormalShowStyle or
 * setShowStyle, and each of these ends in the base two-argument setShowStyle. setCustomShowStyle
 * then applies the colors, required mark, hint and the input's enabled state from mShowStyle and
 * mCouldEdit. Unlike the choose-item variant, it enables or disables only the edit field rather
 * than the whole view, and it has no arrow to manage.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.RequiresApi;

import com.belnoria.views.EditItemView;
import com.belnoria.xiaozhuge.R;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 带默认样式的 {@link com.belnoria.views.EditItemView}
 */
public class GExtendEditItemView extends EditItemView {
    /**
     * 不可编辑时标题和内容置灰
     */
    public static final int SHOW_STYLE_EDIT_NOT_EDIT_DARK = 2;

    public GExtendEditItemView(Context context) {
        super(context);
    }

    public GExtendEditItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GExtendEditItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GExtendEditItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 设置编辑模式显示模式
     *
     * @param editMode 编辑模式
     */
    public void setEditMode(boolean editMode, boolean smooth) {
        // editMode true selects style 2 and false selects 0; smooth is passed through unchanged.
        setShowStyle(editMode ? SHOW_STYLE_EDIT_NOT_EDIT_DARK : 0, smooth);
    }

    /**
     * 设置常规显示模式(带有动画),针对于界面可编辑或者不可编辑
     *
     * @param editMode true:编辑模式
     */
    public void setNormalShowStyle(boolean editMode) {
        setNormalShowStyle(editMode, true);
    }

    /**
     * 设置常规显示模式,针对于界面可编辑或者不可编辑
     *
     * @param editMode      true:编辑模式
     * @param animationMode true:动画模式
     */
    public void setNormalShowStyle(boolean editMode, boolean animationMode) {
        // With animation, edit mode uses style 1 and animates only when entering it. Without
        // animation, edit mode uses style 2 and never animates. Non-edit mode uses 0 in both
        // branches.
        if (animationMode) {
            super.setShowStyle(editMode ? 1 : 0, editMode);
        } else {
            super.setShowStyle(editMode ? SHOW_STYLE_EDIT_NOT_EDIT_DARK : 0, false);
        }
    }

    /**
     * 设置显示样式
     *
     * @param showStyle ShowStyle
     */
    @Override
    public void setShowStyle(@ShowStyle int showStyle) {
        // Styles 1 and 2 animate into place, while 0 and any other code switch instantly.
        super.setShowStyle(showStyle, showStyle == 1 ||
                showStyle == SHOW_STYLE_EDIT_NOT_EDIT_DARK);
    }

    /**
     * 设置显示样式
     *
     * @param showStyle ShowStyle
     * @param smooth    true:过渡动画
     */
    @Override
    public void setShowStyle(@ShowStyle int showStyle, boolean smooth) {
        super.setShowStyle(showStyle, smooth);
    }

    /**
     * 支持的显示样式
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.METHOD})
    private @interface ShowStyle {
    }

    /**
     * 获取内容
     *
     * @return 内容
     */
    @Override
    public String getText() {
        // Reads the text of the edit field rather than a label, so the result reflects what has
        // been typed or set there.
        return getEtContent().getText().toString();
    }

    /**
     * 获取标题
     *
     * @return 标题
     */
    public String getTitle() {
        return getTvTitle().getText().toString();
    }

    /**
     * 设置内容
     *
     * @param content 内容
     */
    @Override
    public void setText(CharSequence content) {
        getEtContent().setText(content);
    }

    /**
     * 设置内容
     *
     * @param content 内容
     */
    public void setTextNoListen(CharSequence content) {
        // Delegates to the field's setTextNoListen instead of setText. Which listeners are skipped
        // is decided by that method.
        getEtContent().setTextNoListen(content);
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(CharSequence title) {
        getTvTitle().setText(title);
    }

    @Override
    protected boolean setCustomShowStyle() {
        // Style 0 is display-only: normal colors, no required mark or hint, and the edit field
        // disabled. It returns before mCouldEdit is read.
        if (mShowStyle == 0) {
            mTvTitle.setTextColor(getContext().getResources().getColor(R.color.text_color_333));
            mEtContent.setTextColor(getContext().getResources().getColor(R.color.text_color_666));
            mTvMustInput.setText(null);
            mEtContent.setHint(null);
            mEtContent.setEnabled(false);
            return true;
        }

        // Style 2 greys both the title and the input with text_color_ccc when mCouldEdit is false.
        // Every other non-zero code keeps the normal colors.
        if (mShowStyle == SHOW_STYLE_EDIT_NOT_EDIT_DARK) {
            if (mCouldEdit) {
                mTvTitle.setTextColor(getContext().getResources().getColor(R.color.text_color_333));
                mEtContent.setTextColor(getContext().getResources().getColor(R.color.text_color_666));
            } else {
                mTvTitle.setTextColor(getContext().getResources().getColor(R.color.text_color_ccc));
                mEtContent.setTextColor(getContext().getResources().getColor(R.color.text_color_ccc));
            }
        } else {
            mTvTitle.setTextColor(getContext().getResources().getColor(R.color.text_color_333));
            mEtContent.setTextColor(getContext().getResources().getColor(R.color.text_color_666));
        }

        // For every non-zero style, the hint appears only while editable, and the input is enabled
        // exactly when mCouldEdit is true.
        mTvMustInput.setText(mustInputText);
        mEtContent.setHint(mCouldEdit ? mHint : null);
        mEtContent.setEnabled(mCouldEdit);
        return true;
    }
}
