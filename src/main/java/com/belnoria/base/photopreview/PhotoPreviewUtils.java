package com.belnoria.base.photopreview;

/**
 * 图片预览工具类
 */
public final class PhotoPreviewUtils {
}
