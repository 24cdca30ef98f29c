/*
 * String constants for the OSS scale mode; OSSGlide stores one in scaleMode, folds it into the
 * cache key and passes it to OssManager.
 */
package com.belnoria.xiaozhuge.common.utils.oss;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>Title: OSScaleType</p>
 * <p>Description: 指定基于原图的缩放模式</p>
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.SOURCE)
public @interface OSScaleType {
    String MFIT = "mfit";
    String LFIT = "lfit";
    String FILL = "fill";
    String FIXED = "fixed";
}
