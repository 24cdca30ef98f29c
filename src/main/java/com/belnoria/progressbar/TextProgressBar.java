/*
 * Draws a caller-formatted text on top of the normal horizontal progress bar. When the text fits
 * inside the filled part, its right edge sits mTextPadding before the end of that part. Otherwise,
 * it starts mTextPadding after that end. The color factory gets the room left inside the filled
 * part and returns the color to draw with. Without a factory, the text is black.
 */
package com.belnoria.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 带文字的横向进度条: 设置了文字格式时, 文字放在已完成部分的末端, 放不下时放在其后
 */
public class TextProgressBar extends ProgressBar {

    /**
     * 进度文字
     */
    public interface ProgressTextFormatter {
        String format(TextProgressBar progressBar);
    }

    /**
     * 进度文字颜色
     */
    public interface ProgressTextColorFactory {
        /**
         * @param value 文字在已完成部分内剩余的空间(px), 小于0表示文字在已完成部分之外
         */
        int getColor(TextProgressBar progressBar, float value);
    }

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ProgressTextFormatter mFormatter;
    private ProgressTextColorFactory mColorFactory;
    private float mTextPadding;

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(30);
    }

    public void setProgressTextFormatter(ProgressTextFormatter formatter) {
        mFormatter = formatter;
        invalidate();
    }

    public void setProgressTextColorFactory(ProgressTextColorFactory colorFactory) {
        mColorFactory = colorFactory;
        invalidate();
    }

    public void setProgressTextSize(float textSize) {
        mTextPaint.setTextSize(textSize);
        invalidate();
    }

    public void setProgressTextPadding(float padding) {
        mTextPadding = padding;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = mFormatter != null ? mFormatter.format(this) : null;
        // Nothing extra is drawn when there is no formatter, the text is null, or max is 0 or
        // less. The max check also prevents a division by zero.
        if (text == null || getMax() <= 0) {
            return;
        }
        float barWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float progressEnd = getPaddingLeft() + barWidth * getProgress() / getMax();
        float textWidth = mTextPaint.measureText(text);
        // For example, a 500 px bar at progress 40 of 100, with 60 px text and 10 px padding,
        // gives progressEnd 200 and value 130, so x = 130. At progress 5, value is -45 and the
        // text starts at x = 35.
        float value = progressEnd - mTextPadding - textWidth - getPaddingLeft();
        float x = value >= 0 ? progressEnd - mTextPadding - textWidth : progressEnd + mTextPadding;
        mTextPaint.setColor(mColorFactory != null ? mColorFactory.getColor(this, value) : Color.BLACK);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Centres the text vertically in the whole view, ignoring padding.
        float y = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, x, y, mTextPaint);
    }
}
