/*
 * Forces a single-line marquee that scrolls endlessly, and reports itself as always focused so the
 * scrolling runs without real focus.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 跑马灯TextView
 */
public class CarouselTextView extends AppCompatTextView {


    public CarouselTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 makes the marquee repeat indefinitely.
        setMarqueeRepeatLimit(-1);
    }

    public CarouselTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CarouselTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
