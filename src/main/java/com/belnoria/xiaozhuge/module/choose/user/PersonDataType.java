package com.belnoria.xiaozhuge.module.choose.user;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 选择人员的方式
 * <br />
 * {@link Intent#putExtra(String, String)} 的第二个参数值 <br />
 * 在其他Activity中，通过startActivityForResult启动 {@link GF_ChooseUserActivity} 时设置 <br>
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER})
public @interface PersonDataType {
    // Value of dataType in intent with type String

    /**
     * 模穴确认人
     */
    String MOLD_FIX_CONFIRM_PERSON = "0";

    /**
     * 设备确认人
     */
    String DEVICE_FIX_CONFIRM_PERSON = "1";

    /**
     * 举报人
     */
    String REPORT_PERSON = "2";

    /**
     * 设备保养人
     */
    String DEVICE_MAINTENANCE_PERSON = "3";

    /**
     * 模穴保养人
     */
    String MOLD_MAINTENANCE_PERSON = "4";

    /**
     * 呼叫人
     */
    String CALL_PERSON = "7";

    // Codes are strings and must stay distinct. They are not in numeric order, and "5" is not used
    // here.
    String UNQUALIFIED_PERSON = "6";

    String TRIAL_MOLD_ALLOCATION_PERSON = "8";
}
