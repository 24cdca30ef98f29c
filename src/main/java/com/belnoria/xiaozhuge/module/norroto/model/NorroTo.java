/*
 * Declares a parameter annotation kept only in source, whose int constants 0 to 4 name the
 * material-return status codes.
 */
package com.belnoria.xiaozhuge.module.norroto.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 退料
 *
 */
@Retention(value = RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER})
public @interface NorroTo {
    // SOURCE retention drops the annotation at compile time, so only these implicitly public
    // static final constants remain usable at runtime.
    int WAIT_SUBMIT = 0; // 待提交
    int WAIT_CHECK = 1;  // 待审核
    int WAIT_TEST = 2;   // 待检测
    int WAIT_STORAGE = 3; // 待入库
    int END = 4;  // 已完成
}
