package com.belnoria.xiaozhuge.data.api;

import com.belnoria.xiaozhuge.data.api.entity.AddReceiveReturnEntity;
import com.belnoria.xiaozhuge.data.api.entity.ScanCodeGetTaskNoEntity;
import com.belnoria.xiaozhuge.data.api.entity.UseRateReportFormData;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.ScanBarcodeToQueryRepairOrderResult;
import com.belnoria.xiaozhuge.module.fix.mac.model.MacFixTimeAxisResult;
import com.belnoria.xiaozhuge.module.welsavan.model.ListMachineAlertRuleResult;
import com.belnoria.xiaozhuge.module.maintenance.sparepart.model.AddSparePartEntity;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialEntity;
import com.belnoria.xiaozhuge.module.monitoralarm.model.MonitorAlarmCategoryResult;
import com.belnoria.xiaozhuge.module.monitoralarm.model.MonitorAlarmDetailResult;
import com.belnoria.xiaozhuge.module.monitoralarm.model.MonitorAlarmResult;
import com.belnoria.xiaozhuge.module.monitoralarm.model.MonitorAlarmRuleDetailResult;
import com.belnoria.xiaozhuge.module.monitoralarm.model.MonitorAlarmRuleResult;
import com.belnoria.xiaozhuge.module.monitoralarm.model.RuleAlgorithmResult;
import com.belnoria.xiaozhuge.module.paramedit.model.ParametricModifierListResult;
import com.belnoria.xiaozhuge.module.plan.model.PlanListResult;
import com.belnoria.xiaozhuge.module.plan.model.PlannedDistributionResult;
import com.belnoria.xiaozhuge.module.productmanage.model.ProductDetailsResult;
import com.belnoria.xiaozhuge.module.quality.model.QualityDetailsResult;
import com.belnoria.xiaozhuge.module.task.model.GetAllMacTaskListDynamicEntity;
import com.belnoria.xiaozhuge.module.unqualified.model.UnqualifiedDetailEntity;
import com.belnoria.xiaozhuge.module.unqualified.model.UnqualifiedMkvEntity;

import io.reactivex.rxjava3.core.o_2;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Each method maps one server endpoint through Retrofit annotations. Nearly every parameter is a
 * plain String, so the compiler cannot catch two arguments passed in the wrong order. Callers bind
 * strictly by position. For example, planList takes key, state, startDate, searchContent, endDate,
 * pageIndex, mode, with searchContent between the two dates. A caller that passes the dates side
 * by side compiles fine, but sends the search text as startDate and a date as searchContent.
 */
public interface Api1 {

    /**
     * 新建试模
     *
     * @param key                   密钥
     * @param trialNo               试模单号
     * @param moldId                模具id
     * @param moldType              模具类型
     * @param productId             产品id
     * @param trialNum              试模数量
     * @param generateTaskList      生产任务列表
     * @param deviceId              设备id
     * @param singleModeOutput      单模产出
     * @param trialTime             试模时间
     * @param materialQty           物料数量
     * @param materialName          物料名称
     * @param productWeight         产品重量
     * @param tonerName             色粉名称
     * @param tonerQty              色粉数量
     * @param specificationAndModel 规格型号
     * @param note                  备注
     * @param images                图片
     * @param fixId                 维修工单id
     * @param isFixAdd              是否维修新增
     */
    @FormUrlEncoded
    @POST("moldTest/v2/POST/newMoldTrial")
    o_2<Response<Object>> newMoldTrial(@Field("key") String key, @Field("trialNo") String trialNo,
                                       @Field("moldId") String moldId, @Field("moldType") String moldType,
                                       @Field("productId") String productId, @Field("trialNum") String trialNum,
                                       @Field("generateTaskList") String generateTaskList, @Field("deviceId") String deviceId,
                                       @Field("singleModeOutput") String singleModeOutput, @Field("trialTime") String trialTime,
                                       @Field("materialQty") String materialQty, @Field("materialName") String materialName,
                                       @Field("productWeight") String productWeight, @Field("tonerName") String tonerName,
                                       @Field("tonerQty") String tonerQty, @Field("specificationAndModel") String specificationAndModel,
                                       @Field("note") String note, @Field("images") String images,
                                       @Field("fixId") String fixId, @Field("isFixAdd") String isFixAdd
    );


