/*
 * Blank view that takes every touch reaching it, so while shown the controls it covers get no
 * taps.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * 视图掩盖,显示状态下，隐藏下面控件
 */
public class ViewMask extends View {
    public ViewMask(Context context) {
        super(context);
    }

    public ViewMask(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewMask(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ViewMask(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning true for every action, ACTION_DOWN included, makes this view the target of the
     * whole gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
