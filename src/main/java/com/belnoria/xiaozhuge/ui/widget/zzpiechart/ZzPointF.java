/*
 * Mutable x/y pair made through getInstance; recycleInstance keeps no pool, so every getInstance
 * call allocates a new point.
 */
package com.belnoria.xiaozhuge.ui.widget.zzpiechart;

/**
 * 坐标点(饼图中心、触摸起点)
 */
public class ZzPointF {

    public float x;
    public float y;

    private ZzPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static ZzPointF getInstance(float x, float y) {
        return new ZzPointF(x, y);
    }

    /**
     * 用完归还; 这里不做缓存, 交给垃圾回收
     */
    public static void recycleInstance(ZzPointF instance) {
    }
}