    /**
     * 新建计划
     *
     * @param key                 密钥
     * @param code                计划单号
     * @param productId           产品id
     * @param quantity            计划数量
     * @param customerOrderNumber 客户订单号
     * @param startTime           开始时间
     * @param endTime             结束时间
     * @param customerName        客户名称
     * @param materialCode        物料编号
     * @param materialName        物料名称
     * @param colorPowderName     色粉名
     * @param colorPowderCode     色粉编号
     * @param model               规格型号
     * @param color               产品颜色
     * @param colorName           产品颜色名称
     * @param desc                备注
     * @param productKg           产品重量
     * @param materialKg          原料数量
     * @param generateTaskIf      是否BOM
     * @param mktList             子数据
     * @param urgent              优先插单
     * @param customs             自定义数据
     */
    @FormUrlEncoded
    @POST("v2/POST/newPlan")
    o_2<Response<String>> newPlan(@Field("key") String key, @Field("planSingleNumber") String code, @Field("productId") String productId,
                                  @Field("plannedQuantity") String quantity, @Field("orderNumber") String customerOrderNumber,
                                  @Field("planStartDate") String startTime, @Field("planCompletionDate") String endTime, @Field("customerName") String customerName,
                                  @Field("materialNumber") String materialCode, @Field("materialName") String materialName, @Field("nameOfColorPowder") String colorPowderName,
                                  @Field("numberOfColorPowder") String colorPowderCode, @Field("specificationModel") String model, @Field("productColor") String color,
                                  @Field("productColorName") String colorName,
                                  @Field("remarks") String desc, @Field("productWeight") String productKg,
                                  @Field("materialQuantity") String materialKg, @Field("isBOM") String generateTaskIf, @Field("childData") String mktList, @Field("urgent") String urgent
            , @Field("customs") String customs);


    /**
     * 删除警报规则
     */
    @FormUrlEncoded
    @POST("highnet_alert/v2/POST/new_deleteAlertRule")
    o_2<Response<Object>> new_deleteAlertRule(@Field("key") String key, @Field("rulesId") String ruleId);

    /**
     * 启用禁用警报规则
     *
     * @param status 规则状态
     */
    @FormUrlEncoded
    @POST("highnet_alert/v2/POST/new_enableOrDisableAlarmRules")
    o_2<Response<Object>> new_enableOrDisableAlarmRules(@Field("key") String key, @Field("rulesId") String ruleId, @Field("status") String status);

    /**
     * 获取规则算法
     */
    @GET("highnet_alert/v2/GET/new_fetchRuleAlgorithm")
    o_2<Response<List<RuleAlgorithmResult>>> new_fetchRuleAlgorithm(@Query("key") String key, @Query("ruleType") String ruleType);

    /**
     * 获取警报详情
     *
     * @param key        密钥
     * @param warningId 警报id
     */
    @GET("highnet_alert/v2/GET/new_getAlertDetails")
    o_2<Response<List<MonitorAlarmDetailResult>>> new_getAlertDetails(@Query("key") String key, @Query("warningId") String warningId);

    /**
     * 获取监控报警类别列表下的消息数据
     *
     * @param key          密钥
     * @param categoryName 类别名称
     * @param pageIndex    页码
     */
    @GET("highnet_alert/v2/GET/new_getAlertMessageDataUnderACategory")
    o_2<Response<List<MonitorAlarmResult>>> new_getAlertMessageDataUnderACategory(@Query("key") String key, @Query("categoryName") String categoryName, @Query("pageIndex") String pageIndex);

    /**
     * 获取所有的警报规则
     *
     * @param key 密钥
     */
    @GET("highnet_alert/v2/GET/new_getAlertRules")
    o_2<Response<List<MonitorAlarmRuleResult>>> new_getAlertRules(@Query("key") String key);

    /**
     * 获取警报规则详情
     *
     * @param key     密钥
     * @param ruleId 警报规则id
     */
    @GET("highnet_alert/v2/GET/new_getSecurityAlertRuleDetail")
    o_2<Response<MonitorAlarmRuleDetailResult>> new_getSecurityAlertRuleDetail(@Query("key") String key, @Query("rulesId") String ruleId);

    /**
     * 获取监控警报类别分类数据
     *
     * @param key 密钥
     */
    @GET("highnet_alert/v2/GET/new_getSurveillanceAlertClassificationData")
    o_2<Response<List<MonitorAlarmCategoryResult>>> new_getSurveillanceAlertClassificationData(@Query("key") String key);

    /**
     * 新建监控规则
     *
     * @param key                  密钥
     * @param ruleId               规则id
     * @param setName              规则名称
     * @param typeReminder         通道提醒类型
     * @param reminderDeviceId     提醒设备id
     * @param channelSilenceTime   通道静默时间
     * @param overruns             通知超标次数
     * @param commencementTime     生效时间
     * @param effectiveEndTime     生效结束时间
     * @param notificationObjectId 通知对象id
     * @param notificationMode     通知方式
     * @param contentRules         内容规则
     */
    @FormUrlEncoded
    @POST("highnet_alert/v2/POST/new_newSecurityAlert")
    o_2<Response<Object>> new_newSecurityAlert(@Field("key") String key, @Field("rulesId") String ruleId,
                                               @Field("setName") String setName, @Field("typeReminder") String typeReminder,
                                               @Field("reminderDeviceId") String reminderDeviceId, @Field("channelSilenceTime") String channelSilenceTime,
                                               @Field("overruns") String overruns, @Field("commencementTime") String commencementTime,
                                               @Field("effectiveEndTime") String effectiveEndTime, @Field("notificationObjectId") String notificationObjectId,
                                               @Field("notificationMode") String notificationMode, @Field("contentRules") String contentRules);

