package com.belnoria.xiaozhuge.module.fix.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 维修流程类型
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.METHOD})
public @interface FixProcessType {

    /**
     * 无流程
     */
    String NO_PROGRESS = "0";

    /**
     * 简单流程
     */
    String SIMPLE_PROGRESS = "1";

    /**
     * 复杂流程
     */
    String COMPLEX_PROGRESS = "2";

}
