package com.belnoria.xiaozhuge.module.maintenance.mold.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 保养检查项结论类型
 *
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.METHOD})
public @interface ConclusionType {
    /**
     * 选择
     */
    String CHOOSE = "0";
    /**
     * 填空文本
     */
    String INPUT_TEXT = "1";
    /**
     * 填空浮点数
     */
    String INPUT_FLOAT = "2";
    /**
     * 填空整型
     */
    String INPUT_INT = "3";
    /**
     * 固定选择
     */
    String CHOOSE_FIXED = "4";
}