    /**
     * 登录或授权
     *
     * @param content 值
     */
    @FormUrlEncoded
    @POST("v2/POST/onepieceSweeperLoginOrAuthorization")
    o_2<Response<Object>> onepieceSweeperLoginOrAuthorization(@Field("key") String key, @Field("content") String content);

    /**
     * 只修改密码接口
     *
     * @param key         密钥
     * @param password    密码
     * @param oldPassword 旧密码
     */
    @FormUrlEncoded
    @POST("v1/POST/onlyModifyPassword")
    o_2<Response<Object>> onlyModifyPassword(@Field("key") String key, @Field("password") String password,
                                             @Field("oldPassword") String oldPassword);

    /**
     * 关闭或开启权限
     *
     * @param key        密钥
     * @param permitId   权限id
     * @param flag       是否开启
     * @param category   权限类别
     * @param pType      操作类型
     * @param pid        角色id
     */
    @FormUrlEncoded
    @POST("v2/POST/openOrClosePermission")
    o_2<Response<Object>> openOrClosePermission(@Field("key") String key, @Field("permitId") String permitId,
                                                @Field("on") String flag, @Field("category") String category,
                                                @Field("pType") String pType, @Field("pid") String pid);

    /**
     * 参数修改记录
     *
     * @param key        密钥
     * @param machineId  设备id
     * @param startTime  开始时间
     * @param endTime    结束时间
     * @param pageNumber 页码
     */
    @GET("v2/GET/parametricModifierList")
    o_2<Response<ParametricModifierListResult>> parametricModifierList(@Query("key") String key,
                                                                       @Query("machineId") String machineId,
                                                                       @Query("startTime") String startTime,
                                                                       @Query("endTime") String endTime,
                                                                       @Query("page") String pageNumber);


    /**
     * 参数修改规则列表
     *
     * @param key 密钥
     */
    @GET("v2/GET/parametricModifierRuleList")
    o_2<Response<List<ListMachineAlertRuleResult>>> parametricModifierRuleList(@Query("key") String key);


    /**
     * 计划分配
     *
     * @param key                 密钥
     * @param planId              计划id
     * @param code                机器id
     * @param taskQty             工单任务数量
     * @param moldId              模具id
     * @param outputCount         模具产能
     * @param number              数量
     * @param shiftId             班次id
     * @param startTime           开始时间
     * @param endTime             结束时间
     * @param urgent              插单
     * @param colorPowderId       色粉id
     * @param desc                任务描述
     * @param moldRemark          计划备注
     * @param rawMaterialId       物料编号
     * @param rawMaterialName     物料名称
     * @param modelNumber         规格型号
     * @param colorPowderCode     色粉编号
     * @param colorPowderName     色粉名称
     * @param planSingleNumber    计划单号
     * @param needCut             是否需要裁剪
     * @param rawMaterialKg       产品重量
     * @param materialKg          原料数量
     * @param moldIndex           模具位置
     * @param customerName        客户名称
     * @param customs             自定义数据
     */
    @FormUrlEncoded
    @POST("v2/POST/planAllocation")
    o_2<Response<Object>> planAllocation(@Field("key") String key, @Field("planId") String planId,
                                         @Field("machineId") String code, @Field("taskQty") String taskQty, @Field("moldId") String moldId,
                                         @Field("output") String outputCount, @Field("No") String number, @Field("shiftId") String shiftId,
                                         @Field("taskStartDate") String startTime, @Field("taskEndDate") String endTime, @Field("urgent") String urgent,
                                         @Field("colorId") String colorPowderId, @Field("tsakDesc") String desc, @Field("planComments") String moldRemark,
                                         @Field("materialNumber") String rawMaterialId, @Field("materialName") String rawMaterialName, @Field("specificationModel") String modelNumber,
                                         @Field("tonerNumber") String colorPowderCode, @Field("tonerName") String colorPowderName, @Field("planNumber") String planSingleNumber,
                                         @Field("needCut") String needCut,
                                         @Field("productWeight") String rawMaterialKg,
                                         @Field("materialQuantity") String materialKg, @Field("moldPosition") String moldIndex,
                                         @Field("customerName") String customerName, @Field("customs") String customs);

