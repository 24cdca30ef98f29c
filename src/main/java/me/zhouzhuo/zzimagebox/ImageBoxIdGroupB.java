package me.zhouzhuo.zzimagebox;

/**
 * 资源常量
 */
public final class ImageBoxIdGroupB {
    /**
     * Compile-time constants are inlined into callers, so changing them requires recompiling
     * callers.
     */
    public static final int itemIdOne = 2131297307;
    public static final int itemIdTwo = 2131297399;

}
