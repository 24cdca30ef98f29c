// Stand-in for MPAndroidChart's ChartAnimator: the animation phases (a() x, b() y); the stand-in
// does not animate, so both stay 1.
package com.github.mikephil.charting.animation;

public class ChartAnimator {

    public float a() {
        return 1f;
    }

    public float b() {
        return 1f;
    }
}
