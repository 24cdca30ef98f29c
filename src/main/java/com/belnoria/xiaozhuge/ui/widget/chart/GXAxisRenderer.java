/*
 * Draws x axis labels like the library renderer but moves the first and last labels inward
 * according to the chart's retract type from GChart. Label positions are turned from axis values
 * into pixels, labels outside the visible x range are skipped, and empty labels are not drawn.
 */
package com.belnoria.xiaozhuge.ui.widget.chart;

import android.graphics.Canvas;
import android.text.TextUtils;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class GXAxisRenderer extends XAxisRenderer {

    /**
     * Asked for the retract type on each draw, so changes to it apply on the next frame.
     */
    private GChart mGChart;

    public GXAxisRenderer(GChart chart, ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
        this.mGChart = chart;
    }

    /**
     * draws the x-labels on the specified y-position
     *
     * @param pos
     */
    @Override
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {

        final float labelRotationAngleDegrees = mXAxis.getLabelRotationAngle();
        boolean centeringEnabled = mXAxis.isCenterAxisLabelsEnabled();

        // Holds x and y pairs; only the x slots are filled before the pixel transform, so entry i
        // / 2 sits at index i.
        float[] positions = new float[mXAxis.mEntryCount * 2];

        for (int i = 0; i < positions.length; i += 2) {

            // only fill x values
            if (centeringEnabled) {
                // With centered labels the positions come from the centered entries, but the label
                // text still comes from mEntries.
                positions[i] = mXAxis.mCenteredEntries[i / 2];
            } else {
                positions[i] = mXAxis.mEntries[i / 2];
            }
        }

        mTrans.pointValuesToPixel(positions);

        int count = positions.length;
        for (int i = 0; i < count; i += 2) {

            float x = positions[i];

            if (mViewPortHandler.isInBoundsX(x)) {

                String label = mXAxis.getValueFormatter().getFormattedValue(mXAxis.mEntries[i / 2], mXAxis);
                if (mXAxis.isAvoidFirstLastClippingEnabled()) {

                    // avoid clipping the last
                    int entryCount = mXAxis.mEntryCount;

                    // When i equals entryCount - 1 with more than one entry, a label wider than
                    // twice the right offset that would pass the chart width moves left by half
                    // its width; this branch is checked before the other two.
                    if (i == entryCount - 1 && entryCount > 1) {
                        float textWidth = Utils.calcTextWidth(mAxisLabelPaint, label);

                        if (textWidth > mViewPortHandler.offsetRight() * 2
                                && x + textWidth > mViewPortHandler.getChartWidth()) {
                            x -= textWidth / 2;
                        }
                    }

                    // avoid clipping the first
                    else if (i == 0) {
                        // 不靠边
                        if (mGChart.getXLabelRetractType() == 1
                                || mGChart.getXLabelRetractType() == 3) {
                            float textWidth = Utils.calcTextWidth(mAxisLabelPaint, label);
                            x += textWidth / 2;
                        }

                    }
                    //防止标签尾部溢出表格边框
                    else if (i == ((mXAxis.mEntryCount - 1) * 2)) {
                        if (mGChart.getXLabelRetractType() == 2
                                || mGChart.getXLabelRetractType() == 3) {
                            float textWidth = Utils.calcTextWidth(mAxisLabelPaint, label);
                            x -= textWidth / 2;
                        }

                    }

                }

                if (!TextUtils.isEmpty(label)) {
                    drawLabel(c, label, x, pos, anchor, labelRotationAngleDegrees);
                }
            }
        }
    }
}
