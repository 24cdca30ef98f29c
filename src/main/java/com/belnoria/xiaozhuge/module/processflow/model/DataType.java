/*
 * Source-only marker for parameters and methods whose string constants name the record kinds:
 * phone handling, mold repair, equipment repair and mold trial.
 */
package com.belnoria.xiaozhuge.module.processflow.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * With SOURCE retention, the marker is dropped at compile time and cannot be seen by reflection.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.METHOD})
public @interface DataType {

    /**
     * 电话处理
     */
    String CALL                  = "ClDeal";

    /**
     * 模具维修
     */
    String MOLD_FIX              = "MoldRepair";

    /**
     * 设备维修
     */
    String DEVICE_FIX            = "EquipmentRepair";

    /**
     * 试模
     */
    String TRIAL_MOLD            = "moldTest";
}
