/*
 * Extends ChooseItemView with three extra show-style codes (2, 3 and 4) and the colors, arrow
 * visibility, hint and enabled state that each code applies. The public entry points setEditMode,
 * setNormalShowStyle and the one-argument setShowStyle all end in the base two-argument
 * setShowStyle with a style code and a smooth flag. setCustomShowStyle then reads the shared
 * mShowStyle and mCouldEdit fields to style the title, content, required-mark and right-arrow
 * views. Style 0 forces a read-only, disabled look whatever mCouldEdit says, while every other
 * code follows mCouldEdit.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.RequiresApi;

import com.belnoria.views.ChooseItemView;
import com.belnoria.xiaozhuge.R;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 带默认样式的ChooseItemView
 */
public class GExtendChooseItemView extends ChooseItemView {
    /**
     * 可编辑时显示右侧箭头,不可编辑时标题和内容置灰
     */
    public static final int SHOW_STYLE_EDIT_NOT_EDIT_DARK = 2;
    /**
     * 不显示右侧箭头
     */
    public static final int SHOW_STYLE_EDIT_NO_ARROW = 3;
    /**
     * 不显示右侧箭头,不可编辑时标题和内容置灰
     */
    public static final int SHOW_STYLE_EDIT_NO_ARROW_NOT_EDIT_DARK = 4;

    public GExtendChooseItemView(Context context) {
        super(context);
    }

    public GExtendChooseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GExtendChooseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GExtendChooseItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 设置编辑模式显示模式
     *
     * @param editMode 编辑模式
     */
    public void setEditMode(boolean editMode, boolean show, boolean smooth) {
        // Maps the two flags to a style code. editMode false gives 0 whatever show is. editMode
        // true gives SHOW_STYLE_EDIT_NO_ARROW_NOT_EDIT_DARK (4) when show is true and
        // SHOW_STYLE_EDIT_NOT_EDIT_DARK (2) when show is false. The call goes through this class's
        // two-argument override, which passes smooth straight to the base class.
        setShowStyle(editMode ? (show ? SHOW_STYLE_EDIT_NO_ARROW_NOT_EDIT_DARK : SHOW_STYLE_EDIT_NOT_EDIT_DARK) : 0, smooth);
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
        // With animation, edit mode shows the content on one line ellipsized at the end, and
        // non-edit mode lets it wrap without limit. The base style is then 1 or 0, and the
        // transition is smooth only when entering edit mode.
        if (animationMode) {
            if (editMode) {
                mTvContent.setMaxLines(1);
                mTvContent.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                mTvContent.setMaxLines(Integer.MAX_VALUE);
                mTvContent.setEllipsize(null);
            }
            super.setShowStyle(editMode ? 1 : 0, editMode);
        } else {
            // Without animation the content always stays on a single line with an end ellipsis.
            // Edit mode uses style 4 (no arrow, greyed when not editable) instead of style 1, with
            // no transition.
            mTvContent.setMaxLines(1);
            mTvContent.setEllipsize(TextUtils.TruncateAt.END);
            super.setShowStyle(editMode ? SHOW_STYLE_EDIT_NO_ARROW_NOT_EDIT_DARK : 0, false);
        }
    }

    /**
     * 设置显示样式
     *
     * @param showStyle ShowStyle
     */
    @Override
    public void setShowStyle(@ShowStyle int showStyle) {
        // The smooth flag is derived from the style. Every edit style (1, 2, 3 or 4) animates,
        // while 0 or any other code switches instantly; for example, setShowStyle(3) calls the
        // base with smooth true.
        super.setShowStyle(showStyle, showStyle == 1 ||
                showStyle == SHOW_STYLE_EDIT_NO_ARROW || showStyle == SHOW_STYLE_EDIT_NOT_EDIT_DARK
                || showStyle == SHOW_STYLE_EDIT_NO_ARROW_NOT_EDIT_DARK);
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
        return getTvContent().getText().toString();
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
        getTvContent().setText(content);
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
        // Style 0 is the read-only layout: normal colors, no required mark, no hint, no arrow and
        // the whole item disabled. It returns before mCouldEdit is consulted.
        if (mShowStyle == 0) {
            mTvTitle.setTextColor(getContext().getResources().getColor(R.color.text_color_333));
            mTvContent.setTextColor(getContext().getResources().getColor(R.color.text_color_666));
            mTvMustInput.setText(null);
            mTvContent.setHint(null);
            mIvRight.setVisibility(View.GONE);
            setEnabled(false);
            return true;
        }

        // Style 2 keeps normal colors and shows the right arrow only while mCouldEdit is true.
        // Otherwise the title and content both turn grey with text_color_ccc and the arrow is
        // hidden.
        if (mShowStyle == SHOW_STYLE_EDIT_NOT_EDIT_DARK) {
            if (mCouldEdit) {
                mTvTitle.setTextColor(getContext().getResources().getColor(R.color.text_color_333));
                mTvContent.setTextColor(getContext().getResources().getColor(R.color.text_color_666));
            } else {
                mTvTitle.setTextColor(getContext().getResources().getColor(R.color.text_color_ccc));
                mTvContent.setTextColor(getContext().getResources().getColor(R.color.text_color_ccc));
            }
            mIvRight.setVisibility(mCouldEdit ? View.VISIBLE : View.GONE);
        } else if (mShowStyle == SHOW_STYLE_EDIT_NO_ARROW) {
            // Style 3 never shows the arrow and never greys the text, whatever mCouldEdit is.
            mTvTitle.setTextColor(getContext().getResources().getColor(R.color.text_color_333));
            mTvContent.setTextColor(getContext().getResources().getColor(R.color.text_color_666));
            mIvRight.setVisibility(View.GONE);
        } else if (mShowStyle == SHOW_STYLE_EDIT_NO_ARROW_NOT_EDIT_DARK) {
            // Style 4 greys the text like style 2 when the item is not editable, but hides the
            // arrow in both cases.
            if (mCouldEdit) {
                mTvTitle.setTextColor(getContext().getResources().getColor(R.color.text_color_333));
                mTvContent.setTextColor(getContext().getResources().getColor(R.color.text_color_666));
            } else {
                mTvTitle.setTextColor(getContext().getResources().getColor(R.color.text_color_ccc));
                mTvContent.setTextColor(getContext().getResources().getColor(R.color.text_color_ccc));
            }
            mIvRight.setVisibility(View.GONE);
        } else {
            // Any other code, including style 1, uses normal colors and shows the arrow only while
            // editable.
            mTvTitle.setTextColor(getContext().getResources().getColor(R.color.text_color_333));
            mTvContent.setTextColor(getContext().getResources().getColor(R.color.text_color_666));
            mIvRight.setVisibility(mCouldEdit ? View.VISIBLE : View.GONE);
        }
        // Shared tail for every non-zero style. The required mark takes mustInputText, the hint
        // appears only while editable, and the item is enabled exactly when mCouldEdit is true.
        mTvMustInput.setText(mustInputText);
        mTvContent.setHint(mCouldEdit ? mHint : null);
        setEnabled(mCouldEdit);
        return true;
    }
}
