/*
 * A source-only integer enum annotation that lists the modes a user chooser can run in. Its
 * @Target allows it only on parameters, where lint flags any int that is not one of the listed
 * constants. Because retention is SOURCE, it has no effect at run time. The constants run from 100
 * to 1400 in steps of 100 with no value repeated, but they are not declared in numeric order.
 */
package com.belnoria.xiaozhuge.module.choose.user;

import androidx.annotation.IntDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * All fourteen constants appear in this list. A new constant must be added here too, or lint will
 * reject it at annotated parameters.
 */
@IntDef(
        value = {
                ChooseMode.FIX_MOLD,
                ChooseMode.FIX_DEVICE,
                ChooseMode.FIX_MOLD_CONFIRM,
                ChooseMode.FIX_DEVICE_CONFIRM,
                ChooseMode.FIX_MOLD_ALLOCATION,
                ChooseMode.FIX_DEVICE_ALLOCATION,
                ChooseMode.REPORT_WORK,
                ChooseMode.PRODUCTION,
                ChooseMode.MAINTENANCE_MOLD,
                ChooseMode.MAINTENANCE_DEVICE,
                ChooseMode.UNQUALIFIED,
                ChooseMode.CALL,
                ChooseMode.TRIAL_MOLD_ALLOCATION,
                ChooseMode.EXECUTOR_OR_MAINTENANCER,
        }
)
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.PARAMETER)
public @interface ChooseMode {

    /**
     * 模具维修
     */
    int FIX_MOLD = 100;
    /**
     * 设备维修
     */
    int FIX_DEVICE = 200;
    /**
     * 模具维修确认
     */
    int FIX_MOLD_CONFIRM = 300;
    /**
     * 设备维修确认
     */
    int FIX_DEVICE_CONFIRM = 400;
    /**
     * 模具维修派工
     */
    int FIX_MOLD_ALLOCATION = 500;
    /**
     * 设备维修派工
     */
    int FIX_DEVICE_ALLOCATION = 600;
    /**
     * 报工
     */
    int REPORT_WORK = 700;
    /**
     * 生产
     */
    int PRODUCTION = 800;

    /**
     * 模具保养
     */
    int MAINTENANCE_MOLD = 1000;
    /**
     * 设备保养
     */
    int MAINTENANCE_DEVICE = 900;
    /**
     * 不合格跟进
     */
    int UNQUALIFIED = 1100;
    /**
     * 呼叫执行人
     */
    int CALL = 1200;
    /**
     * 试模派工
     */
    int TRIAL_MOLD_ALLOCATION = 1400;
    // Its value, 1300, falls between CALL and TRIAL_MOLD_ALLOCATION even though it is declared
    // last. Callers pass the number, so declaration order has no meaning.
    int EXECUTOR_OR_MAINTENANCER = 1300;

}
