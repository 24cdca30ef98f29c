/*
 * Lays out a vertical column with an optional inflated content view on top and a custom bar view
 * below it that fills the remaining height. The bar splits its width among the entries in
 * proportion to each non-negative value and paints each entry in its own colour. A tap on a
 * segment goes through select, which stores the index, shows or hides the content view, notifies
 * the listener of the deselected and newly selected entries, and repaints. Tapping the selected
 * segment again clears the selection.
 */
package com.belnoria.rainbowbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.List;

import rainbow.IBarSelectable;

/**
 * 彩虹条: 各段按值占比排成一条, 点击某段选中并在上方内容区显示该段信息
 */
public class RainbowBar extends LinearLayout {

    public interface OnBarSelectedChangeListener {
        /**
         * @param contentView 内容区视图(setContentView 加载)
         * @param isSelected  true:选中, false:取消选中
         */
        void onBarSelectedChanged(View contentView, int index, boolean isSelected, IBarSelectable data);
    }

    private final List<IBarSelectable> bars = new ArrayList<>();
    private final BarView barView;
    private View contentView;
    /**
     * -1 means nothing is selected; select also receives -1 to clear the selection.
     */
    private int selectedIndex = -1;
    private OnBarSelectedChangeListener listener;

    public RainbowBar(Context context) {
        this(context, null);
    }

    public RainbowBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        barView = new BarView(context);
        // Weight 1 lets the bar take whatever height the content view leaves, since the content
        // view is inserted before it at index 0.
        addView(barView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * 选中某段时显示在彩虹条上方的内容布局
     */
    public void setContentView(@LayoutRes int layoutId) {
        if (contentView != null) {
            removeView(contentView);
        }
        // Inflating against this layout gives the view LinearLayout params without attaching it.
        // INVISIBLE rather than GONE keeps its height reserved, so the bar does not shift when a
        // segment is selected.
        contentView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        contentView.setVisibility(INVISIBLE);
        addView(contentView, 0);
    }

    public void setOnBarSelectedChangeListener(OnBarSelectedChangeListener listener) {
        this.listener = listener;
    }

    public void setColorBars(List<? extends IBarSelectable> data) {
        bars.clear();
        if (data != null) {
            bars.addAll(data);
        }
        // A new list always starts with no selection, which also hides the content view.
        select(-1);
        barView.invalidate();
    }

    private float total() {
        float total = 0;
        for (IBarSelectable bar : bars) {
            // Negative values count as zero, so they get no width. If every value is zero or
            // below, total is 0 and nothing is drawn or hit.
            total += Math.max(0, bar.getValue());
        }
        return total;
    }

    private void select(int index) {
        int old = selectedIndex;
        selectedIndex = index;
        if (contentView != null) {
            contentView.setVisibility(index >= 0 ? VISIBLE : INVISIBLE);
        }
        // The deselect callback fires only for a valid old index that differs from the new one,
        // and it always comes before the select callback.
        if (listener != null && old >= 0 && old < bars.size() && old != index) {
            listener.onBarSelectedChanged(contentView, old, false, bars.get(old));
        }
        if (listener != null && index >= 0) {
            listener.onBarSelectedChanged(contentView, index, true, bars.get(index));
        }
        barView.invalidate();
    }

    private class BarView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        BarView(Context context) {
            super(context);
        }

        /**
         * As wide as the bar allows, 32dp high unless the layout gives the bar a height to fill.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = Math.round(32 * getResources().getDisplayMetrics().density);
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    resolveSize(height, heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float total = total();
            if (total <= 0) {
                return;
            }
            float left = 0;
            for (int i = 0; i < bars.size(); i++) {
                IBarSelectable bar = bars.get(i);
                // Each segment's right edge is the running share of the width. With width 300 and
                // values 1 and 2, total is 3, so the segments span 0–100 and 100–300.
                float right = left + getWidth() * Math.max(0, bar.getValue()) / total;
                paint.setColor(bar.getColor());
                // With no selection every segment is opaque; otherwise only the selected one is,
                // and the rest are drawn at alpha 110.
                paint.setAlpha(selectedIndex < 0 || selectedIndex == i ? 255 : 110);
                canvas.drawRect(left, 0, right, getHeight(), paint);
                left = right;
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Claiming ACTION_DOWN is what makes the view receive the following ACTION_UP.
                return true;
            }
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return super.onTouchEvent(event);
            }
            float total = total();
            if (total <= 0) {
                return true;
            }
            float left = 0;
            for (int i = 0; i < bars.size(); i++) {
                float right = left + getWidth() * Math.max(0, bars.get(i).getValue()) / total;
                // Uses the same edges as onDraw, so the hit test matches what is painted; each
                // shared edge belongs to the segment on its right.
                if (event.getX() >= left && event.getX() < right) {
                    select(i == selectedIndex ? -1 : i);
                    break;
                }
                left = right;
            }
            return true;
        }
    }
}
