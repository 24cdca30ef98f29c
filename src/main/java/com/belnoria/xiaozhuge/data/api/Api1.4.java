package com.belnoria.xiaozhuge.data.api;

import com.google.gson.JsonObject;
import com.belnoria.xiaozhuge.data.api.entity.CurrentProcessResult;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.entity.EnergyReportEntity;
import com.belnoria.xiaozhuge.data.api.entity.GetEnterpriseReportAccessPathEntity;
import com.belnoria.xiaozhuge.data.api.entity.RenewInfoEntity;
import com.belnoria.xiaozhuge.data.api.entity.UseRateReportFormData;
import com.belnoria.xiaozhuge.data.api.model.CurrentProcessCFYResult;
import com.belnoria.xiaozhuge.data.api.model.CurrentShiftResult;
import com.belnoria.xiaozhuge.data.api.model.CustomViewSettingsItemTitleEntity;
import com.belnoria.xiaozhuge.data.api.model.DeviceFlowResult;
import com.belnoria.xiaozhuge.data.api.model.DeviceListOfMoldResult;
import com.belnoria.xiaozhuge.data.api.model.DeviceListResult;
import com.belnoria.xiaozhuge.data.api.model.DeviceSimpleInfoResult;
import com.belnoria.xiaozhuge.data.api.model.GetCallInfoToProcessEntity;
import com.belnoria.xiaozhuge.data.api.model.GetCommunityAddressResult;
import com.belnoria.xiaozhuge.data.api.model.GetCompletionRateRuleSettingsEntity;
import com.belnoria.xiaozhuge.data.api.model.HXSSProcessEntity;
import com.belnoria.xiaozhuge.data.api.model.MacDisplayResult;
import com.belnoria.xiaozhuge.data.api.model.ProductColorResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.module.call.model.CallDetailEntity;
import com.belnoria.xiaozhuge.module.call.model.CallListEntity;
import com.belnoria.xiaozhuge.module.call.model.CallQtyEntity;
import com.belnoria.xiaozhuge.module.call.model.CallRecordResult;
import com.belnoria.xiaozhuge.module.call.model.GetDeviceCallStatusEntity;
import com.belnoria.xiaozhuge.module.cloudpan.model.CraftCategoryResult;
import com.belnoria.xiaozhuge.module.cloudpan.model.CurrentProcessKqResult;
import com.belnoria.xiaozhuge.module.cloudpan.model.DistributeProgressTraceResult;
import com.belnoria.xiaozhuge.module.cloudpan.model.WorkFileGroupResult;
import com.belnoria.xiaozhuge.module.energymanage.model.EnergyManagerWebEntity;
import com.belnoria.xiaozhuge.module.energymanage.model.EnergyOrganizationEntity;
import com.belnoria.xiaozhuge.module.energymanage.model.GetElectCatalogEntity;
import com.belnoria.xiaozhuge.module.energymanage.model.GetEquipmentListByRelativeEntity;
import com.belnoria.xiaozhuge.module.fix.mac.model.EndDeviceFixListResult;
import com.belnoria.xiaozhuge.module.fix.mac.model.FixHangUpReasonCategoryResult;
import com.belnoria.xiaozhuge.module.fix.mac.model.GetCheckDeviceFixListEntity;
import com.belnoria.xiaozhuge.module.fix.mac.model.MacFixApplyDetailResult;
import com.belnoria.xiaozhuge.module.fix.mac.model.MacFixDicResult;
import com.belnoria.xiaozhuge.module.fix.mac.model.SimpleMacFixDetailResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.EndMoldFixListResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.GetCheckMoldFixListEntity;
import com.belnoria.xiaozhuge.module.fixreport.mac.model.DeviceFixReportDetailResult;
import com.belnoria.xiaozhuge.module.fixreport.mac.model.DeviceFixReportEntity;
import com.belnoria.xiaozhuge.module.machinedetail.model.GetDetailsTheAuxiliariesEntity;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenanceDetailResult;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenanceEndResult;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenanceItemDetailEntity;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenanceItemEntity;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenancePlanResult;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MoldMaintenanceEndResult;
import com.belnoria.xiaozhuge.module.maintenancereport.mac.model.GetDeviceProReportEntity;
import com.belnoria.xiaozhuge.module.maintenancereport.mac.model.GetDeviceProtimelyEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.TaskOfMaterialInfoEntity;
import com.belnoria.xiaozhuge.module.producereport.model.ProduceReportEntity;
import com.belnoria.xiaozhuge.module.reportwork.model.EmploymentRecordsDetailsEntity;
import com.belnoria.xiaozhuge.module.reportwork.model.GetEmploymentRecordsEntity;
import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldConclusionEntity;
import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldDetailEntity;
import com.belnoria.xiaozhuge.ui.widget.custom.model.CustomDataEntity;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * Retrofit service for the GET endpoints. Each relative path is resolved against the base URL of
 * the Retrofit instance that creates this interface, so changing a path string changes the request
 * URL.
 */
