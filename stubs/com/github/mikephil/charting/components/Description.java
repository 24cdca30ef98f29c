// Stand-in for MPAndroidChart's Description, a text in the chart's corner (the stand-in draws
// none; the callers switch it off).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
