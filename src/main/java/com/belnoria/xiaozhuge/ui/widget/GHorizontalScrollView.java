/*
 * Adds two helpers to HorizontalScrollView that jump straight to its left or right end.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import androidx.annotation.RequiresApi;

/**
 * 扩展 {@link HorizontalScrollView}
 *
 */
public class GHorizontalScrollView extends HorizontalScrollView {
    public GHorizontalScrollView(Context context) {
        super(context);
    }

    public GHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 滚动到最右
     */
    public void scrollToEnd() {
        // Posted so the scroll runs after any pending layout, when computeHorizontalScrollRange
        // reflects the current content width. HorizontalScrollView clamps the requested x to its
        // largest valid offset.
        post(() -> {
            scrollTo(computeHorizontalScrollRange(), 0);
        });
    }

    /**
     * 滚动到最左
     */
    public void scrollToStart() {
        // Runs immediately, unlike scrollToEnd, because offset 0 is valid whatever the content
        // width.
        scrollTo(0, 0);
    }
}