public interface Api1 {

    /**
     * 呼叫 - 我召
     *
     * @param key       :
     * @param machineId :
     * @param callType  :
     * @param myCall    :
     */
    @GET("v2/GET/getCallConfirmList")
    Observable<Response<List<CallListEntity>>> getCallConfirmList(@Query("key") String key,
                                                                  @Query("machineId") String machineId,
                                                                  @Query("callType") String callType,
                                                                  @Query("myCall") String myCall,
                                                                  @Query("page") String page);

    /**
     * 呼叫 - 详情
     *
     * @param key : 用户key
     * @param id  : 呼叫详情的ID
     */
    @GET("v2/GET/getCallDetailInfo")
    Observable<Response<CallDetailEntity>> getCallDetailInfo(@Query("key") String key,
                                                             @Query("id") String id);

    /**
     * 呼叫 - 已处理
     *
     * @param key
     * @param machineId
     * @param callType
     * @param myCall
     * @param page
     */
    @GET("v2/GET/getCallEndProcessed")
    Observable<Response<List<CallListEntity>>> getCallEndProcessed(@Query("key") String key,
                                                                   @Query("machineId") String machineId,
                                                                   @Query("callType") String callType,
                                                                   @Query("myCall") String myCall,
                                                                   @Query("page") String page);

    /**
     * 获取处理呼叫信息
     *
     * @param key
     * @param relativeId : 呼叫id
     */
    @GET("v2/GET/getCallInfoToProcess")
    Observable<Response<GetCallInfoToProcessEntity>> getCallInfoToProcess(@Query("key") String key,
                                                                          @Query("relativeId") String relativeId);

    /**
     * 呼叫 - 待处理
     *
     * @param key
     * @param machineId
     * @param callType
     * @param myCall
     * @param page
     */
    @GET("v2/GET/getCallPending")
    Observable<Response<List<CallListEntity>>> getCallPending(@Query("key") String key,
                                                              @Query("machineId") String machineId,
                                                              @Query("callType") String callType,
                                                              @Query("myCall") String myCall,
                                                              @Query("page") String page);

    /**
     * 呼叫 - 处理中
     *
     * @param key
     * @param machineId
     * @param callType
     * @param myCall
     * @param page
     */
    @GET("v2/GET/getCallProcessing")
    Observable<Response<List<CallListEntity>>> getCallProcessing(@Query("key") String key,
                                                                 @Query("machineId") String machineId,
                                                                 @Query("callType") String callType,
                                                                 @Query("myCall") String myCall,
                                                                 @Query("page") String page);

    /**
     * 呼叫 - 统计
     *
     * @param key       :
     * @param machineId :设备id
     * @param callType  :呼叫类型id
     * @param myCall    :是否我的呼叫
     */
    @GET("v2/GET/getCallQty")
    Observable<Response<CallQtyEntity>> getCallQty(@Query("key") String key,
                                                   @Query("machineId") String machineId,
                                                   @Query("callType") String callType,
                                                   @Query("myCall") String myCall);

    /**
     * 呼叫记录
     *
     * @param key
     * @param machineId
     * @param callTypeId
     * @return
     */
    @GET("v2/GET/getCallRecords")
    Observable<Response<List<CallRecordResult>>> getCallRecords(@Query("key") String key,
                                                                @Query("machineId") String machineId,
                                                                @Query("callTypeId") String callTypeId);

    /**
     * 检查设备故障
     *
     * @param key         :
     * @param deviceId    :
     * @param dataType    : 类型：待处理（10）、处理中（20）、已处理（30）、我报修（40）
     * @param processType : 状态，待处理（101）、已维修待检（204）、已检待确（304）, 反馈的传（304），顺序：101 > 204 > 304
     * @return
     */
    @GET("deviceFix/v2/GET/getCheckDeviceFixList")
    Observable<Response<List<GetCheckDeviceFixListEntity>>> getCheckDeviceFixList(@Query("key") String key,
                                                                                  @Query("deviceId") String deviceId,
                                                                                  @Query("dataType") String dataType,
                                                                                  @Query("processType") String processType,
                                                                                  @Query("searchType") String searchType);

