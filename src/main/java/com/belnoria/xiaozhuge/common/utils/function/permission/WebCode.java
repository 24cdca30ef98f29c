package com.belnoria.xiaozhuge.common.utils.function.permission;

import androidx.annotation.StringDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * h5二级forWeb的网页code
 */

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.SOURCE)
@StringDef({WebCode.PLAN, WebCode.TASK, WebCode.QUALITY, WebCode.PRODUCT_RECORD, WebCode.STOP_RECORD, WebCode.DEVICE_ALARM, WebCode.PARAM_EDIT,
        WebCode.DEVICE_POINT_CHECK, WebCode.CUSTOM_SET, WebCode.CALL, WebCode.REPORT_WORK, WebCode.CLOUD_ART, WebCode.MOLD_MAINTENANCE,
        WebCode.MOLD_FIX, WebCode.DEVICE_MAINTENANCE, WebCode.DEVICE_FIX, WebCode.INSPECTION, WebCode.MOLD_POINT_CHECK, WebCode.TRIAL_MOLD,
        WebCode.POWER_MANAGER, WebCode.UNQUALIFIED_HANDLE, WebCode.PROGRAM_YUN, WebCode.LAILIAO, WebCode.WULIAO, WebCode.PICKING, WebCode.MATERIAL_RETURN,
        WebCode.REPAIR, WebCode.PRODUCT_TRACE, WebCode.MOLD_INFO, WebCode.MOLD_MANAGER, WebCode.PRODUCT_MANAGER, WebCode.ORGANIZATION_MANAGER,
        WebCode.DEVICE_MANAGER, WebCode.STATION_MANAGER, WebCode.BOM_MANAGER, WebCode.ENERGY, WebCode.ENERGY_REPORT, WebCode.PLAN_REPORT, WebCode.TASK_REPORT,
        WebCode.DEVICE_FIX_REPORT, WebCode.DEVICE_MAINTENANCE_REPORT, WebCode.OEE_REPORT, WebCode.DEVICE_DETAIL, WebCode.PRODUCT_REPORT,
        WebCode.QUALITY_REPORT, WebCode.MOLD_FIX_REPORT, WebCode.MOLD_MAINTENANCE_REPORT, WebCode.COMPANY_ANALYSIS_REPORT, WebCode.STOP_REPORT,
        WebCode.USE_RATE_REPORT})
public @interface WebCode {
    //任务计划
    String TASK = "1";

    //生产计划
    String PLAN = "0";

    //质量抽检
    String QUALITY = "2";

    //生产记录
    String PRODUCT_RECORD = "3";

    //停机记录
    String STOP_RECORD = "4";

    //设备警报
    String DEVICE_ALARM = "5";

    //参数编辑
    String PARAM_EDIT = "6";

    //机床点检
    String DEVICE_POINT_CHECK = "7";

    //自定义设置
    String CUSTOM_SET = "8";

    //呼叫
    String CALL = "9";

    //报工打卡
    String REPORT_WORK = "10";

    //云中艺术品
    String CLOUD_ART = "11";

    //模具保养
    String MOLD_MAINTENANCE = "12";

    //模具维修
    String MOLD_FIX = "13";

    //设备保养
    String DEVICE_MAINTENANCE = "14";

    //设备维修
    String DEVICE_FIX = "15";

    //设备点巡检
    String INSPECTION = "16";

    //模具点检
    String MOLD_POINT_CHECK = "17";

    //试模处理
    String TRIAL_MOLD = "19";

    //能源管理
    String POWER_MANAGER = "18";

    //不合格单处理
    String UNQUALIFIED_HANDLE = "20";

    //程序云
    String PROGRAM_YUN = "21";

    //拉料单
    String LAILIAO = "22";

    //物料单
    String WULIAO = "23";

    //领料单
    String PICKING = "24";

    //退料单
    String MATERIAL_RETURN = "25";

    //维修报表
    String REPAIR = "26";

    //零件/产品追踪
    String PRODUCT_TRACE = "27";

    //查看模具详情
    String MOLD_INFO = "28";

    //模具管理
    String MOLD_MANAGER = "101";

    //产品管理
    String PRODUCT_MANAGER = "102";

    //组织机构
    String ORGANIZATION_MANAGER = "103";

    //设备管理
    String DEVICE_MANAGER = "104";

    //工站管理
    String STATION_MANAGER = "105";

    //BOM管理
    String BOM_MANAGER = "106";

    //能源管理
    String ENERGY = "109";

    // 生产报表
    String PRODUCT_REPORT = "200";
    // 稼动率报表
    String USE_RATE_REPORT = "201";
    // 计划异常
    String PLAN_REPORT = "202";
    // 任务履行
    String TASK_REPORT = "203";
    // 设备维修
    String DEVICE_FIX_REPORT = "204";
    // 设备保养
    String DEVICE_MAINTENANCE_REPORT = "205";
    // 设备OEE
    String OEE_REPORT = "206";
    // 质量检测
    String QUALITY_REPORT = "207";
    // 模具维修
    String MOLD_FIX_REPORT = "208";
    // 模具保养
    String MOLD_MAINTENANCE_REPORT = "209";
    // 公司分析表
    String COMPANY_ANALYSIS_REPORT = "210";
    // 停机异常表
    String STOP_REPORT = "211";
    // 能源分析
    String ENERGY_REPORT = "109";

    //设备详情
    String DEVICE_DETAIL = "99";
}
