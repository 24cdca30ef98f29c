// Stand-in for MPAndroidChart's MPPointF: a point (a = x, b = y). a(point) copies one, b(point)
// gives one back (the stand-in keeps no pool).
package com.github.mikephil.charting.utils;

public class MPPointF {

    public float a;
    public float b;

    public MPPointF(float x, float y) {
        a = x;
        b = y;
    }

    public static MPPointF a(MPPointF copy) {
        return new MPPointF(copy.a, copy.b);
    }

    public static void b(MPPointF instance) {
    }
}