    /**
     * 检查模具故障
     *
     * @param key         :
     * @param moldId      :
     * @param dataType    :
     * @param processType :
     * @return
     */
    @GET("moldFix/v2/GET/getCheckMoldFixList")
    Observable<Response<List<GetCheckMoldFixListEntity>>> getCheckMoldFixList(@Query("key") String key,
                                                                              @Query("moldId") String moldId,
                                                                              @Query("dataType") String dataType,
                                                                              @Query("processType") String processType);

    /**
     * 校验扫码设备ID
     *
     * @param key
     * @param scanCode :
     * @return
     */
    @GET("v1/GET/getCheckScanCode")
    Observable<Response<String>> getCheckScanCode(@Query("key") String key,
                                                  @Query("scanCode") String scanCode);

    /**
     * 获取成色 - 关联的 - 成品
     *
     * @param key
     * @param productId :成品ID
     */
    @GET("v4/imm/GET/getColorTheProductAssociation")
    Observable<Response<ProductColorResult>> getColorTheProductAssociation(@Query("key") String key,
                                                                           @Query("productId") String productId);

    /**
     * 获取社区地址
     *
     * @param key
     */
    @GET("v2/GET/getCommunityAddress")
    Observable<GetCommunityAddressResult> getCommunityAddress(@Query("key") String key);

    /**
     * 获取完成率权重配置
     *
     * @param key
     */
    @GET("v2/GET/getCompletionRateRuleSettings")
    Observable<Response<GetCompletionRateRuleSettingsEntity>> getCompletionRateRuleSettings(@Query("key") String
                                                                                                    key);

    /**
     * 获取结论信息
     *
     * @param key
     * @param recordId
     * @return
     */
    @GET("moldTest/v2/GET/getConclusionInfoForMoldTrial")
    Observable<Response<TrialMoldConclusionEntity>> getConclusionInfoForMoldTrial(@Query("key") String key,
                                                                                  @Query("recordId") String recordId);

    /**
     * 工艺目录
     *
     * @param key
     */
    @GET("v2/GET/getCraftCategory")
    Observable<Response<List<CraftCategoryResult>>> getCraftCategory(@Query("key") String key);

    /**
     * 获取下一级所有工艺
     *
     * @param key
     * @param sectionType : 目录ID
     * @return
     */
    @GET("v2/GET/getCratfDataList")
    Observable<Response<List<WorkFileGroupResult>>> getCratfDataList(@Query("key") String key,
                                                                     @Query("sectionType") String sectionType);

    /**
     * 获取当前流程数据
     *
     * @param key
     * @param backupId :
     * @param deviceId :
     */
    @GET("v2/GET/getCurrentProcess")
    Observable<Response<CurrentProcessResult>> getCurrentProcess(@Query("key") String key,
                                                                 @Query("backupId") String backupId,
                                                                 @Query("deviceId") String deviceId);

    /**
     * 获取节点-超范围类型
     *
     * @param key
     * @param deviceId : 设置id
     * @param backupId : 默认传0
     * @return
     */
    @GET("v2/GET/getCurrentProcessCFY")
    Observable<Response<CurrentProcessCFYResult>> getCurrentProcessCFY(@Query("key") String key,
                                                                       @Query("deviceId") String deviceId,
                                                                       @Query("backupId") String backupId);

    /**
     * 获取节点-考勤
     *
     * @param key :
     * @param backupId
     * @param deviceId
     */
    @GET("v2/GET/getCurrentProcessKQ")
    Observable<Response<CurrentProcessKqResult>> getCurrentProcessKQ(@Query("key") String key,
                                                                     @Query("backupId") String backupId,
                                                                     @Query("deviceId") String deviceId);

    /**
     * 获取当前流程 - 射塑机
     *
     * @param key
     * @param deviceId
     * @param backupId :
     * @return
     */
    @GET("v2/GET/getCurrentProcessSSJ")
    Observable<Response<HXSSProcessEntity>> getCurrentProcessSSJ(@Query("key") String key,
                                                                  @Query("backupId") String backupId,
                                                                  @Query("deviceId") String deviceId);

    /**
     * 当前班次信息
     *
     * @param key
     */
    @GET("v2/GET/getCurrentShift")
    Observable<Response<CurrentShiftResult>> getCurrentShift(@Query("key") String key);

    /**
     * 获取个人机台的展示信息
     *
     * @param key
     */
    @GET("v3/GET/getCustomMacDisplay")
    Observable<Response<List<MacDisplayResult>>> getCustomMacDisplay(@Query("key") String key);