    /**
     * 获取计划列表
     *
     * @param key 密钥
     */
    @GET("v3/GET/planList")
    o_2<Response<PlanListResult>> planList(@Query("key") String key, @Query("state") String state,
                                           @Query("startDate") String startDate, @Query("searchContent") String searchContent,
                                           @Query("endDate") String endDate, @Query("pageIndex") String pageIndex,
                                           @Query("mode") String mode);

    /**
     * 计划的已分配任务单列表
     *
     * @param key 密钥
     */
    @GET("v2/GET/plannedDistribution")
    o_2<Response<PlannedDistributionResult>> plannedDistribution(@Query("key") String key, @Query("planId") String planId);


    /**
     * 处理流程
     *
     * @param key      密钥
     * @param recordId 不良品id
     */
    @GET("v1/GET/processInfo")
    o_2<Response<List<MacFixTimeAxisResult>>> processInfo(@Query("key") String key, @Query("unqualifiedId") String recordId);

    /**
     * 不良品详情
     *
     * @param key          密钥
     * @param recordId 不良品id
     */
    @GET("v1/GET/productDefectiveDetail")
    o_2<Response<UnqualifiedDetailEntity>> productDefectiveDetail(@Query("key") String key, @Query("unqualifiedId") String recordId);

    /**
     * 不良品数量
     *
     * @param key                 密钥
     * @param unqualifiedType 不良品类型
     * @param myFlag              我的
     */
    @GET("v1/GET/productDefectiveNum")
    o_2<Response<UnqualifiedMkvEntity>> productDefectiveNum(@Query("key") String key, @Query("unqualifiedType") String unqualifiedType,
                                                            @Query("myFlag") String myFlag);


    /**
     * 获取产品信息
     *
     * @param key 密钥
     * @param productId 产品id
     */
    @GET("v4/imm/GET/productDetails")
    o_2<Response<ProductDetailsResult>> productDetails(@Query("key") String key, @Query("productId") String productId);

    /**
     * 质量报表详情
     *
     * @param key         密钥
     * @param recordId 记录id
     */
    @GET("v2/GET/qualityDetails")
    o_2<Response<QualityDetailsResult>> qualityDetails(@Query("key") String key, @Query("rejectsId") String recordId);

    /**
     * 请求QC审核
     *
     * @param key            密钥
     * @param recordId    记录id
     * @param inspectionFlag 审核类型
     * @param note           备注
     */
    @FormUrlEncoded
    @POST("inspection/v2/POST/qualityFirstInspectionAudit")
    o_2<Response<Object>> qualityFirstInspectionAudit(@Field("key") String key, @Field("templateIdId") String recordId,
                                                      @Field("reviewType") String inspectionFlag, @Field("note") String note);

    /**
     * 请求QC反审核
     *
     * @param key         密钥
     * @param recordId 记录id
     */
    @FormUrlEncoded
    @POST("inspection/v2/POST/qualityFirstInspectionReverseAudit")
    o_2<Response<Object>> qualityFirstInspectionReverseAudit(@Field("key") String key, @Field("templateIdId") String recordId);


    /**
     * 质量报表计算方式
     *
     * @param key         密钥
     * @param way         计算方式
     * @param colorRegion 颜色区间
     */
    @FormUrlEncoded
    @POST("v2/POST/qualityReportSettings")
    o_2<Response<Object>> qualityReportSettings(@Field("key") String key, @Field("calculateWay") String way,
                                                @Field("valueColors") String colorRegion);


    /**
     * 质量报表按月获取列表
     *
     * @param key         密钥
     * @param productId   产品id
     * @param badReasonId 不良原因id
     * @param date        日期
     * @param titleId     标题id
     * @param sort        排序
     * @param currentPage 当前页
     */
    @GET("v2/GET/qualityStatementbyMonth")
    o_2<Response<UseRateReportFormData>> qualityStatementbyMonth(@Query("key") String key, @Query("productId") String productId,
                                                                 @Query("badReasonId") String badReasonId, @Query("date") String date,
                                                                 @Query("titleId") String titleId, @Query("sort") String sort,
                                                                 @Query("currentPage") String currentPage);

    /**
     * 质量报表明细接口（按班次）
     *
     * @param key         密钥
     * @param productId   产品id
     * @param badReasonId 不良原因id
     * @param date        日期
     * @param shiftId     班次id
     * @param sort        排序
     * @param currentPage 当前页
     */
    @GET("v2/GET/qualityStatementbyShift")
    o_2<Response<UseRateReportFormData>> qualityStatementbyShift(@Query("key") String key, @Query("productId") String productId,
                                                                 @Query("badReasonId") String badReasonId, @Query("date") String date,
                                                                 @Query("shiftId") String shiftId, @Query("sort") String sort,
                                                                 @Query("currentPage") String currentPage);

