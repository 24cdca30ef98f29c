/*
 * Draws a timeline overlay on the plan calendar after the cells are drawn: a triangle and a
 * vertical line mark today's x, and day labels sit along the bottom. All x positions come from
 * PlanCalendarLayoutManager, so the overlay scrolls horizontally with the cells. The vertical
 * offset is not used, which keeps the marker at the top and the labels at the bottom.
 * setLayoutManager casts to that class, so any other manager type throws ClassCastException.
 */
package com.belnoria.xiaozhuge.ui.widget.planorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;

import screen.ScreenUtils2;

import java.util.Date;
import java.util.List;

public class PlanCalendarRecyclerView extends RecyclerView {
    private final Paint paint;
    private final Paint mTextPaint;
    private PlanCalendarLayoutManager layoutManager;
    private Canvas foreCanvas;

    public PlanCalendarRecyclerView(Context context) {
        super(context);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        paint = new Paint();
        paint.setColor(ResourceUtils.getColorOrRed("#666666"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // The stroke width sizes the today line, while the FILL style is what fills the triangle
        // path.
        paint.setStrokeWidth(ScreenUtils2.dpToPx(4));

        mTextPaint = new Paint();
        mTextPaint.setColor(ResourceUtils.getColorOrRed("#666666"));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(ScreenUtils2.dpToPx(36));
    }

    private void drawDates(Canvas canvas) {
        if (getLayoutManager() != null) {
            List<Date> dates = getLayoutManager().getDates();
            Date startTime = getLayoutManager().getStartTime();
            double millWidth = getLayoutManager().getMillWidth();
            int horizontalScrollOffset = getLayoutManager().getHorizontalScrollOffset();
            int height = getHeight();
            for (Date date : dates) {
                // Example: a date two days after startTime with millWidth 0.00001 lands at
                // 172800000 * 0.00001 = 1728 px, minus the scroll offset.
                float x = (float) ((date.getTime() - startTime.getTime()) * millWidth) - horizontalScrollOffset;
                String day = DateTimeUtils.formatDay(date);
                float mTextWidth = mTextPaint.measureText(day);
                // Shifting by half the text width centres the label on the date's x.
                float textX = x - mTextWidth / 2;
                // A label is skipped only when its right end is at or past the left edge, that is,
                // when it is fully off screen on the left.
                if (x > -mTextWidth / 2) {
                    canvas.drawText(day, textX, height - ScreenUtils2.dpToPx(36), mTextPaint);
                }
            }
        }
    }

    private void drawLine(Canvas canvas) {
        if (getLayoutManager() != null) {
            canvas.drawLine(getLayoutManager().getTodayX(), 0, getLayoutManager().getTodayX(), getHeight(), paint);
        }
    }

    private void drawTriAngle(Canvas canvas) {
        if (getLayoutManager() == null) return;
        // A downward-pointing triangle: its apex is 20dp below the top at today's x, and its base
        // is 60dp wide along the top edge.
        Path mPath = new Path();
        mPath.moveTo(getLayoutManager().getTodayX(), ScreenUtils2.dpToPx(20));
        mPath.lineTo(getLayoutManager().getTodayX() - ScreenUtils2.dpToPx(30), 0);
        mPath.lineTo(getLayoutManager().getTodayX() + ScreenUtils2.dpToPx(30), 0);
        mPath.close();
        canvas.drawPath(mPath, paint);
    }

    @Override
    public void draw(Canvas c) {
        // The overlay is drawn after super.draw so that it sits above the cells.
        super.draw(c);
        drawTriAngle(c);
        drawLine(c);
        drawDates(c);
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        super.setLayoutManager(layout);
        layoutManager = (PlanCalendarLayoutManager) layout;
    }

    @Override
    public PlanCalendarLayoutManager getLayoutManager() {
        return layoutManager;
    }
}