    /**
     * 获取自定义view条目标题
     *
     * @param key
     */
    @GET("v2/GET/getCustomViewSettingsItemTitle")
    Observable<Response<CustomViewSettingsItemTitleEntity>> getCustomViewSettingsItemTitle(@Query("key") String key,
                                                                                           @Query("viewType") String viewType);

    /**
     * 到期提醒
     *
     * @param key :
     * @return
     */
    @GET("v1/imm/GET/getDeadlineRemind")
    Observable<Response<RenewInfoEntity>> getDeadlineRemind(@Query("key") String key);

    /**
     * 获取任务单详情
     *
     * @param key
     * @param taskNos : 工单 ID
     * @return
     */
    @GET("v1/imm/GET/getDetailTaskId")
    Observable<Response<List<TaskOfMaterialInfoEntity>>> getDetailTaskId(@Query("key") String key,
                                                                         @Query("taskNos") String taskNos);

    /**
     * 获取试模记录详情信息
     *
     * @param key
     * @param recordId
     * @return
     */
    @GET("moldTest/v2/GET/getDetailsForMoldTrial")
    Observable<Response<TrialMoldDetailEntity>> getDetailsForMoldTrial(@Header("button") String buttonName,
                                                                       @Query("key") String key, @Query("recordId") String recordId);

    /**
     * 获取辅机详情
     *
     * @param key
     * @param macId
     * @param auxiliaryId
     * @return
     */
    @GET("highnet_equ_rinfo/v2/GET/getDetailsTheAuxiliaries")
    Observable<Response<GetDetailsTheAuxiliariesEntity>> getDetailsTheAuxiliaries(@Query("key") String key,
                                                                                  @Query("macId") String macId,
                                                                                  @Query("auxiliaryId") String
                                                                                          auxiliaryId);

    /**
     * 呼叫 - 呼叫状态
     *
     * @param key       :
     * @param machineId :
     */
    @GET("v2/GET/getDeviceCallStatus")
    Observable<Response<List<GetDeviceCallStatusEntity>>> getDeviceCallStatus(@Query("key") String key,
                                                                              @Query("machineId") String machineId);

    /**
     * 获取设备故障停机原因类别
     *
     * @param key
     * @return
     */
    @GET("deviceFix/v2/GET/getFixHangUpCategory")
    Observable<Response<List<FixHangUpReasonCategoryResult>>> getDeviceFixHangUpCategory(@Query("key") String key);

    /**
     * 获取设备故障-可操作记录详情
     *
     * @param buttonName  :按钮权限名称，比如 equipmentRepairCheckAuditor ,传值则调用，默认不用传
     * @param key         :
     * @param fixRecordId :记录ID
     * @param processType :流程状态	获取反馈的传304
     * @return
     */
    @GET("deviceFix/v2/GET/getDeviceFixRecordDetails")
    Observable<Response<SimpleMacFixDetailResult>> getDeviceFixRecordDetails(@Header("button") String buttonName,
                                                                             @Query("key") String key,
                                                                             @Query("fixRecordId") String fixRecordId,
                                                                             @Query("processType") String processType);

    /**
     * @param key          : 用户key
     * @param selectTime   : 1.今天2.昨天3.前天4.本周5.上周6.本月
     * @param startTime    : 开始时间
     * @param endTime      : 结束时间
     * @param sortType     : 排序字段
     * @param dataCategory : 数据类别
     * @param sort         : 升序/降序
     * @return
     */
    @GET("deviceFix/v2/GET/getDeviceFixReport")
    Observable<Response<DeviceFixReportEntity>> getDeviceFixReport(@Query("key") String key,
                                                                   @Query("selectTime") String selectTime,
                                                                   @Query("startTime") String startTime,
                                                                   @Query("endTime") String endTime,
                                                                   @Query("sortType") String sortType,
                                                                   @Query("reportType") String dataCategory,
                                                                   @Query("sort") String sort);


    /**
     * 获取设备故障报表详情
     *
     * @param key        :
     * @param reportType :
     * @param fixId      :
     * @param time       :
     * @param timeType   :
     * @return
     */
    @GET("deviceFix/v2/GET/getDeviceFixReportDetail")
    Observable<Response<List<DeviceFixReportDetailResult>>> getDeviceFixReportDetail(@Query("key") String
                                                                                             key,
                                                                                     @Query("reportType") String
                                                                                             reportType,
                                                                                     @Query("fixId") String fixId,
                                                                                     @Query("time") String time,
                                                                                     @Query("timeType") String
                                                                                             timeType);

