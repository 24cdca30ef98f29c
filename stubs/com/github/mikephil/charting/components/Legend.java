// Stand-in for MPAndroidChart's Legend (the stand-in draws none; the callers switch it off).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
