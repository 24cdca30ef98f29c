/*
 * Gathers three image box drawable resource ids so other code refers to them in one place.
 */
package me.zhouzhuo.zzimagebox;

import com.belnoria.xiaozhuge.R;

/**
 * 资源常量
 */
public final class ImageBoxIdGroupA {
    public static final int itemIdOne = R.drawable.image_box_item_one;
    public static final int itemIdTwo = R.drawable.image_box_item_two;
    public static final int itemIdThree = R.drawable.image_box_item_three;

}