    /**
     * 获取设备故障详情表
     *
     * @param key:
     * @param reportType:     1.故障报告2.使用率报告
     * @param fixId:          机台ID(设备故障流程ID)
     * @param fixType:        deviceFix=设备机台,moldFix=模具
     * @param timeType:       格式 1.按年2.按月
     * @param startTime:
     * @param endTime:
     */
    @GET("deviceFix/v2/GET/getDeviceFixReportList")
    Observable<Response<UseRateReportFormData>> getDeviceFixReportList(@Query("key") String key,
                                                                       @Query("reportType") String reportType,
                                                                       @Query("fixId") String fixId,
                                                                       @Query("fixType") String fixType,
                                                                       @Query("timeType") String timeType,
                                                                       @Query("startTime") String startTime,
                                                                       @Query("endTime") String endTime);


    /**
     * 获取设备隐患
     *
     * @param key :
     */
    @GET("v2/GET/getDeviceFlow")
    Observable<Response<DeviceFlowResult>> getDeviceFlow(@Query("key") String key);

    /**
     * 获取设备列表
     *
     * @param key
     */
    @GET("v2/GET/getDeviceList")
    Observable<Response<DeviceListResult>> getDeviceList(@Query("key") String key);

    /**
     * 选择绑定设备时获取设备列表
     *
     * @param key:
     * @param moldId:
     * @param machineId:
     */
    @GET("v2/GET/getDeviceListChoose")
    Observable<Response<DeviceListResult>> getDeviceListChoose(@Query("key") String key,
                                                               @Query("moldId") String moldId,
                                                               @Query("machineId") String machineId);

    /**
     * 获取模具关联设备
     *
     * @param key
     * @param moldId
     * @param dataLimit: 是否是工厂所有设备
     * @return
     */
    @GET("v2/GET/getDeviceListOfMold")
    Observable<Response<List<DeviceListOfMoldResult>>> getDeviceListOfMold(@Query("key") String key,
                                                                           @Query("moldId") String moldId,
                                                                           @Query("dataLimit") String dataLimit);

    /**
     * 获取设备产出数据
     *
     * @param key        : 用户key
     * @param year       : 年份
     * @param month      : 月份
     * @param equipsName : 设备名称
     * @return
     */
    @GET("v3/GET/getDeviceOutput")
    Observable<Response<ProduceReportEntity>> getDeviceOutput(@Query("key") String key,
                                                              @Query("year") String year,
                                                              @Query("month") String month,
                                                              @Query("rId") String equipsName);

    /**
     * 获取设备产出（包含图表）
     *
     * @param key
     * @param date     : 年份
     * @param deviceId : 产能统计的设备ID
     * @param page     : 页码
     * @return
     */
    @GET("v2/GET/getDeviceOutputWithChart")
    Observable<Response<UseRateReportFormData>> getDeviceOutputWithChart(@Query("key") String key,
                                                                         @Query("year") String date,
                                                                         @Query("deviceId") String deviceId,
                                                                         @Query("page") String page);

    /**
     * 获取设备保养报表
     *
     * @param key
     * @return
     */
    @GET("deviceProtect/v2/GET/getDeviceProReport")
    Observable<Response<GetDeviceProReportEntity>> getDeviceProReport(@Query("key") String key,
                                                                      @Query("selectTime") String selectTime,
                                                                      @Query("startTime") String startTime,
                                                                      @Query("endTime") String endTime,
                                                                      @Query("sortType") String sortType,
                                                                      @Query("reportType") String reportType,
                                                                      @Query("sort") String sort);


    /**
     * 获取设备保养使用率报表、保养计划报表
     *
     * @param key        :
     * @param filterId:  机台Id
     * @param reportType: 1.保养计划报表2.使用率报表
     * @param proType:    1.按月查询 2.按年查询
     * @param startTime:  开始时间
     * @param endTime:    结束时间
     * @return Observable<Response<UseRateReportFormData>>
     */
    @GET("deviceProtect/v2/GET/getDeviceProReportDetail")
    Observable<Response<UseRateReportFormData>> getDeviceProReportDetail(@Query("key") String key,
                                                                         @Query("filterId") String filterId,
                                                                         @Query("reportType") String reportType,
                                                                         @Query("proType") String proType,
                                                                         @Query("startTime") String startTime,
                                                                         @Query("endTime") String endTime);

    /**
     * 获取设备保养详情
     *
     * @param key             :
     * @param protectRecordId : 记录id
     * @return
     */
    @GET("deviceProtect/v2/GET/getDeviceProtectDetails")
    Observable<Response<MaintenanceDetailResult>> getDeviceProtectDetails(@Header("button") String buttonName,
                                                                          @Query("key") String key,
                                                                          @Query("protectRecordId") String protectRecordId);

