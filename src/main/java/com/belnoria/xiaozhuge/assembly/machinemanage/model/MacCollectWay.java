/*
 * Names the string codes for how a machine's data is collected; the annotation marks parameters
 * that take one of these codes and is dropped after compilation.
 */
package com.belnoria.xiaozhuge.assembly.machinemanage.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述: 机器采集数据方式
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.SOURCE)
public @interface MacCollectWay {
    /**
     * 1:RS232采集 2:IO采集 4:PLC采集 5:扫码采集
     */
    String COM = "1";

    String IO = "2";

    String PLC = "4";

    String SCAN = "5";
}
