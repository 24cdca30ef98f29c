package com.belnoria.xiaozhuge.module.materialreceive.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 物料领取的状态
 *
 */


@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.SOURCE)
public @interface MaterialReceive {
    /**
     * 待提交
     */
    int WAIT_SUBMIT = 0;
    /**
     * 待审核
     */
    int WAIT_CHECK = 1;
    /**
     * 待准备
     */
    int WAIT_PREPARE = 2;
    /**
     * 待使用
     */
    int WAIT_USE = 4;
    /**
     * 已结束
     */
    int END = 5;
}
