/*
 * Names the string codes "0" to "3" for a machine's collection state; like MacCollectWay, it tags
 * parameters only and exists in source alone.
 */
package com.belnoria.xiaozhuge.assembly.machinemanage.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述: 状态
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.SOURCE)
public @interface StatusOrigin {
    /**
     * 0：未采集
     * 1：已采集物联数据
     * 2：未采集物联
     * 3：采集状态机器
     */
    String NONE = "0";

    String COLLECT_MAC = "1";

    String UNCOLLECTED_MAC = "2";

    String STATUS_MAC = "3";
}
