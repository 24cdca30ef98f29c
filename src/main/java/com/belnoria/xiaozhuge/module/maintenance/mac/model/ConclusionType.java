/*
 * Declares the five string codes for a conclusion's input kind. Through @StringDef, lint can flag
 * any other string passed to an annotated parameter or returned by an annotated method. SOURCE
 * retention drops the annotation after compilation.
 */
package com.belnoria.xiaozhuge.module.maintenance.mac.model;

import androidx.annotation.StringDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 结论类型 0：选择，1: 输入文字或单位，2: 单位带小数点,3:int 类型单位，4:选择，正确(1)异常(0)
 */
@Target({ElementType.PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.SOURCE)
@StringDef({ConclusionType.CHOOSE, ConclusionType.INPUT_TEXT, ConclusionType.INPUT_FLOAT,
        ConclusionType.INPUT_INT, ConclusionType.CHOOSE_FIXED})
public @interface ConclusionType {
    String CHOOSE = "0";
    String INPUT_TEXT = "1";
    String INPUT_FLOAT = "2";
    String INPUT_INT = "3";
    String CHOOSE_FIXED = "4";
}
