package com.belnoria.base.oss;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 缩放模式，{@link #LFIT}, {@link #MFIT}, {@link #FIXED}, {@link #FILL} 四种
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.PARAMETER)
public @interface OSScaleType {
    /**
     * 按照指定大小，等比缩放原图。
     */
    String LFIT = "lfit";
    /**
     * 按照指定大小，缩放原图，多余部分剪切。
     */
    String MFIT = "mfit";
    /**
     * 按照指定大小，缩放原图，并强制填满。
     */
    String FIXED = "fixed";
    /**
     * 按照指定大小，缩放原图，多余部分会补充白色。
     */
    String FILL = "fill";
}
