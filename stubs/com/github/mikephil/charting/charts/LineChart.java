// Stand-in for MPAndroidChart's LineChart: draws each line of its LineData through the entries
// (straight, or smoothed horizontally for HORIZONTAL_BEZIER), filled below when asked, with
// circles and values when asked.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.DecimalFormat;
import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat valueFormat = new DecimalFormat("#.##");

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float[] getDataRange() {
        return mData == null ? null : mData.getRange();
    }

    @Override
    protected void drawData(Canvas c) {
        RectF content = mViewPortHandler.getContentRect();
        for (LineDataSet set : mData.getDataSets()) {
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) {
                continue;
            }
            float[] pts = new float[entries.size() * 2];
            for (int i = 0; i < entries.size(); i++) {
                pts[i * 2] = entries.get(i).getX();
                pts[i * 2 + 1] = entries.get(i).getY();
            }
            // In this stub every set is mapped through the left axis; MPAndroidChart uses the
            // transformer of the set's own axis dependency.
            mLeftAxisTransformer.pointValuesToPixel(pts);
            Path path = new Path();
            path.moveTo(pts[0], pts[1]);
            for (int i = 2; i < pts.length; i += 2) {
                // Any mode other than HORIZONTAL_BEZIER gets straight segments in this stub;
                // MPAndroidChart draws its cubic and stepped modes as curves and steps.
                if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                    float midX = (pts[i - 2] + pts[i]) / 2f;
                    path.cubicTo(midX, pts[i - 1], midX, pts[i + 1], pts[i], pts[i + 1]);
                } else {
                    path.lineTo(pts[i], pts[i + 1]);
                }
            }
            if (set.isDrawFilled()) {
                Path fill = new Path(path);
                fill.lineTo(pts[pts.length - 2], content.bottom);
                fill.lineTo(pts[0], content.bottom);
                fill.close();
                Drawable drawable = set.getFillDrawable();
                if (drawable != null) {
                    c.save();
                    c.clipPath(fill);
                    drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                    drawable.draw(c);
                    c.restore();
                } else {
                    linePaint.setStyle(Paint.Style.FILL);
                    linePaint.setColor(set.getFillColor());
                    linePaint.setAlpha(85);
                    c.drawPath(fill, linePaint);
                }
            }
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(set.getLineWidth());
            c.drawPath(path, linePaint);
            linePaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < pts.length; i += 2) {
                if (set.isDrawCircles()) {
                    linePaint.setColor(set.getColor());
                    // Here the circle and hole radii come from the line width; MPAndroidChart
                    // takes them from the set's circle radius settings.
                    c.drawCircle(pts[i], pts[i + 1], set.getLineWidth() * 2f, linePaint);
                    if (set.isDrawCircleHole()) {
                        linePaint.setColor(Color.WHITE);
                        c.drawCircle(pts[i], pts[i + 1], set.getLineWidth(), linePaint);
                    }
                }
                if (set.isDrawValues()) {
                    linePaint.setColor(set.getColor());
                    linePaint.setTextSize(set.getValueTextSize());
                    linePaint.setTextAlign(Paint.Align.CENTER);
                    c.drawText(valueFormat.format(entries.get(i / 2).getY()), pts[i], pts[i + 1] - set.getLineWidth() * 3f, linePaint);
                }
            }
        }
    }
}
