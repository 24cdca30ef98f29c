/*
 * Wraps its content in a RelativeLayout with a small red round view pinned to the top-end corner,
 * which acts as a delete button whose click listener the caller supplies. The view is added in the
 * constructor, before inflated children, so onFinishInflate brings it back to the front to keep it
 * drawn above them and first to get touches.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 右上角带删除按钮的条目容器
 */
public class FlexRelativeLayout extends RelativeLayout {

    private final ImageView mDeleteView;

    public FlexRelativeLayout(Context context) {
        this(context, null);
    }

    public FlexRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDeleteView = new ImageView(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFFF4D4F);
        dot.setSize(24, 24);
        mDeleteView.setImageDrawable(dot);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_TOP);
        lp.addRule(ALIGN_PARENT_END);
        addView(mDeleteView, lp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mDeleteView.bringToFront();
    }

    public void setDeleteOnClickListener(View.OnClickListener listener) {
        mDeleteView.setOnClickListener(listener);
    }
}
