/*
 * A ViewPager that catches the IllegalArgumentException its touch handling can throw and reports
 * the event as not intercepted or not consumed instead. Both touch entry points are wrapped the
 * same way.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * 吞掉多点触控时ViewPager抛出的 IllegalArgumentException (pointerIndex out of range)
 */
public class NoTouchExceptionViewPager extends ViewPager {

    public NoTouchExceptionViewPager(@NonNull Context context) {
        super(context);
    }

    public NoTouchExceptionViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event to the children rather than crashing, and the
            // gesture carries on.
            return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