    /**
     * 质量报表按年获取列表
     *
     * @param key         密钥
     * @param productId   产品id
     * @param badReasonId 不良原因id
     * @param year        年份
     * @param titleId     标题id
     * @param sort        排序
     * @param currentPage 当前页
     */
    @GET("v2/GET/qualityStatementbyYear")
    o_2<Response<UseRateReportFormData>> qualityStatementbyYear(@Query("key") String key, @Query("productId") String productId,
                                                                @Query("badReasonId") String badReasonId, @Query("year") String year,
                                                                @Query("titleId") String titleId, @Query("sort") String sort,
                                                                @Query("currentPage") String currentPage);

    /**
     * 质量参数录入
     *
     * @param key                 密钥
     * @param taskNo              工单号
     * @param badData             不良数据
     * @param shift               班次
     * @param remarks             备注信息
     * @param newImages           图片
     * @param reportDate          报表日期
     * @param entryMode           录入模式
     * @param productKg           产品重量
     * @param qualityInspectionId 质检id
     * @param customs             自定义数据
     */
    @FormUrlEncoded
    @POST("v3/POST/qualityTypeIn")
    o_2<Response<Object>> qualityTypeIn(@Field("key") String key, @Field("taskNo") String taskNo,
                                        @Field("badData") String badData, @Field("shift") String shift,
                                        @Field("remarks") String remarks, @Field("newImages") String newImages,
                                        @Field("reportDate") String reportDate, @Field("entryMode") String entryMode, @Field("productWeight") String productKg, @Field("qualityInspectionId") String qualityInspectionId,
                                        @Field("customs") String customs);

    /**
     * 用户点击已读公告
     */
    @FormUrlEncoded
    @POST("v3/POST/readAnnouncementInfo")
    o_2<Response<Object>> readAnnouncementInfo(@Field("key") String key);

    /**
     * 领料操作记录
     *
     * @param key               密钥
     * @param receiveId 领料id
     */
    @GET("v1/imm/GET/receiveOperationRecord")
    o_2<Response<List<MacFixTimeAxisResult>>> receiveOperationRecord(@Query("key") String key, @Query("receiveId") String receiveId);

    /**
     * 退回维修
     *
     * @param key               密钥
     * @param recordId      记录id
     * @param desc              退回原因
     * @param processType  处理类型
     */
    @FormUrlEncoded
    @POST("deviceFix/v2/POST/refundToRepair")
    o_2<Response<Object>> refundToRepair(@Field("key") String key, @Field("recordId") String recordId,
                                         @Field("backReason") String desc, @Field("processType") String processType);

    /**
     * 退回维修（模具）
     *
     * @param key           密钥
     * @param recordId      记录id
     * @param desc          退回原因
     * @param processType   处理类型
     */
    @FormUrlEncoded
    @POST("moldFix/v2/POST/refundToRepair")
    o_2<Response<Object>> refundToRepairForMold(@Field("key") String key, @Field("recordId") String recordId,
                                                @Field("backReason") String desc, @Field("processType") String processType);

    /**
     * 注册推送
     *
     * @param key        密钥
     * @param pushId 推送ID
     */
    @FormUrlEncoded
    @POST("v2/POST/registerPush")
    o_2<Response<Object>> registerPush(@Field("key") String key, @Field("deviceId") String pushId);

    /**
     * 移除流程变更数
     *
     * @param key        密钥
     * @param recordId 记录id
     */
    @FormUrlEncoded
    @POST("processHandle/v3/POST/removeProcessChangeNum")
    o_2<Response<Object>> removeProcessChangeNum(@Field("key") String key, @Field("processRecordId") String recordId);

    /**
     * 修改过程文件名称
     *
     * @param key     密钥
     * @param fileId  文件id
     * @param newName 新名称
     */
    @FormUrlEncoded
    @POST("v2/POST/renameProcessFileName")
    o_2<Response<Object>> renameProcessFileName(@Field("key") String key, @Field("fileId") String fileId, @Field("newName") String newName);

    /**
     * 报工检查
     *
     * @param key      密钥
     * @param recordId 记录id
     * @param remark   备注
     * @param pass     是否通过
     */
    @FormUrlEncoded
    @POST("v2/POST/reportToWorkCheck")
    o_2<Response<Object>> reportToWorkCheck(@Field("key") String key, @Field("recordId") String recordId, @Field("remark") String remark, @Field("pass") String pass);

