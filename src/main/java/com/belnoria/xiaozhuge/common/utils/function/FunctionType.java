/*
 * Integer codes 1 to 8 naming function categories; @IntDef lets lint reject other ints on
 * annotated parameters or return values.
 */
package com.belnoria.xiaozhuge.common.utils.function;

import androidx.annotation.IntDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Source retention means only static checks see it; an int read from storage or the network is not
 * validated at run time.
 */
@Target({ElementType.PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.SOURCE)
@IntDef(value = {FunctionType.MAC_DETAIL_TAB, FunctionType.MY_WORKS, FunctionType.MANAGERS, FunctionType.REPORT, FunctionType.PRODUCTION_MANAGER, FunctionType.QA_MANAGER, FunctionType.WB_MANAGER, FunctionType.WL_MANAGER})
public @interface FunctionType {
    // 机台详情中的tab
    int MAC_DETAIL_TAB = 1;
    // 我的工作
    int MY_WORKS = 2;
    // 管理
    int MANAGERS = 3;
    // 报表
    int REPORT = 4;
    // 生产管理
    int PRODUCTION_MANAGER = 5;
    // 质量管理
    int QA_MANAGER = 6;
    // 外包管理
    int WB_MANAGER = 7;
    // 物料管理
    int WL_MANAGER = 8;
}
