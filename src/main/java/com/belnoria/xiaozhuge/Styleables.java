package com.belnoria.xiaozhuge;

/**
 * Styleable attribute sets of the project's views (res/values/attrs.xml), pointed at R.
 * The views read them by index.
 */
public final class Styleables {
    public static final int[] MaxHeightRecyclerView = R.styleable.MaxHeightRecyclerView;
    public static final int[] ZzPieChart = R.styleable.ZzPieChart;

    private Styleables() {
    }
}
