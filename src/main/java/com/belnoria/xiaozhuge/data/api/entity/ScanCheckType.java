package com.belnoria.xiaozhuge.data.api.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 扫码检测的类型 标记注解
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.PARAMETER)
public @interface ScanCheckType {

    /**
     * 扫码换模单
     */
    String SWITCH_ORDER = "channgeMoldScanCode";

    /**
     * 模具点检
     */
    String MOLD_CHECK = "moldCheckScanCode";

    /**
     * 模具保养
     */
    String MOLD_MAINTENANCE = "moldMaintainScanCode";
}
