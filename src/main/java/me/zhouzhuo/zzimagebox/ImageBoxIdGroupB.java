/*
 * Gathers two image box view ids from the app's R class.
 */
package me.zhouzhuo.zzimagebox;

import com.belnoria.xiaozhuge.R;

/**
 * 资源常量
 */
public final class ImageBoxIdGroupB {
    public static final int itemIdOne = R.id.image_box_id_one;
    public static final int itemIdTwo = R.id.image_box_id_two;

}
