/*
 * Collects the string codes for individual device kinds within each energy system, several tagged
 * in their own comments with the system they belong to. The annotation is kept only in source and
 * may mark only parameters, so it leaves nothing in compiled code and only documents which String
 * parameters take these codes.
 */
package com.belnoria.xiaozhuge.module.energymanage.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 设备类型
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER})
public @interface ChildEnergyMacType {

    /**
     * 冷水机
     */
    String COOL_WATER_MAC = "CWM";

    // Has no description of its own; its value is IWM while COOL_WATER_MAC above holds CWM, so
    // compare against the value, not the field name.
    String COLD_WATER_MAC = "IWM";

    /**
     * 智能电表(水电子系统)
     */
    String ELECTRIC_METER = "EM";

    /**
     * 水表(水电子系统)
     */
    String WATER_METER = "WM";

    /**
     * 供气机(供气系统)
     */
    String AIR_COMPRESSOR_MAC = "ACM";

    /**
     * 烘干机(供气系统)
     */
    String DRYER_MAC = "DM";

    /**
     * 储存罐(供气系统)
     */
    String STORAGE_TANK = "PSS";

    /**
     * 调湿装置(供气系统)
     */
    String DEW_POINT = "DPS";

    /**
     * 备用主机(供气系统)
     */
    String STANDBY_MAC = "SA";

    /**
     * 脉冲(供给系统)
     */
    String PULSE="IP";

    /**
     * 水泵(供给系统)
     */
    String PUMP="PS";

    /**
     * 料仓(供给系统)
     */
    String HOPPER="CS";

    /**
     * 流量计(供给系统)
     */
    String FLOW_METER="FM";

}