    /**
     * 申请后台数据
     *
     * @param key      密钥
     * @param deviceId 设备id
     * @param cancel   是否取消
     */
    @FormUrlEncoded
    @POST("v2/POST/requestServerBackBoxData")
    o_2<Response<Object>> requestServerBackBoxData(@Field("key") String key,
                                                   @Field("deviceId") String deviceId, @Field("cancel") String cancel);

    /**
     * 恢复默认信息标题
     *
     * @param key 密钥
     */
    @FormUrlEncoded
    @POST("v2/POST/resetMonitorDataTitleSort")
    o_2<Response<Object>> resetMoldInfoTitle(@Field("key") String key);

    /**
     * 恢复默认生产报表标题
     *
     * @param key 密钥
     */
    @FormUrlEncoded
    @POST("v2/POST/resetProductionReportTitleSort")
    o_2<Response<Object>> resetProductionReportTitleSort(@Field("key") String key);

    /**
     * 恢复默认权限设置
     *
     * @param key         密钥
     * @param permitIdArr id列表
     * @param recordId 角色id
     */
    @FormUrlEncoded
    @POST("v2/POST/resetRoles")
    o_2<Response<Object>> resetRoles(@Field("key") String key, @Field("pidList") String permitIdArr, @Field("pid") String recordId);

    /**
     * 退料操作记录
     *
     * @param key              密钥
     * @param returnId  退料id
     */
    @GET("v1/imm/GET/returnOperationRecord")
    o_2<Response<List<MacFixTimeAxisResult>>> returnOperationRecord(@Query("key") String key, @Query("returnId") String returnId);

    /**
     * 退回不良品
     *
     * @param key         密钥
     * @param recordId 记录id
     * @param status       最终状态
     * @param reason      原因描述
     * @param cause       退回方式
     */
    @FormUrlEncoded
    @POST("v1/POST/returnProductDefective")
    o_2<Response<Object>> returnProductDefective(@Field("key") String key, @Field("unqualifiedId") String recordId,
                                                 @Field("status") String status, @Field("returnReason") String reason,
                                                 @Field("returnMode") String cause);

    /**
     * 撤销录入
     *
     * @param key         密钥
     * @param recordId 记录id
     */
    @FormUrlEncoded
    @POST("v1/POST/revokeProductDefective")
    o_2<Response<Object>> revokeProductDefective(@Field("key") String key, @Field("unqualifiedId") String recordId);

    /**
     * 保存不良品结论
     *
     * @param key             密钥
     * @param recordId        记录id
     * @param conclusions     结论
     * @param reason          原因
     * @param measures        措施
     * @param onlySave        是否只保存
     * @param auto            是否自动
     * @param defectiveDetail 不良明细
     * @param customs         自定义数据
     */
    @FormUrlEncoded
    @POST("v1/POST/saveConclusion")
    o_2<Response<Object>> saveConclusion(@Field("key") String key, @Field("unqualifiedId") String recordId,
                                         @Field("conclusions") String conclusions, @Field("reason") String reason,
                                         @Field("measures") String measures, @Field("onlySave") String onlySave,
                                         @Field("auto") String auto, @Field("defectiveDetail") String defectiveDetail,
                                         @Field("customs") String customs);
    /**
     * 保存不良品结论明细
     *
     * @param key               密钥
     * @param conclusionId      结论id
     * @param conclusionContent 结论内容
     * @param remark            备注
     * @param createUserId      创建人id
     * @param createUserName    创建人名称
     * @param imgs              图片
     */
    @FormUrlEncoded
    @POST("v1/POST/saveConclusionDetail")
    o_2<Response<Object>> saveConclusionDetail(@Field("key") String key, @Field("conclusionId") String conclusionId,
                                               @Field("conclusionContent") String conclusionContent, @Field("remark") String remark,
                                               @Field("createUserId") String createUserId, @Field("createUserName") String createUserName,
                                               @Field("imgs") String imgs);


    /**
     * 试模保存执行人
     *
     * @param key                   密钥
     * @param executorId            执行人id
     * @param executorName          执行人名称
     * @param id                    试模单id
     */
    @FormUrlEncoded
    @POST("moldTest/v1/POST/saveExecutor")
    o_2<Response<Object>> saveExecutor(@Field("key") String key, @Field("executorId") String executorId,
                                       @Field("executorName") String executorName, @Field("id") String id);



    /**
     * 保存执行人
     *
     * @param key           密钥
     * @param statusType    流程状态
     * @param executorId    执行人id
     * @param executorName  执行人名称
     * @param unqualifiedId 不良品id
     */
    @FormUrlEncoded
    @POST("v1/POST/saveExecutorForUnqualified")
    o_2<Response<Object>> saveExecutorForUnqualified(@Field("key") String key, @Field("statusType") String statusType,
                                                     @Field("executorId") String executorId, @Field("executorName") String executorName,
                                                     @Field("unqualifiedId") String unqualifiedId);

