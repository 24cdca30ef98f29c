// Stand-in for zz-horizontal-progressbar's ZzHorizontalProgressBar: a plain horizontal bar drawn
// on the canvas, a background with the progress (and a second progress) over it, rounded ends.
package me.zhouzhuo.zzhorizontalprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ZzHorizontalProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int max = 100;
    private int progress;
    private int secondProgress;
    /**
     * The background and second-progress colours are fixed in this stub, whereas the library lets
     * XML attributes set them.
     */
    private final int bgColor = 0xFFE0E0E0;
    private int progressColor = 0xFF3F8CFF;
    private final int secondProgressColor = 0xFF9ECBFF;

    public ZzHorizontalProgressBar(Context context) {
        super(context);
    }

    /**
     * Only View gets the attrs in this stub, unlike the library, which also reads its own XML
     * attributes for colours, max and progress.
     */
    public ZzHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZzHorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = Math.max(0, max);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getSecondProgress() {
        return secondProgress;
    }

    public void setSecondProgress(int secondProgress) {
        this.secondProgress = Math.max(0, Math.min(secondProgress, max));
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (10 * getResources().getDisplayMetrics().density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float radius = (bottom - top) / 2f;
        paint.setColor(bgColor);
        rect.set(left, top, left + width, bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (max <= 0) {
            return;
        }
        if (secondProgress > 0) {
            paint.setColor(secondProgressColor);
            rect.set(left, top, left + width * secondProgress / max, bottom);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        if (progress > 0) {
            paint.setColor(progressColor);
            rect.set(left, top, left + width * progress / max, bottom);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
