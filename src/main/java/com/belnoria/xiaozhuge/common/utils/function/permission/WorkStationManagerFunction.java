/*
 * Holds the target codes that FunctionCodeConverter.toManagerFunction returns for inputs "101" to
 * "106" and "109". With source retention and a parameter target, the annotation marks parameters
 * at compile time only.
 */
package com.belnoria.xiaozhuge.common.utils.function.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.SOURCE)
public @interface WorkStationManagerFunction {
    String MOLD_MANAGER = "31"; //模具主数据维护
    String PRODUCT_MANAGER = "32"; //产品主数据维护
    String ORGANIZATION_MANAGER = "33"; //组织机构维护
    String DEVICE_MANAGER = "34"; //设备管理模块
    String STATION_MANAGER = "35"; //工位管理模块
    String BOM_MANAGER = "36"; //BOM主数据维护
    String ENERGY = "37"; //能源
}
