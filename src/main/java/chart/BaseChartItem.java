package chart;

import rainbow.IBarSelectable;

/**
 * An item of a bar chart: a coloured value (one RainbowBar segment).
 */
public abstract class BaseChartItem implements IBarSelectable {
}
