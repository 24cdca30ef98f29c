/*
 * Adds to the app-compat TextView a wrap-by-width flag that, as in ExtendEditText, sets horizontal
 * scrolling from the current max lines.
 */
package com.belnoria.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 扩展TextView: 按宽度自动换行
 */
public class ExtendTextView extends AppCompatTextView {

    private boolean mAutoWrapByWidth;

    public ExtendTextView(@NonNull Context context) {
        super(context);
    }

    public ExtendTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isAutoWrapByWidth() {
        return mAutoWrapByWidth;
    }

    public void setAutoWrapByWidth(boolean enable) {
        mAutoWrapByWidth = enable;
        // Scrolls horizontally only when not wrapping and limited to one line; maxLines is read at
        // call time, so a later setMaxLines does not re-evaluate this.
        setHorizontallyScrolling(!enable && getMaxLines() == 1);
    }
}
