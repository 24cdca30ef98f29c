/*
 * Draws a red text badge, rebuilding its look from markNumber, maxNumber and shape each time
 * update runs. setMarkNumber calls update itself, but setMaxNumber and setMarkShape only store
 * their value. After those two, the caller must call update or make the view visible for the
 * change to show. The constructor runs update once, so a new badge shows "0" as an oval.
 */
package me.zhouzhuo810.magpiex.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A red badge showing a number: above the maximum it shows "max+"; as a point it shows a dot
 * without the number. {@link #setMarkNumber(long)} shows the number given; {@link #update()}, or making the badge
 * visible, shows the values set.
 */
public class MarkView extends AppCompatTextView {

    public enum MarkShape {
        POINT, OVAL
    }

    private long markNumber;
    private int maxNumber = 99;
    private MarkShape shape = MarkShape.OVAL;

    public MarkView(Context context) {
        this(context, null);
    }

    public MarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        update();
    }

    public MarkView setMarkNumber(long number) {
        markNumber = number;
        return update();
    }

    public MarkView setMaxNumber(int max) {
        maxNumber = max;
        return this;
    }

    public MarkView setMarkShape(MarkShape markShape) {
        shape = markShape;
        return this;
    }

    public long getMarkNumber() {
        return markNumber;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Re-applies the stored values on each switch to VISIBLE, so values set while the badge
        // was hidden show when it appears.
        if (visibility == VISIBLE) {
            update();
        }
    }

    /**
     * Shows the number and shape set.
     */
    public MarkView update() {
        float density = getResources().getDisplayMetrics().density;
        // A new drawable on each call, so the previous shape never carries over.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        if (shape == MarkShape.POINT) {
            bg.setShape(GradientDrawable.OVAL);
            int size = (int) (8 * density);
            setMinWidth(size);
            setMinHeight(size);
            setText(null);
        } else {
            // A 9 dp radius on a box at least 18 dp tall rounds the short ends fully, so one digit
            // reads as a circle and longer numbers as a pill.
            bg.setCornerRadius(9 * density);
            int pad = (int) (4 * density);
            setPadding(pad, 0, pad, 0);
            setMinWidth((int) (18 * density));
            setMinHeight((int) (18 * density));
            // The text is capped only above the maximum: with the default 99, a count of 99 shows
            // "99" and 150 shows "99+".
            setText(markNumber > maxNumber ? maxNumber + "+" : String.valueOf(markNumber));
        }
        setBackground(bg);
        return this;
    }
}