    /**
     * 获取设备保养项目
     *
     * @param key    :
     * @param itemId : 项目id
     * @return
     */
    @GET("deviceProtect/v2/GET/getDeviceProtectItemDetails")
    Observable<Response<MaintenanceItemDetailEntity>> getDeviceProtectItemDetails(@Query("key") String key,
                                                                                  @Query("itemId") String itemId);

    /**
     * 获取设备保养计划
     *
     * @param key      : 用户key
     * @param deviceId :
     * @param sysType  :
     * @return
     */
    @GET("deviceProtect/v2/GET/getDeviceProtectPlan")
    Observable<Response<List<MaintenancePlanResult>>> getDeviceProtectPlan(@Query("key") String key,
                                                                           @Query("deviceId") String deviceId,
                                                                           @Query("sysType") String sysType);

    /**
     * 获取设备保养待办、已处理详情
     *
     * @param buttonName   :按钮权限名称，比如 equipmentRecordAuditor（保养报告审核员） ,传值则调用，默认不用传
     * @param key          :
     * @param pointCheckId : 设备计划Id
     * @param pid          : 父类ID（第一次进入默认不传参数,返回第一层数据）
     * @return
     */
    @GET("deviceProtect/v2/GET/getDeviceProtectSubItems")
    Observable<Response<List<MaintenanceItemEntity>>> getDeviceProtectSubItems(@Header("button") String buttonName,
                                                                               @Query("key") String key,
                                                                               @Query("pointCheckId") String pointCheckId,
                                                                               @Query("pid") String pid);

    /**
     * 设备维保情况概览
     *
     * @param key : 用户key
     * @return
     */
    @GET("deviceProtect/v2/GET/getDeviceProtimely")
    Observable<Response<GetDeviceProtimelyEntity>> getDeviceProtimely(@Query("key") String key);

    /**
     * 获取设备简单信息
     *
     * @param key
     */
    @GET("v2/GET/getDeviceSimpleInfo")
    Observable<Response<List<DeviceSimpleInfoResult>>> getDeviceSimpleInfo(@Query("key") String key);

    /**
     * 获取设备类型
     *
     * @param key
     * @return 返回 { type: 设备类型 } 1注塑机,2挤出机
     */
    @GET("v2/GET/getDeviceType")
    Observable<Response<JsonObject>> getDeviceType(@Query("key") String key);

    /**
     * 获取数据字典
     *
     * @param key
     * @param dataType    : 类型：待处理（10）、处理中（20）、已处理（30）、我报修（40）
     * @param processType : 状态，待处理（101）、已维修待检（204）、已检待确（304）
     * @param fixObjId    : 故障机台id
     * @param sysType     : 系统类型（报修调度jm）
     * @return
     */
    @GET("deviceFix/v2/GET/getDictionaryData")
    Observable<Response<List<MacFixDicResult>>> getDictionaryData(@Query("key") String key,
                                                                  @Query("dataType") String dataType,
                                                                  @Query("processType") String processType,
                                                                  @Query("fixObjId") String fixObjId,
                                                                  @Query("sysType") String sysType);

    /**
     * 获取手机扫描二维码拉去到的设备数据
     *
     * @param key
     * @param machineId
     * @return
     */
    @GET("v1/GET/getDistributeResult")
    Observable<Response<DistributeProgressTraceResult>> getDistributeResult(@Query("key") String key,
                                                                            @Query("machineId") String machineId);

    /**
     * 获取处理类型下拉框
     *
     * @param key
     * @return
     */
    @GET("processHandle/v2/GET/getDropdownProcessType")
    Observable<Response<List<DropdownItem>>> getDropdownProcessType(@Query("key") String key);

    /**
     * 获取用电目录
     *
     * @param key
     * @return 分类列表
     */
    @GET("highnet_equ_rinfo/v1/GET/getElectCatalog")
    Observable<Response<List<GetElectCatalogEntity>>> getElectCatalog(@Query("key") String key);

    /**
     * 通知 - 用电报表
     *
     * @param key
     * @param accountDate
     * @return
     */
    @GET("highnet_equ_rinfo/v1/GET/getElectricStatements")
    Observable<Response<EnergyReportEntity>> getElectricStatements(@Query("key") String key,
                                                                   @Query("dateType") String accountDate);

