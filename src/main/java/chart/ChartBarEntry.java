package chart;

import rainbow.IBarSelectable;

/**
 * An entry of a bar chart: a coloured value (one RainbowBar segment).
 */
public abstract class ChartBarEntry implements IBarSelectable {
}
