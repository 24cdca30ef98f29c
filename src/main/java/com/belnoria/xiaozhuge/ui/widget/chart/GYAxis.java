/*
 * Y axis whose labels can be formatted by index: with customCalculateYOffset set, the value
 * formatter receives the label's index instead of the axis value at that index.
 */
package com.belnoria.xiaozhuge.ui.widget.chart;

import com.github.mikephil.charting.components.YAxis;

public class GYAxis extends YAxis {

    /**
     * Off by default, so labels are formatted from the axis values.
     */
    private boolean customCalculateYOffset;


    /**
     * Keeps YAxis's own default dependency.
     */
    public GYAxis() {

    }

    /**
     * Constructor with specified axis-dependency.
     *
     * @param position / dependency
     */
    public GYAxis(AxisDependency position) {
        super(position);
    }

    @Override
    public String getFormattedLabel(int index) {

        if (index < 0 || index >= mEntries.length)
            return "";
        else {
            if (customCalculateYOffset) {
                return getValueFormatter().getFormattedValue(index, this);
            }
            return getValueFormatter().getFormattedValue(mEntries[index], this);
        }
    }

    public boolean isCustomCalculateYOffset() {
        return customCalculateYOffset;
    }

    public void setCustomCalculateYOffset(boolean customCalculateYOffset) {
        this.customCalculateYOffset = customCalculateYOffset;
    }

}
