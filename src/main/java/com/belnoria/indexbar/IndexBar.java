/*
 * Draws the letters as a vertical column of equal-height rows and turns touches into a chosen row.
 * A press or drag maps the finger's y to a row and highlights it. Both listeners are called only
 * when the row changes. Lifting or cancelling clears the highlight and reports the end through
 * OnIndexTouchListener. With no letters, nothing is drawn and touches go to View's default
 * handling.
 */
package com.belnoria.indexbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖向索引条: 按下或滑动到某个字母时回调该字母及其序号
 */
public class IndexBar extends View {

    public interface OnLetterChosenListener {
        void onLetterChosen(String letter, int position);
    }

    public interface OnIndexTouchListener {
        void onIndexTouch(String letter, int position);

        /**
         * 手指抬起
         */
        void onIndexTouchEnd();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] mLetters = new String[0];
    private int mChosen = -1;
    private OnLetterChosenListener mLetterChosenListener;
    private OnIndexTouchListener mIndexTouchListener;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param letters 各组的索引字母, 为空时不显示
     */
    public void setLetters(Object[] letters) {
        if (letters == null) {
            mLetters = new String[0];
        } else {
            mLetters = new String[letters.length];
            for (int i = 0; i < letters.length; i++) {
                // String.valueOf turns a null element into the text "null".
                mLetters[i] = String.valueOf(letters[i]);
            }
        }
        // The old highlighted row may not exist among the new letters, so the choice is cleared.
        mChosen = -1;
        invalidate();
    }

    public void setOnLetterChosenListener(OnLetterChosenListener listener) {
        mLetterChosenListener = listener;
    }

    public void setOnIndexTouchListener(OnIndexTouchListener listener) {
        mIndexTouchListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLetters.length == 0) {
            return;
        }
        float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mLetters.length;
        // Text fills at most 80% of a row's height or of the bar's width, whichever is smaller.
        mPaint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < mLetters.length; i++) {
            mPaint.setColor(i == mChosen ? 0xFF2A7BF6 : 0xFF666666);
            float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2;
            // Subtracting half of ascent plus descent moves the baseline so the glyph is centred
            // on centerY.
            canvas.drawText(mLetters[i], getWidth() / 2f, centerY - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLetters.length == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mLetters.length;
                // For example, 260 px of content height and 26 letters give 10 px rows, and a
                // touch at y = 35 maps to row 3. Touches above or below the bar are clamped to the
                // first or last row.
                int index = (int) ((event.getY() - getPaddingTop()) / itemHeight);
                index = Math.max(0, Math.min(mLetters.length - 1, index));
                if (index != mChosen) {
                    mChosen = index;
                    invalidate();
                    if (mIndexTouchListener != null) {
                        mIndexTouchListener.onIndexTouch(mLetters[index], index);
                    }
                    if (mLetterChosenListener != null) {
                        mLetterChosenListener.onLetterChosen(mLetters[index], index);
                    }
                }
                // Consuming DOWN is what lets the view receive the MOVE and UP events that follow.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChosen = -1;
                invalidate();
                if (mIndexTouchListener != null) {
                    mIndexTouchListener.onIndexTouchEnd();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
