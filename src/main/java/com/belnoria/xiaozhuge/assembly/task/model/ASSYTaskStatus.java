/*
 * Lists the string codes for an assembly task's status; the annotation marks parameters that take
 * one and, kept only in source, is gone after compiling.
 */
package com.belnoria.xiaozhuge.assembly.task.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.PARAMETER)
public @interface ASSYTaskStatus {
    String WAIT_CHECK = "0";
    /**
     * 生产中
     */
    String IN_PRODUCTION = "2";
    /**
     * 已完工
     */
    String PRODUCED = "3";
    String CHECK_DONE = "1";

}
