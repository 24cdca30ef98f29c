package com.belnoria.xiaozhuge.module.fix.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 维修基础字典类型，值为字典对应的 typeId <br>
 * <p>
 * 基础字典：
 * 故障等级  typeId： 0
 * 维修对象  typeId： 1
 * 维修紧急程度 typeId ： 2
 * 维修结果  typeId   ： 3
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER})
public @interface FixDictionaryType {

    // Values are Strings because they are sent as typeId. With SOURCE retention, the annotation
    // only guides callers and is gone at runtime.
    String FAULT_CLASS = "0";//获取故障等级
    String MAINTENANCE_OBJECT = "1";// 获取维修对象 等级
    String EMERGENCY_LEVEL = "2";//获取 维护紧急程度  等级
    String MAINTENANCE_RESULTS = "3";// 获取维修结果

}
