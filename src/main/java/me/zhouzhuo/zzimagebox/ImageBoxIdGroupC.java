/*
 * Exposes the image box item layout resource id as a constant.
 */
package me.zhouzhuo.zzimagebox;

import com.belnoria.xiaozhuge.R;

/**
 * 资源常量
 */
public final class ImageBoxIdGroupC {
    public static final int itemIdOne = R.layout.image_box_item;

}
