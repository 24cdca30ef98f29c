/*
 * X axis whose labels can be formatted by index: with customCalculateXOffset set, the value
 * formatter receives the label's index instead of the axis value at that index.
 */
package com.belnoria.xiaozhuge.ui.widget.chart;

import com.github.mikephil.charting.components.XAxis;

public class GXAxis extends XAxis {

    private boolean customCalculateXOffset;

    @Override
    public String getFormattedLabel(int index) {

        if (index < 0 || index >= mEntries.length) {
            return "";
        } else {
            if (customCalculateXOffset) {
                return getValueFormatter().getFormattedValue(index, this);
            }
            return getValueFormatter().getFormattedValue(mEntries[index], this);
        }
    }


    public boolean isCustomCalculateXOffset() {
        return customCalculateXOffset;
    }

    public void setCustomCalculateXOffset(boolean customCalculateXOffset) {
        this.customCalculateXOffset = customCalculateXOffset;
    }
}
