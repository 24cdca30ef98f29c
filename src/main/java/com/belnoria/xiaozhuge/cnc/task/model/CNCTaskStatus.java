/*
 * Source-retained annotation for parameters that also declares four task-status codes as the
 * strings "0" through "3"; annotation constants are implicitly public static final.
 */
package com.belnoria.xiaozhuge.cnc.task.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <pre>
 *     desc  : CNC任务状态不同颜色占比任务数装置
 * </pre>
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER})
public @interface CNCTaskStatus {
    // Because retention is SOURCE, the annotation itself is dropped at compile time, while these
    // constants stay usable as ordinary static fields.
    String WAIT_CHECK = "0";
    String CHECK_DONE = "1";
    String IN_PRODUCTION = "2";
    String PRODUCED = "3";
}