    /**
     * 保存检验结论
     *
     * @param key           密钥
     * @param recordId  模板id
     * @param conclusionId 结论id
     * @param remarks       备注
     */
    @FormUrlEncoded
    @POST("inspection/v2/POST/saveInspectionConclusions")
    o_2<Response<Object>> saveInspectionConclusions(@Field("key") String key, @Field("templateId") String recordId,
                                                    @Field("conclusionId") String conclusionId, @Field("remarks") String remarks);


    /**
     * 保存检验自定义结果
     *
     * @param key          密钥
     * @param recordId     记录id
     * @param itemId       项目id
     * @param conclusionId 结论id
     */
    @FormUrlEncoded
    @POST("inspection/v2/POST/saveInspectionCustomResult")
    o_2<Response<Object>> saveInspectionCustomResult(@Field("key") String key, @Field("recordId") String recordId,
                                                     @Field("itemId") String itemId, @Field("conclusionId") String conclusionId);

    /**
     * 保存材料核对结论
     *
     * @param key           密钥
     * @param checkId       核对id
     * @param conclusionId  结论id
     * @param remarks       备注
     */
    @FormUrlEncoded
    @POST("v1/imm/POST/saveMaterialCheckConclusions")
    o_2<Response<Object>> saveMaterialCheckConclusions(@Field("key") String key, @Field("checkId") String checkId,
                                                       @Field("conclusionId") String conclusionId, @Field("remarks") String remarks);

    /**
     * 保存物料标签
     *
     * @param key               密钥
     * @param receiveId         领料id
     * @param taskNo            工单号
     * @param materialId        物料id
     * @param items             物料标签(json串)
     */
    @FormUrlEncoded
    @POST("v1/imm/POST/saveMaterialLabel")
    o_2<Response<Object>> saveMaterialLabel(@Field("key") String key, @Field("receiveId") String receiveId,
                                            @Field("taskNo") String taskNo, @Field("materialId") String materialId,
                                            @Field("materialLabelJson") String items);

    /**
     * 保存仓库备料明细
     *
     * @param key                   密钥
     * @param materialId            物料id
     * @param receiveId             领料id
     * @param location              库位名称
     * @param materialPrepareDetail 仓库备料明细
     */
    @FormUrlEncoded
    @POST("v1/imm/POST/saveMaterialPrepareDetails")
    o_2<Response<Object>> saveMaterialPrepareDetails(@Field("key") String key, @Field("materialId") String materialId,
                                                     @Field("receiveId") String receiveId, @Field("location") String location,
                                                     @Field("materialPrepareJson") String materialPrepareDetail
    );

    /**
     * 保存领料
     *
     * @param key               密钥
     * @param receiveNo         领料单号
     * @param receiveType       领料类型
     * @param receiveDepartment 领料单位
     * @param departmentId      单位id
     * @param remark            备注
     * @param taskInfoJson      工单信息(json串)
     * @param showType          显示类型
     */
    @FormUrlEncoded
    @POST("v2/imm/POST/saveMaterialReceive")
    o_2<Response<AddReceiveReturnEntity>> saveMaterialReceive(@Field("key") String key, @Field("receiveNo") String receiveNo,
                                                              @Field("receiveType") String receiveType, @Field("receiveDepartment") String receiveDepartment,
                                                              @Field("departmentId") String departmentId, @Field("remark") String remark,
                                                              @Field("taskInfoJson") String taskInfoJson, @Field("showType") String showType);


    /**
     * 保存措施实施
     *
     * @param key             密钥
     * @param recordId        不良品id
     * @param confirmUserId   确认人id
     * @param confirmUserName 确认人名称
     * @param reason          原因
     * @param measures        措施
     * @param onlySave        是否只保存
     * @param auto            是否自动
     * @param customs         自定义数据
     */
    @FormUrlEncoded
    @POST("v1/POST/saveMeasure")
    o_2<Response<Object>> saveMeasure(@Field("key") String key, @Field("unqualifiedId") String recordId,
                                      @Field("confirmUserId") String confirmUserId, @Field("confirmUserName") String confirmUserName,
                                      @Field("reason") String reason, @Field("measures") String measures,
                                      @Field("onlySave") String onlySave, @Field("auto") String auto, @Field("customs") String customs);


    /**
     * 保存信息标题设置
     *
     * @param key          密钥
     * @param titleIdArr 标题排序
     */
    @FormUrlEncoded
    @POST("v2/POST/saveMonitorDataTitleSort")
    o_2<Response<Object>> saveMoldInfoTitle(@Field("key") String key, @Field("sort") String titleIdArr);