    /**
     * 获取报工详情列表
     *
     * @param key           :
     * @param startTime     : 开始时间
     * @param endTime       : 结束时间
     * @param reportingType : 报工类型
     * @param pageIndex     : 页码默认从1页开始
     * @param taskNo        : 工单 批量传参， 使用逗号分隔
     * @return
     */
    @GET("v2/GET/getEmploymentRecords")
    Observable<Response<GetEmploymentRecordsEntity>> getEmploymentRecords(@Query("key") String key,
                                                                          @Query("startTime") String startTime,
                                                                          @Query("endTime") String endTime,
                                                                          @Query("reportingType") String reportingType,
                                                                          @Query("pageIndex") String pageIndex,
                                                                          @Query("searchContent") String searchContent,
                                                                          @Query("taskNo") String taskNo, @Query("machineId") String machineId);

    /**
     * 获取报工详情详情
     *
     * @param key      :
     * @param recordId :
     * @return
     */
    @GET("v3/GET/getEmploymentRecordsDetails")
    Observable<Response<EmploymentRecordsDetailsEntity>> getEmploymentRecordsDetails(@Query("key") String key,
                                                                                     @Query("recordId") String recordId);

    /**
     * 获取设备故障已处理列表
     *
     * @param key       :
     * @param deviceId  :  故障机台id
     * @param dataType  : 类型：待处理（10）、处理中（20）、已处理（30）、我报修（40）
     * @param pageIndex :
     * @param processType:   状态，待处理（101）、已维修待检（204）、已检待确（304）
     * @param searchType    :查询内容
     * @return
     */
    @GET("deviceFix/v2/GET/getEndDeviceFixList")
    Observable<Response<List<EndDeviceFixListResult>>> getEndDeviceFixList(@Query("key") String key,
                                                                           @Query("deviceId") String deviceId,
                                                                           @Query("dataType") String dataType,
                                                                           @Query("pageIndex") String pageIndex,
                                                                           @Query("processType") String processType,
                                                                           @Query("searchType") String searchType);


    /**
     * 获取设备保养已处理列表
     *
     * @param key       : 用户key
     * @param deviceId  : 设备id
     * @param planId    : 保养计划ID
     * @param pageIndex : 页码（默认一页20条）
     * @param searchType   : 查询内容
     * @param ifWasted          : 过滤计划是否停用 0 为非整理的传参，1为整理的传参
     * @return
     */

    @GET("deviceProtect/v2/GET/getEndDeviceProtectList")
    Observable<Response<List<MaintenanceEndResult>>> getEndDeviceProtectList(@Query("key") String key,
                                                                             @Query("deviceId") String deviceId,
                                                                             @Query("planId") String planId,
                                                                             @Query("pageIndex") String pageIndex,
                                                                             @Query("searchType") String searchType,
                                                                             @Query("ifWasted") String ifWasted);

    /**
     * 获取设备保养已处理列表-用于固化权限按钮-- 设备保养恢复审核
     *
     * @param key       : 用户key
     * @param deviceId  : 设备id
     * @param planId    : 保养计划ID
     * @param pageIndex : 页码（默认一页20条）
     * @param searchType   : 查询内容
     * @param ifWasted          : 过滤计划是否停用
     * @return
     */
    @GET("deviceProtect/v2/GET/getEndDeviceProtectList")
    @Headers("button: equipmentResumeAuditor")
    Observable<Response<List<MaintenanceEndResult>>> getEndDeviceProtectListResume(@Query("key") String key,
                                                                                   @Query("deviceId") String deviceId,
                                                                                   @Query("planId") String planId,
                                                                                   @Query("pageIndex") String pageIndex,
                                                                                   @Query("searchType") String searchType,
                                                                                   @Query("ifWasted") String ifWasted);

    /**
     * 获取模具故障已处理列表
     *
     * @param key         :
     * @param moldId      :
     * @param dataType    : 类型：待处理（10）、处理中（20）、已处理（30）,我报修（40）
     * @param pageIndex   :
     * @param processType : 状态，待处理（101）、已维修待检（204）、已检待确（304）
     * @param callType      : 呼叫类型
     * @return
     */
    @GET("moldFix/v2/GET/getEndMoldFixList")
    Observable<Response<List<EndMoldFixListResult>>> getEndMoldFixList(@Query("key") String key,
                                                                       @Query("moldId") String moldId,
                                                                       @Query("dataType") String dataType,
                                                                       @Query("pageIndex") String pageIndex,
                                                                       @Query("processType") String processType,
                                                                       @Query("callType") String callType);

