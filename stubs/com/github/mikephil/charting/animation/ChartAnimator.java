// Stand-in for MPAndroidChart's ChartAnimator: the animation phases (getPhaseX(), getPhaseY());
// the stand-in does not animate, so both stay 1.
package com.github.mikephil.charting.animation;

public class ChartAnimator {

    public float getPhaseX() {
        return 1f;
    }

    public float getPhaseY() {
        return 1f;
    }
}
