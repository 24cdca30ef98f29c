/*
 * Gives GXAxisRenderer a chart's x label retract type, read when drawing x labels.
 */
package com.belnoria.xiaozhuge.ui.widget.chart;

public interface GChart {
    int getXLabelRetractType();
}
