package me.zhouzhuo.zzimagebox;

/**
 * 资源常量
 */
public final class ImageBoxIdGroupC {
    /**
     * This compile-time constant is inlined into callers; recompile them after changing it.
     */
    public static final int itemIdOne = 2131494035;

}
