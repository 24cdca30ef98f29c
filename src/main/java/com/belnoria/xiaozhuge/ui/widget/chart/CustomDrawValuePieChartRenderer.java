/*
 * Draws a pie chart's slice values and entry labels. Outside-slice text gets a leader made of an
 * optional dot, a radial line and a horizontal line whose length can follow the text width, with
 * the text above, below or past the end of that line. drawHighlighted stores the highlight array,
 * and drawValues reads it on the later pass to push the highlighted slice's leader out by the
 * selection shift. The setters change the dot, the text gravity, the line color and the second
 * segment's length, and each takes effect on the next drawValues.
 */
package com.belnoria.xiaozhuge.ui.widget.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

import screen.ScreenUtils2;

/**
 * <pre>
 *     desc  : 自定义饼状图渲染器
 * </pre>
 */
public class CustomDrawValuePieChartRenderer extends PieChartRenderer {
    /**
     * Highlight array last passed to drawHighlighted; drawValues reads only its first element and
     * compares its x with the entry index inside each data set.
     */
    private Highlight[] mIndicesToHighlight;
    /**
     * When true, each entry's leader line uses that slice's color instead of the data set's value
     * line color.
     */
    private boolean mLineValueFollowChart = true;
    private boolean mDrawDot = true;
    /**
     * When true, the horizontal segment is the measured text width times the part-2 factor instead
     * of rSub times that factor.
     */
    private boolean mValueLinePart2LengthFollowTextWidth = false;
    /**
     * Radius of the dot in pixels; it also moves the start and end of the radial line outward by
     * one radius along the slice direction.
     */
    private float mDotRadius = ScreenUtils2.scaleSize(5);
    /**
     * Holds one of the Gravity constants and decides text alignment and baseline relative to the
     * horizontal segment.
     */
    private int mLineTextGravity = Gravity.TOP;

    /**
     * Takes the animator and viewport handler from the chart itself.
     */
    public CustomDrawValuePieChartRenderer(PieChart chart) {
        super(chart, chart.getAnimator(), chart.getViewPortHandler());
    }

    public CustomDrawValuePieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    /**
     * Draws an already formatted string; the color stays set on the shared mValuePaint, and the
     * caller must set alignment first.
     */
    private void drawValue(Canvas c, String valueText, float x, float y, int color) {
        mValuePaint.setColor(color);
        c.drawText(valueText, x, y, mValuePaint);
    }

