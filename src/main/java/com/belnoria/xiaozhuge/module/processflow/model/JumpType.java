/*
 * Source-only marker for parameters whose string constants are jump kinds: allocate, edit and
 * re-edit for mold repair and equipment repair, and allocate, schedule and conclusion for a mold
 * trial.
 */
package com.belnoria.xiaozhuge.module.processflow.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Only parameters may carry it. For the trial constants the names differ from their values, for
 * example TRIAL_MOLD_ALLOCATION holds moldTestDistribute.
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.PARAMETER)
public @interface JumpType {

    /**
     * 模具维修-分配
     */
    String MOLD_FIX_ALLOCATION = "moldFixAllocation";
    /**
     * 模具维修-编辑
     */
    String MOLD_FIX_EDIT = "moldFixEdit";
    /**
     * 模具维修-重新编辑
     */
    String MOLD_FIX_RE_EDIT = "moldFixReEdit";
    /**
     * 设备维修-分配
     */
    String DEVICE_FIX_ALLOCATION = "deviceFixAllocation";
    /**
     * 设备维修-编辑
     */
    String DEVICE_FIX_EDIT = "deviceFixEdit";
    /**
     * 设备维修-重新编辑
     */
    String DEVICE_FIX_RE_EDIT = "deviceFixReEdit";

    /**
     * 试模-分配
     */
    String TRIAL_MOLD_ALLOCATION = "moldTestDistribute";
    /**
     * 试模-试模计划
     */
    String TRIAL_MOLD_WAIT_SCHEDULE = "moldTestSchedule";
    /**
     * 试模-试模结论
     */
    String TRIAL_MOLD_CONCLUSION = "moldTestConclusion";
}
