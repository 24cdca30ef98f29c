/*
 * Extends ExtendTextView so that auto-wrap by width stays on only for language mode 0, and adds a
 * switch between a single ellipsized line and unlimited wrapping. The one- and two-argument
 * constructors chain to the three-argument one with the platform textViewStyle default, so the
 * language check runs on every construction path.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnoria.views.ExtendTextView;
import com.belnoria.xiaozhuge.common.utils.UserUtils;

/**
 * 扩展TextView
 */
public class GExtendTextView extends ExtendTextView{
    public GExtendTextView(@NonNull Context context) {
        this(context, null);
    }

    public GExtendTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public GExtendTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // An auto-wrap flag that is already on after the superclass constructor is sent back
        // through the override, so a non-zero language mode turns it off.
        if(isAutoWrapByWidth()){
            setAutoWrapByWidth(true);
        }
    }

    @Override
    public void setAutoWrapByWidth(boolean enable) {
        if (enable) {
            // enable true becomes true only when UserUtils.getLanguageMode() returns 0; false is
            // always passed through.
            super.setAutoWrapByWidth(UserUtils.getLanguageMode() == 0);
        } else {
            super.setAutoWrapByWidth(false);
        }
    }

    // 编辑模式下单行显示,超出部分末尾省略
    public void setEditModel(boolean showLine) {
        if(showLine){
            setMaxLines(1);
            setEllipsize(TextUtils.TruncateAt.END);
        }else{
            // Integer.MAX_VALUE lifts the line limit and null removes the ellipsis, undoing the
            // single-line state.
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
        }
    }
}