    /**
     * 保存试模结果信息
     *
     * @param key          密钥
     * @param itemId       试模详情id
     * @param conclusionId 结论id
     * @param note         备注
     * @param pics         图片
     */
    @FormUrlEncoded
    @POST("moldTest/v2/POST/saveMoldTrialResultInfo")
    o_2<Response<Object>> saveMoldTrialResultInfo(@Field("key") String key, @Field("itemId") String itemId,
                                                  @Field("conclusionId") String conclusionId, @Field("note") String note,
                                                  @Field("pics") String pics);

    /**
     * 保存结论
     *
     * @param key         密钥
     * @param recordId 结论id
     * @param result      结论内容
     */
    @FormUrlEncoded
    @POST("v1/POST/saveOneConclusion")
    o_2<Response<Object>> saveOneConclusion(@Field("key") String key, @Field("conclusionId") String recordId,
                                            @Field("conclusionContent") String result);

    /**
     * 保存报表标题设置
     *
     * @param key   密钥
     * @param arr   标题排序
     */
    @FormUrlEncoded
    @POST("v2/POST/saveProductionReportTitleSort")
    o_2<Response<Object>> saveProductionReportTitleSort(@Field("key") String key, @Field("sort") String arr);


    /**
     * 保存领料绑定
     *
     * @param key       密钥
     * @param taskNo    工单号
     * @param produceId 生产id
     */
    @FormUrlEncoded
    @POST("v1/imm/POST/saveReceiveBinding")
    o_2<Response<Object>> saveReceiveBinding(@Field("key") String key, @Field("taskNo") String taskNo, @Field("produceId") String produceId);

    /**
     * 保存领料结果
     *
     * @param key         密钥
     * @param receiveId 领料id
     */
    @FormUrlEncoded
    @POST("v1/imm/POST/saveReceiveResult")
    o_2<Response<Object>> saveReceiveResult(@Field("key") String key, @Field("receiveId") String receiveId);

    /**
     * 保存配件信息
     *
     * @param key         密钥
     * @param objectId    对象id
     * @param macOrMoldId 设备或模具id
     * @param relationId  关联id
     * @param spareId     配件id
     * @param quantity    数量
     * @param useType     使用类型
     * @param sysType     系统类型
     */
    @FormUrlEncoded
    @POST("v1/POST/saveSparePartRecord")
    o_2<Response<AddSparePartEntity>> saveSparePartRecord(@Field("key") String key,
                                                          @Field("objectId") String objectId, @Field("macOrMoldId") String macOrMoldId, @Field("relationId") String relationId, @Field("spareId") String spareId,
                                                          @Field("quantity") String quantity, @Field("useType") String useType, @Field("sysType") String sysType);

    /**
     * 扫描条码获取模具维修工单
     *
     * @param key               密钥
     * @param taskCode          条码
     */
    @GET("moldFix/v2/GET/scanBarcodeToQueryRepairOrder")
    o_2<Response<ScanBarcodeToQueryRepairOrderResult>> scanBarcodeToQueryMoldRepairOrder(@Query("key") String key, @Query("barcode") String taskCode);

    /**
     * 扫描条码获取设备维修工单
     *
     * @param key               密钥
     * @param taskCode          条码
     */
    @GET("deviceFix/v2/GET/scanBarcodeToQueryRepairOrder")
    o_2<Response<ScanBarcodeToQueryRepairOrderResult>> scanBarcodeToQueryRepairOrder(@Query("key") String key, @Query("barcode") String taskCode);


    /**
     * 扫码获取任务单详情
     *
     * @param key      密钥
     * @param taskCode 工单号
     */
    @GET("v2/GET/scanCodeGetTask")
    o_2<Response<GetAllMacTaskListDynamicEntity.GroupsEntity>> scanCodeGetTask(@Query("key") String key, @Query("taskNo") String taskCode);

    /**
     * 扫码获取工单号
     *
     * @param key      密钥
     * @param repairId 记录id
     */
    @GET("v1/GET/scanCodeGetTaskNo")
    o_2<Response<ScanCodeGetTaskNoEntity>> scanCodeGetTaskNo(@Query("key") String key, @Query("recordId") String repairId);

    /**
     * 扫标签
     *
     * @param key             密钥
     * @param id              id
     * @param page            页码
     * @param scanningContent 扫描内容
     * @param mount           是否装机
     * @param isReady         是否备料
     */
    @GET("v1/imm/GET/scanLabel")
    o_2<Response<MaterialEntity.LabelListEntity>> scanLabel(@Query("key") String key, @Query("id") String id,
                                                            @Query("page") String page, @Query("scanningContent") String scanningContent,
                                                            @Query("mount") String mount, @Query("isReady") String isReady);

}
