package me.zhouzhuo.zzimagebox;

/**
 * 资源常量
 */
public final class ImageBoxIdGroupA {
    /**
     * Consecutive values. As compile-time constants they are inlined into callers.
     */
    public static final int itemIdOne = 2131231640;
    public static final int itemIdTwo = 2131231641;
    public static final int itemIdThree = 2131231642;

}