    /**
     * Calls the library first, then keeps the array so drawValues can tell which slice is raised.
     */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        super.drawHighlighted(c, indices);
        mIndicesToHighlight = indices;
    }

    /**
     * Walks every data set and entry, derives each slice's middle angle and places the leader,
     * text and icon along that direction; angleEntryIndex runs across data sets because drawAngles
     * and absoluteAngles cover the entries of all sets.
     */
    @Override
    public void drawValues(Canvas c) {
        MPPointF center = mChart.getCenterCircleBox();
        float radius = mChart.getRadius();
        float rotationAngle = mChart.getRotationAngle();
        float[] drawAngles = mChart.getDrawAngles();
        float[] absoluteAngles = mChart.getAbsoluteAngles();
        float phaseX = mAnimator.getPhaseX();
        float phaseY = mAnimator.getPhaseY();
        // The hole radius is a percent of the radius, so 50 becomes 0.5.
        float holeRadiusDp = mChart.getHoleRadius() / 100.f;
        final float sliceSpaceDP = 3.6f;
        float sliceSpaceRadiusDp;
        // With a hole drawn, the line anchor sits halfway across the ring. For example, radius 200
        // with a 50% hole gives (200 - 100) / 2 = 50. Otherwise it is 0.36 of the radius, so 200
        // gives 72.
        if (mChart.isDrawHoleEnabled()) {
            float holeDiff = radius - holeRadiusDp * radius;
            sliceSpaceRadiusDp = holeDiff / 2f;
        } else {
            sliceSpaceRadiusDp = radius / 10f * sliceSpaceDP;
        }

        PieData pieData = mChart.getData();
        List<IPieDataSet> dataSets = pieData.getDataSets();
        float yValSum = pieData.getYValueSum();
        boolean drawEntryLabels = mChart.isDrawEntryLabelsEnabled();
        // Paired with the restore at the end so paint and canvas state changes stay inside this
        // pass.
        c.save();
        // yOffset stays 0, so lineSpacing is 0 px and text starts exactly at the end of the
        // horizontal segment.
        float yOffset = 0f;
        // 文字与折线末端的水平间距
        float lineSpacing = Utils.convertDpToPixel(-yOffset);
        // Indexes drawAngles and absoluteAngles; it is not reset between data sets.
        int angleEntryIndex = 0;
        for (int dataSetIndex = 0; dataSetIndex < dataSets.size(); dataSetIndex++) {
            IPieDataSet dataSet = dataSets.get(dataSetIndex);
            final boolean drawValues = dataSet.isDrawValuesEnabled();
            // A data set with neither values nor entry labels gets no text, leader or icon.
            if (!drawValues && !drawEntryLabels) {
                continue;
            }
            PieDataSet.ValuePosition entryLabelPosition = dataSet.getXValuePosition();
            PieDataSet.ValuePosition valueLinePosition = dataSet.getYValuePosition();
            applyValueTextStyle(dataSet);
            // Vertical step between value and label: the height of "Q" plus 4 dp.
            float lineHeight = Utils.calcTextHeight(mValuePaint, "Q") + Utils.convertDpToPixel(4f);
            IValueFormatter formatter = dataSet.getValueFormatter();
            int entryCount = dataSet.getEntryCount();
            mValueLinePaint.setColor(dataSet.getValueLineColor());
            mValueLinePaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getValueLineWidth()));
            mValueLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            final float sliceSpace = getSliceSpace(dataSet);
            // Pooled copy of the icon offset, converted from dp to pixels and recycled once the
            // data set is done.
            MPPointF iconsOffset = MPPointF.getInstance(dataSet.getIconsOffset());
            iconsOffset.x = Utils.convertDpToPixel(iconsOffset.x);
            iconsOffset.y = Utils.convertDpToPixel(iconsOffset.y);
            // Used only to measure text when the segment follows text width; it carries the value
            // text size only.
            TextPaint tempPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            tempPaint.setTextSize(dataSet.getValueTextSize());

            for (int j = 0; j < entryCount; j++) {
                if (mLineValueFollowChart) {
                    int chartColor = dataSet.getColor(j);
                    mValueLinePaint.setColor(chartColor);
                }

                PieEntry pe = dataSet.getEntryForIndex(j);
                float r;
                // The highlighted slice is drawn out by the selection shift, so its leader moves
                // out with it; for example radius 200 and shift 12 give r = 212.
                if (mChart.valuesToHighlight() && dataSet.isHighlightEnabled()
                        && mIndicesToHighlight[0].getX() == j) {
                    r = radius + dataSet.getSelectionShift();
                } else {
                    r = radius;
                }
                // Distance from the center for inside text and icons and the base for leader
                // lengths; radius 200 with a 50% hole gives 200 - 50 = 150.
                float rSub = r - sliceSpaceRadiusDp;

                float value;
                // With values in percent, the value is a percentage of yValSum. For example, 25 out of 200
                // becomes 12.5.
                if (mChart.isUsePercentValuesEnabled()) {
                    value = pe.getValue() / yValSum * 100f;
                } else {
                    value = pe.getValue();
                }

                // 扇区中线角度
                float valueAngle = rotationAngle + ((angleEntryIndex == 0 ? 0.f : absoluteAngles[angleEntryIndex - 1] * phaseX)
                        + (drawAngles[angleEntryIndex] - sliceSpace / (rSub * 0.017453292f) / 2f) / 2f) * phaseY;
                // Cosine and sine of the angle give a unit direction, which is scaled by distances
                // from the center below.
                double valueAngleRad = valueAngle * 0.017453292f;
                float sliceXBase = (float) Math.cos(valueAngleRad);
                float sliceYBase = (float) Math.sin(valueAngleRad);

                // Entry labels follow the data set's X value position and values follow its Y
                // value position, so each can be inside or outside on its own.
                boolean isValueOutside = drawEntryLabels && entryLabelPosition == PieDataSet.ValuePosition.OUTSIDE_SLICE;
                boolean isValueOutsideLine = drawValues && valueLinePosition == PieDataSet.ValuePosition.OUTSIDE_SLICE;

                boolean isValueInside = drawEntryLabels && entryLabelPosition == PieDataSet.ValuePosition.INSIDE_SLICE;
                boolean isValueInsideLine = drawValues && valueLinePosition == PieDataSet.ValuePosition.INSIDE_SLICE;

                if (isValueOutside || isValueOutsideLine) {
                    // Part-1 and part-2 lengths are factors of rSub, and the offset percentage is
                    // turned into a fraction.
                    float valueLineLengthPart1Dp = dataSet.getValueLinePart1Length();
                    float valueLineLengthPart2Dp = dataSet.getValueLinePart2Length();
                    float valueLinePart1OffsetPercentageDp = dataSet.getValueLinePart1OffsetPercentage() / 100f;

                    // x2 is where the leader starts: with a hole it is the hole edge plus that
                    // share of the ring, so r 200, hole 0.5 and 75% give 100 + 100 * 0.75 = 175;
                    // without a hole it is 200 * 0.75 = 150.
                    float x2, x3, x4, y4;
                    if (mChart.isDrawHoleEnabled()) {
                        float centerR = r * holeRadiusDp;
                        x2 = centerR + (r - centerR) * valueLinePart1OffsetPercentageDp;
                    } else {
                        x2 = r * valueLinePart1OffsetPercentageDp;
                    }
                    // Horizontal segment length, for example rSub 150 and part 2 of 0.4 give 60
                    // px.
                    x3 = rSub * valueLineLengthPart2Dp;
                    // Formatted once and used both for measuring and for drawing.
                    String formattedValue = formatter.getFormattedValue(value, pe, 0, mViewPortHandler);
                    if (!TextUtils.isEmpty(formattedValue) && mValueLinePart2LengthFollowTextWidth) {
                        x3 = tempPaint.measureText(formattedValue) * valueLineLengthPart2Dp;
                    }

                    //点
                    float lineStartX = ((mDrawDot ? mDotRadius : 0) + x2) * sliceXBase + center.x;
                    float lineStartY = (x2 + (mDrawDot ? mDotRadius : 0)) * sliceYBase + center.y;
                    x4 = lineStartX + (mDrawDot ? mDotRadius * sliceXBase : 0);
                    y4 = lineStartY + (mDrawDot ? mDotRadius * sliceYBase : 0);

                    //第一段线长度
                    float lineLength = (valueLineLengthPart1Dp + 1) * rSub;
                    float lineEndX = lineLength * sliceXBase + center.x + (mDrawDot ? mDotRadius * sliceXBase : 0);
                    float lineEndY = lineLength * sliceYBase + center.y + (mDrawDot ? mDotRadius * sliceYBase : 0);
                    float polylineEndX;
                    float textStartX;
                    float textStartY = lineEndY;
                    // Angles from 90 to 270 point to the left half of the canvas, so the
                    // horizontal segment runs left; otherwise it runs right.
                    if (valueAngle % 360.0 >= 90.0 && valueAngle % 360.0 <= 270.0) {
                        //第二段线长度
                        polylineEndX = lineEndX - x3;
                        // On the left side, END aligns the text right so it runs on past the
                        // segment's end, while other gravities align it left so it sits back over
                        // the segment.
                        if (mLineTextGravity == Gravity.END) {
                            mValuePaint.setTextAlign(Paint.Align.RIGHT);
                        } else {
                            mValuePaint.setTextAlign(Paint.Align.LEFT);
                        }
                        if (isValueOutside) {
                            mEntryLabelsPaint.setTextAlign(Paint.Align.RIGHT);
                        }
                        textStartX = polylineEndX - lineSpacing;
                    } else {
                        polylineEndX = lineEndX + x3;
                        // On the right side the alignments are mirrored.
                        if (mLineTextGravity == Gravity.END) {
                            mValuePaint.setTextAlign(Paint.Align.LEFT);
                        } else {
                            mValuePaint.setTextAlign(Paint.Align.RIGHT);
                        }
                        if (isValueOutside) {
                            mEntryLabelsPaint.setTextAlign(Paint.Align.LEFT);
                        }
                        textStartX = polylineEndX + lineSpacing;
                    }

                    // BOTTOM lowers the baseline by half the text size, TOP raises it by the whole
                    // text size, and END keeps it level with the line.
                    if (mLineTextGravity == Gravity.BOTTOM) {//标签在线下
                        textStartY += dataSet.getValueTextSize() / 2f;
                    } else if (mLineTextGravity != Gravity.END) {//标签在线上
                        textStartY -= dataSet.getValueTextSize();
                    }

                    int paintColor = dataSet.getValueLineColor();
                    // 线条颜色为 0x112233 时不绘制折线
                    if (paintColor != 0x112233) {
                        if (mDrawDot) {
                            c.drawCircle(lineStartX, lineStartY, mDotRadius, mValueLinePaint);
                        }

                        c.drawLine(x4, y4,
                                lineEndX, lineEndY, mValueLinePaint);

                        c.drawLine(lineEndX, lineEndY,
                                polylineEndX, lineEndY, mValueLinePaint);
                    }

                    // With both texts, the value goes at the text point and the label one
                    // lineHeight below; a single text is moved down half a lineHeight instead.
                    if (isValueOutside && isValueOutsideLine) {
                        drawValue(c, formattedValue, textStartX, textStartY, dataSet.getValueTextColor(j));

                        // pieData.getEntryCount() counts the entries of all data sets, and entries
                        // without a label draw no label.
                        if (j < pieData.getEntryCount() && pe.getLabel() != null) {
                            drawEntryLabel(c, pe.getLabel(), textStartX, textStartY + lineHeight);

                        }
                    } else if (isValueOutside) {
                        if (j < pieData.getEntryCount() && pe.getLabel() != null) {
                            drawEntryLabel(c, pe.getLabel(), textStartX, textStartY + lineHeight / 2f);
                        }
                    } else if (isValueOutsideLine) {
                        drawValue(c, formattedValue, textStartX, textStartY + lineHeight / 2f, dataSet.getValueTextColor(j));
                    }
                }
                // Inside text is centered on the point rSub from the center along the slice's
                // middle direction.
                if (isValueInside || isValueInsideLine) {
                    // get the text position
                    float x2 = rSub * sliceXBase + center.x;
                    float y2 = rSub * sliceYBase + center.y;

                    // draw everything, depending on settings
                    mValuePaint.setTextAlign(Paint.Align.CENTER);

                    if (isValueInside && isValueInsideLine) {
                        // This library overload formats the value itself before drawing.
                        drawValue(c, formatter, value, pe, 0, x2, y2, dataSet.getValueTextColor(j));

                        if (j < pieData.getEntryCount() && pe.getLabel() != null) {
                            drawEntryLabel(c, pe.getLabel(), x2, y2 + lineHeight);
                        }

                    } else if (isValueInside) {

                        if (j < pieData.getEntryCount() && pe.getLabel() != null) {
                            drawEntryLabel(c, pe.getLabel(), x2, y2 + lineHeight / 2f);
                        }
                    } else if (isValueInsideLine) {
                        drawValue(c, formatter, value, pe, 0, x2, y2 + lineHeight / 2f, dataSet.getValueTextColor(j));
                    }
                }

                // The icon sits at rSub plus iconsOffset.y along the slice direction, and
                // iconsOffset.x is then added to its y.
                if (pe.getIcon() != null && dataSet.isDrawIconsEnabled()) {

                    Drawable icon = pe.getIcon();

                    float x2 = (rSub + iconsOffset.y) * sliceXBase + center.x;
                    float y2 = (rSub + iconsOffset.y) * sliceYBase + center.y;

                    y2 += iconsOffset.x;

                    Utils.drawImage(
                            c,
                            icon,
                            (int) x2,
                            (int) y2,
                            icon.getIntrinsicWidth(),
                            icon.getIntrinsicHeight());
                }

                // Moves once per drawn entry so the next entry reads its own angles.
                angleEntryIndex++;
            }

            // Returns the pooled offset after each data set; the center is returned after all
            // sets.
            MPPointF.recycleInstance(iconsOffset);
        }
        MPPointF.recycleInstance(center);
        c.restore();
    }

    /**
     * Value in pixels, used for both the dot and the outward shift of the radial line.
     */
    public void setDotRadius(float mDotRadius) {
        this.mDotRadius = mDotRadius;
    }

    /**
     * Without the dot, the radial line starts at x2 and is not moved outward.
     */
    public void setDrawDot(boolean drawDot) {
        this.mDrawDot = drawDot;
    }

    /**
     * Takes a Gravity constant; a value that is neither END nor BOTTOM is placed like TOP.
     */
    public void setLineTextGravity(int lineTextGravity) {
        mLineTextGravity = lineTextGravity;
    }

    /**
     * The line color is changed per entry only while this is true.
     */
    public void setLineValueColorFollowChart(boolean followChart) {
        this.mLineValueFollowChart = followChart;
    }

    /**
     * When this is true, the segment length depends on the text, and an empty formatted value
     * keeps the rSub based length.
     */
    public void setValueLinePart2LengthFollowTextWidth(boolean followTextWidth) {
        this.mValueLinePart2LengthFollowTextWidth = followTextWidth;
    }

    /**
     * Source-only marker whose constants choose where text sits relative to the horizontal
     * segment: END past its end, TOP above it, BOTTOM below it.
     */
    @Target(ElementType.PARAMETER)
    @Retention(RetentionPolicy.SOURCE)
    public @interface Gravity {
        int END = 0;
        int TOP = 1;
        int BOTTOM = 2;
    }

}
