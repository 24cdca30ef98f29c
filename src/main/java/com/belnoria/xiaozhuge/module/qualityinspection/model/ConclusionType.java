/*
 * Source-only marker for parameters and methods that take the string codes declared here for how a
 * conclusion is entered. swapChooseConclusionType turns CHOOSE into CHOOSE_FIXED.
 */
package com.belnoria.xiaozhuge.module.qualityinspection.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.METHOD})
public @interface ConclusionType {
    // 单选
    String CHOOSE = "0";
    // 文本输入
    String INPUT_TEXT = "1";
    // 小数输入
    String INPUT_FLOAT = "2";
    // 整数输入
    String INPUT_INT = "3";
    // 选择改造成固定值
    String CHOOSE_FIXED = "4";
}
