package com.belnoria.xiaozhuge.module.energymanage.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 设备系统类型
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER})
public @interface EnergyMacType {

    /**
     * 智能电表
     */
    String SMART_ELECTRIC_METER = "EM";

    /**
     * 水电子系统
     */
    String WATER_ELECTRIC_SYSTEM = "WEM";

    /**
     * 供气系统
     */
    String SUPPLY_GAS_SYSTEM = "ACM";

    /**
     * 供给系统
     */
    String SUPPLY_MATERIAL_SYSTEM = "AM";

}