    /**
     * 获取模具故障已处理列表-用于固化权限按钮---模具故障恢复
     *
     * @param key         :
     * @param moldId      :
     * @param dataType    : 类型：待处理（10）、处理中（20）、已处理（30）
     * @param pageIndex   :
     * @param processType :
     * @param callType       : 呼叫类型
     * @return
     */
    @GET("moldFix/v2/GET/getEndMoldFixList")
    @Headers("button: moldResumeAuditor")
    Observable<Response<List<EndMoldFixListResult>>> getEndMoldFixListResume(@Query("key") String key,
                                                                             @Query("moldId") String moldId,
                                                                             @Query("dataType") String dataType,
                                                                             @Query("pageIndex") String pageIndex,
                                                                             @Query("processType") String processType,
                                                                             @Query("callType") String callType);

    /**
     * 获取模具保养已处理
     *
     * @param key       : 用户key
     * @param moldId    : 模具ID
     * @param planId    : 保养计划ID
     * @param pageIndex : 页码（默认一页20条）
     * @return
     */
    @GET("moldProtect/v2/GET/getEndMoldProtectList")
    Observable<Response<List<MoldMaintenanceEndResult>>> getEndMoldProtectList(@Query("key") String key,
                                                                               @Query("moldId") String moldId,
                                                                               @Query("planId") String planId,
                                                                               @Query("pageIndex") String pageIndex);


    /**
     * 获取模具保养已处理列表-用于固化权限按钮--- 模具保养恢复审核
     *
     * @param key       : 用户key
     * @param moldId    : 模具id
     * @param planId    : 保养计划ID
     * @param pageIndex : 页码（默认一页20条）
     * @return
     */
    @GET("moldProtect/v2/GET/getEndMoldProtectList")
    @Headers("button: moldResumeAuditor")
    Observable<Response<List<MoldMaintenanceEndResult>>> getEndMoldProtectListResume(@Query("key") String key,
                                                                                     @Query("moldId") String moldId,
                                                                                     @Query("planId") String planId,
                                                                                     @Query("pageIndex") String pageIndex);


    /**
     * 获取能耗目录
     *
     * @param key
     * @return
     */
    @GET("highnet_equ_rinfo/v1/GET/getEnergyCategoryMenu")
    Observable<Response<EnergyManagerWebEntity>> getEnergyCategoryMenu(@Query("key") String key);


    /**
     * 获取组织机构树形结构节点
     *
     * @param key
     * @param organId : 机构Id(为空则获取第一层节点数据)
     * @return
     */
    @GET("highnet_equ_rinfo/v1/GET/getEnergyOrganization")
    Observable<Response<EnergyOrganizationEntity>> getEnergyOrganization(@Query("key") String key,
                                                                         @Query("organId") String organId);

    /**
     * 获取公司报表访问路径
     *
     * @param key
     * @param accountDate
     * @return
     */
    @GET("v2/GET/getEnterpriseReportAccessPath")
    Observable<Response<GetEnterpriseReportAccessPathEntity>> getEnterpriseReportAccessPath(@Query("key") String
                                                                                                    key, @Query("reportDate") String accountDate);

    /**
     * 获取自定义条目
     *
     * @param key
     * @param codeClass: 类型(自定义条目：自定义条目的类型 codeClass 3，自定义单位：codeClass = 4,
     * 设备列表views设置： codeClass = 5,个人机台自定义view设置： codeClass = 6)
     * @return
     */
    @GET("v3/GET/getCustomViewSettingsItemTitle")
    Observable<Response<List<CustomDataEntity>>> getEntryCustom(@Query("key") String key,
                                                                @Query("codeClass") String codeClass);

    /**
     * 获取所有关联设备
     *
     * @param key
     * @return
     */
    @GET("highnet_equ_rinfo/v1/GET/getEquipmentListByRelative")
    Observable<Response<List<GetEquipmentListByRelativeEntity>>> getEquipmentListByRelative(@Query("key") String
                                                                                                    key);

    /**
     * 通过辅机类型获取设备名称
     *
     * @param key
     * @param auxiliaryType : 辅机类型
     * @return
     */
    @GET("highnet_equ_rinfo/v1/GET/getEquipmentNameByAuxiliaryType")
    Observable<Response<String>> getEquipmentNameByAuxiliaryType(@Query("key") String key,
                                                                 @Query("auxiliaryType") String auxiliaryType);

    /**
     * @param key:
     * @param recordId:    申请编号-调离和归还是通过recordId 获取详情，回显应该传机器id
     * @param processType: 调离归还传的是401 回显传的表格传的state
     */
    @GET("deviceFix/v2/GET/getFixApplyDetails")
    Observable<Response<MacFixApplyDetailResult>> getFixApplyDetails(@Query("key") String key,
                                                                     @Query("recordId") String recordId,
                                                                     @Query("processType") String processType);


}
