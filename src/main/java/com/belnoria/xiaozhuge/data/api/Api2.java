/*
 * Declares the HTTP endpoints the app uses for machine calls, device spot checks, machine groups,
 * home-page machines and downtime, quality inspection, usage-rate, OEE and production reports, and
 * material receiving, returns, incoming checks and transfers. Each method's first parameter is the
 * key string, and each method returns an Observable of Response wrapping the payload type. GET
 * methods send their arguments as URL query parameters. POST methods marked FormUrlEncoded send
 * theirs as form fields. Retrofit builds the calls from these annotations, so the annotation
 * strings, not the Java parameter names, decide what reaches the server.
 */
package com.belnoria.xiaozhuge.data.api;

import com.belnoria.xiaozhuge.data.api.entity.AddReceiveReturnEntity;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.entity.GetLabelInfoEntity;
import com.belnoria.xiaozhuge.data.api.entity.RenewInfoEntity;
import com.belnoria.xiaozhuge.data.api.entity.ReportAppSortEntity;
import com.belnoria.xiaozhuge.data.api.entity.UseRateReportFormData;
import com.belnoria.xiaozhuge.data.api.model.CalculatePlanStartTimeResult;
import com.belnoria.xiaozhuge.data.api.model.DeviceSimpleInfoResult;
import com.belnoria.xiaozhuge.data.api.model.HomePageMachineListResult;
import com.belnoria.xiaozhuge.data.api.model.InspectPersonsResult;
import com.belnoria.xiaozhuge.data.api.model.MacDisplayResult;
import com.belnoria.xiaozhuge.data.api.model.MaterialReceiveNoEntity;
import com.belnoria.xiaozhuge.data.api.model.NorroToNoEntity;
import com.belnoria.xiaozhuge.data.api.model.ProcessDataResult;
import com.belnoria.xiaozhuge.data.api.model.ProductColorResult;
import com.belnoria.xiaozhuge.data.api.model.QtyTaskListFirstChecksResult;
import com.belnoria.xiaozhuge.data.api.model.ReportTotalDataResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.SpotCheckDetailResult;
import com.belnoria.xiaozhuge.data.api.model.SpotCheckItemEntity;
import com.belnoria.xiaozhuge.data.api.model.SpotCheckTaskQtyResult;
import com.belnoria.xiaozhuge.module.call.model.CallDetailEntity;
import com.belnoria.xiaozhuge.module.call.model.CallListEntity;
import com.belnoria.xiaozhuge.module.call.model.CallQtyEntity;
import com.belnoria.xiaozhuge.module.call.model.CallRecordResult;
import com.belnoria.xiaozhuge.module.call.model.GetDeviceCallStatusEntity;
import com.belnoria.xiaozhuge.module.fix.mac.model.MacFixTimeAxisResult;
import com.belnoria.xiaozhuge.module.incomingcheck.model.AddSuccessEntity;
import com.belnoria.xiaozhuge.module.incomingcheck.model.ChooseMaterialEntity;
import com.belnoria.xiaozhuge.module.incomingcheck.model.IncomingCheckDetailEntity;
import com.belnoria.xiaozhuge.module.incomingcheck.model.IncomingCheckEntity;
import com.belnoria.xiaozhuge.module.incomingcheck.model.IncomingCheckItemEntity;
import com.belnoria.xiaozhuge.module.incomingcheck.model.IncomingCheckItemResult;
import com.belnoria.xiaozhuge.module.incomingcheck.model.IncomingCheckQtyEntity;
import com.belnoria.xiaozhuge.module.welsavan.model.ListMachineAlertResult;
import com.belnoria.xiaozhuge.module.machinedetail.model.MachineDetailDetailsEntity;
import com.belnoria.xiaozhuge.module.machinemanage.model.GetMonitorDeviceDetailResult;
import com.belnoria.xiaozhuge.module.machinemanage.model.ListMachineOutOfGroupEntity;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialCheckEntity;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialEntity;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialLabelListEntity;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialTaskEntity;
import com.belnoria.xiaozhuge.module.materialbinding.model.ProduceEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.CountMaterialReceiveEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.DepartmentEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialDetailAndForPrepareEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialReceiveDetailForTaskEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialReceiveDetailForUserEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialReceiveForPrepareAddEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialReceiveForPrepareInfoAddEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialReceiveListEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialRecordEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.TaskOfMaterialInfoEntity;
import com.belnoria.xiaozhuge.module.norroto.model.CountReturnStateNumEntity;
import com.belnoria.xiaozhuge.module.norroto.model.NorroToDetailEntity;
import com.belnoria.xiaozhuge.module.norroto.model.NorroToListEntity;
import com.belnoria.xiaozhuge.module.oeereport.model.CountOEEReportDataDetailEntity;
import com.belnoria.xiaozhuge.module.oeereport.model.CountOEEReportMonthDataDetailEntity;
import com.belnoria.xiaozhuge.module.producerecord.model.GetProductionReportSortEntity;
import com.belnoria.xiaozhuge.module.producereport.model.ProduceReportEntity;
import com.belnoria.xiaozhuge.module.producereport.model.ProductReportEntity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.AddQualityInspectionResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityFirstInspectionListResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionDetailResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionItemDetailResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionItemEntity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionListEndCheckEntity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionListEndResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionListIngResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionListPreResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionQtyResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionTemplateResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityOtherInspectionListResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.SendCheckItemEntity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.TasksOnMacResult;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportCustomDataEntity;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.AddSpotCheckResult;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.MergeTasksResult;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckCanMergeResult;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckTaskDetailResult;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckTaskListResult;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckTemplateResult;
import com.belnoria.xiaozhuge.module.stop.model.DowntimeRecordResult;
import com.belnoria.xiaozhuge.module.stop.model.GetMachineStopRecordListResult;
import com.belnoria.xiaozhuge.module.stop.model.GetShutdownScreeningResult;
import com.belnoria.xiaozhuge.module.stop.model.GetStopRecordListResult;
import com.belnoria.xiaozhuge.module.stop.model.MacIfStopNoEndEntity;
import com.belnoria.xiaozhuge.module.stop.model.StopDetailsResult;
import com.belnoria.xiaozhuge.module.stop.model.StopRainbowBarDataEntity;
import com.belnoria.xiaozhuge.module.stop.model.StopReasonResult;
import com.belnoria.xiaozhuge.module.stop.model.StopStartRecordEntity;
import com.belnoria.xiaozhuge.module.task.model.GF_TaskDetailForMaterialEntity;
import com.belnoria.xiaozhuge.module.task.model.MaterialInfoEntity;
import com.belnoria.xiaozhuge.module.task.model.MaterialReceiveEntity;
import com.belnoria.xiaozhuge.module.useratereport.model.ListAllMachineUseRateByMonthEntity;
import com.belnoria.xiaozhuge.module.useratereport.model.ListAllMachineUseRateEntity;
import com.belnoria.xiaozhuge.module.useratereport.model.ListMacShiftUseRateEntity;
import com.belnoria.xiaozhuge.module.useratereport.model.ListMachineUseRateByDaysEntity;
import com.belnoria.xiaozhuge.module.useratereport.model.MacUseRateSettingEntity;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Extends Api1 and re-declares its methods with their Retrofit annotations; a few methods here
 * carry no Override. Paths have no leading slash, so Retrofit resolves each against the base URL,
 * and prefixes such as highnet_cnc_info_manage/ or deviceTally/ select the service. Two paths
 * carry a fixed checkType=0 query, and Retrofit appends the annotated query values after it. Null
 * Query or Field arguments are left out of the request. In checkoutLabel, key goes into the URL
 * query while its other values go into the form body. Both getNormalDropdownOption overloads call
 * one path; the longer one adds procedureId.
 */
public interface Api2 extends Api1 {
    /************************** 呼叫 ******************************/

    /**
     * 呼叫维护
     */
    @Override
    @FormUrlEncoded
    @POST("v1/cnc/POST/callMaintenance")
    Observable<Response<Object>> callMaintenance(@Field("key") String key,
                                                 @Field("machineId") String machineId,
                                                 @Field("callTypeId") String callId,
                                                 @Field("remarks") String remarks);

    /**
     * 呼叫开始维护
     */
    @Override
    @FormUrlEncoded
    @POST("v1/cnc/POST/callToStartMaintenance")
    Observable<Response<Object>> callToStartMaintenance(@Field("key") String key,
                                                        @Field("machineId") String machineId,
                                                        @Field("callTypeId") String callId,
                                                        @Field("remarks") String remarks,
                                                        @Field("dealId") String callTypeId);

    /**
     * 呼叫维护完成
     */
    @Override
    @FormUrlEncoded
    @POST("v1/cnc/POST/callOverMaintenance")
    Observable<Response<Object>> callOverMaintenance(@Field("key") String key,
                                                     @Field("machineId") String machineId,
                                                     @Field("callTypeId") String callId,
                                                     @Field("remarks") String remarks,
                                                     @Field("id") String id);

    /**
     * 呼叫返修
     */
    @Override
    @FormUrlEncoded
    @POST("v1/cnc/POST/callBackConfirm")
    Observable<Response<Object>> callBackConfirm(@Field("key") String key,
                                                 @Field("id") String id,
                                                 @Field("remarks") String remarks);

    /**
     * 呼叫已解决，待确认 = 维护完成
     */
    @Override
    @FormUrlEncoded
    @POST("v1/cnc/POST/callEndAndConfirm")
    Observable<Response<Object>> callEndAndConfirm(@Field("key") String key,
                                                   @Field("id") String id,
                                                   @Field("remarks") String remarks,
                                                   @Field("confirmUsers") String confirmUser);

    /**
     * 呼叫确认
     */
    @Override
    @FormUrlEncoded
    @POST("v1/cnc/POST/callConfirm")
    Observable<Response<Object>> callConfirm(@Field("key") String key,
                                             @Field("id") String id,
                                             @Field("remarks") String remarks);

    /**
     * 呼叫详情
     */
    @Override
    @GET("v1/cnc/GET/getCallDetailInfo")
    Observable<Response<CallDetailEntity>> getCallDetailInfo(@Query("key") String key,
                                                             @Query("id") String id);

    /**
     * 获取呼叫数量
     */
    @Override
    @GET("v1/cnc/GET/getCallQty")
    Observable<Response<CallQtyEntity>> getCallQty(@Query("key") String key,
                                                   @Query("machineId") String machineId,
                                                   @Query("callType") String callType,
                                                   @Query("myCall") String myCall);

    /**
     * 呼叫已解决，待确认列表 (旧版解决确认列表)
     */
    @Override
    @GET("v1/cnc/GET/getCallEndProcessed")
    Observable<Response<List<CallListEntity>>> getCallEndProcessed(@Query("key") String key,
                                                              @Query("machineId") String machineId,
                                                              @Query("callType") String callType,
                                                              @Query("myCall") String myCall,
                                                              @Query("page") String page);

    /**
     * 呼叫待处理列表（含待答复）
     */
    @Override
    @GET("v1/cnc/GET/getCallPending")
    Observable<Response<List<CallListEntity>>> getCallPending(@Query("key") String key,
                                                         @Query("machineId") String machineId,
                                                         @Query("callType") String callType,
                                                         @Query("myCall") String myCall,
                                                         @Query("page") String page);

    /**
     * 呼叫处理中列表
     */
    @Override
    @GET("v1/cnc/GET/getCallProcessing")
    Observable<Response<List<CallListEntity>>> getCallProcessing(@Query("key") String key,
                                                            @Query("machineId") String machineId,
                                                            @Query("callType") String callType,
                                                            @Query("myCall") String myCall,
                                                            @Query("page") String page);

    /**
     * 呼叫确认列表
     */
    @Override
    @GET("v1/cnc/GET/getCallConfirmList")
    Observable<Response<List<CallListEntity>>> getCallConfirmList(@Query("key") String key,
                                                             @Query("machineId") String machineId,
                                                             @Query("callType") String callType,
                                                             @Query("myCall") String myCall,
                                                             @Query("page") String page);

    /**
     * 获取设备关联的呼叫状态
     */
    @Override
    @GET("v1/cnc/GET/getDeviceCallStatus")
    Observable<Response<List<GetDeviceCallStatusEntity>>> getDeviceCallStatus(@Query("key") String key,
                                 @Query("machineId") String machineId);

    /**
     * 获取呼叫详情记录（维护、调整，转件。。）
     */
    @Override
    @GET("v1/cnc/GET/getCallRecords")
    Observable<Response<List<CallRecordResult>>> getCallRecords(@Query("key") String key,
                                                                @Query("machineId") String machineId,
                                                                @Query("callTypeId") String callId);

    /**
     * 修改自己定义的首页设备显示选项
     */
    @Override
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v1/cnc/POST/customMacDisplay")
    Observable<Response<Object>> customMacDisplay(@Field("key") String key,
                                                  @Field("data") String data,
                                                  @Field("isAllOpt") String isAllOpt);

    /**
     * 获取自己定义的首页设备显示选项
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getCustomMacDisplay")
    Observable<Response<List<MacDisplayResult>>> getCustomMacDisplay(@Query("key") String key);

    /************************** 设备点检 ******************************/

    /**
     * 临时点检
     */
    @Override
    @FormUrlEncoded
    @POST("deviceTally/v1/cnc/POST/addTemporaryCheck")
    Observable<Response<AddSpotCheckResult>> addTemporaryCheck(@Field("key") String key,
                                                               @Field("deviceId") String deviceId,
                                                               @Field("templateId") String templateId,
                                                               @Field("person") String person,
                                                               @Field("time") String time);

    /**
     * 删除点检任务
     */
    @Override
    @FormUrlEncoded
    @POST("deviceTally/v1/cnc/POST/deletePointCheckTask")
    Observable<Response<Object>> deletePointCheckTask(@Field("key") String key,
                                              @Field("pointCheckId") String pointCheckId);

    /**
     * 点检失效
     */
    @Override
    @FormUrlEncoded
    @POST("deviceTally/v1/cnc/POST/invalidMacCheck")
    Observable<Response<Object>> invalidMacCheck(@Field("key") String key,
                                         @Field("pointCheckId") String recordId);

    /**
     * 获取设备点检的模板
     */
    @Override
    @GET("deviceTally/v1/cnc/GET/getListOfCheckTemplates")
    Observable<Response<List<SpotCheckTemplateResult>>> getListOfCheckTemplates(@Query("key") String key,
                                                                          @Query("macId") String macId);

    /**
     * 获取设备点检的任务列表
     */
    @Override
    @GET("deviceTally/v1/cnc/GET/getListPointCheckTasks?checkType=0")
    Observable<Response<List<SpotCheckTaskListResult>>> getListPointCheckTasks(@Query("key") String key,
                                                     @Query("status") String status, @Query("pointCheckTime") String pointCheckTime,
                                                     @Query("tempId") String tempId, @Query("macId") String macId);

    /**
     * 获取设备点检的项目
     */
    @Override
    @GET("deviceTally/v1/cnc/GET/getPointCheckTask")
    Observable<Response<List<SpotCheckItemEntity>>> getPointCheckTask(@Query("key") String key,
                                                                 @Query("pid") String pid,
                                                                 @Query("pointCheckId") String pointCheckId);

    /**
     * 获取设备点检任务的明细
     */
    @Override
    @GET("deviceTally/v1/cnc/GET/getPointCheckTaskDetail")
    Observable<Response<SpotCheckTaskDetailResult>> getPointCheckTaskDetail(
            @Query("key") String key, @Query("pointCheckId") String pointCheckId);

    /**
     * 获取点检代办的数量
     */
    @Override
    @GET("deviceTally/v1/cnc/GET/getPointCheckTaskQty?checkType=0")
    Observable<Response<SpotCheckTaskQtyResult>> getPointCheckTaskQty(
            @Query("key") String key, @Query("pointCheckTime") String pointCheckTime,
            @Query("templateId") String templateId, @Query("macId") String macId);

    /**
     * 获取设备点检+点检客制化的内容详情
     */
    @Override
    @GET("deviceTally/v1/cnc/GET/getPointCheckDetails")
    Observable<Response<SpotCheckDetailResult>> getPointCheckItemDetails(@Query("key") String key,
                                                        @Query("itemId") String itemId);

    /**
     * 设备点检提交结果
     */
    @Override
    @FormUrlEncoded
    @POST("deviceTally/v1/cnc/POST/submitPointCheckResult")
    Observable<Response<Object>> submitPointCheckResult(@Field("key") String key,
                                    @Field("itemId") String itemId, @Field("note") String note,
                                    @Field("images") String images, @Field("customContent") String customContent,
                                    @Field("pointConclusionId") String pointConclusionId);

    /**
     * 完成设备点检
     */
    @Override
    @FormUrlEncoded
    @POST("deviceTally/v1/cnc/POST/finishPointCheck")
    Observable<Response<Object>> finishPointCheck(@Field("key") String key,
                                                  @Field("pointCheckId") String pointCheckId);

    /**
     * 部分点检结果快速保存
     */
    @Override
    @FormUrlEncoded
    @POST("deviceTally/v1/cnc/POST/justSavePointCheckItemConclusion")
    Observable<Response<Object>> justSavePointCheckItemConclusion(@Field("key") String key,
                                     @Field("itemId") String itemId, @Field("conclusionId") String conclusionId);

    /**
     * 审核设备点检结果
     */
    @Override
    @FormUrlEncoded
    @POST("deviceTally/v1/cnc/POST/review")
    Observable<Response<Object>> deviceSpotCheckReview(@Field("key") String key,
                                  @Field("macCheckId") String macCheckId, @Field("reviewType") String reviewType,
                                  @Field("reason") String reason);

    /**
     * 获取可合并的点检任务列表
     */
    @Override
    @GET("deviceTally/v1/cnc/GET/getSpotCheckTasksThatCanBeMerged")
    Observable<Response<List<SpotCheckCanMergeResult>>> getSpotCheckTasksThatCanBeMerged(
            @Query("key") String key, @Query("pointCheckId") String pointCheckId);

    /**
     * 合并点检任务
     */
    @Override
    @FormUrlEncoded
    @POST("deviceTally/v1/cnc/POST/mergeTasksToBeChecked")
    Observable<Response<MergeTasksResult>> mergeTasksToBeChecked(
            @Field("key") String key, @Field("pointCheckIds") String pointCheckIds);

    /**
     * 添加更多点检任务到合并中
     */
    @Override
    @FormUrlEncoded
    @POST("deviceTally/v1/cnc/POST/addMoreTasksToMergedTasks")
    Observable<Response<Object>> addMoreTasksToMergedTasks(
            @Field("key") String key, @Field("pointCheckId") String pointCheckId,
            @Field("pointCheckRecordIds") String pointCheckRecordIds);

    /**
     * 从合并点检任务中删除点检任务
     */
    @Override
    @FormUrlEncoded
    @POST("deviceTally/v1/cnc/POST/deleteCheckTaskFromConsolidatedTask")
    Observable<Response<AddSpotCheckResult>> deleteCheckTaskFromConsolidatedTask(
            @Field("key") String key, @Field("pointCheckId") String pointCheckId,
            @Field("pointCheckRecordIds") String pointCheckRecordIds);

    /**
     * 根据模块类型获取不在分组中的设备列表
     */
    @Override
    @GET("highnet_cnc_info_manage/v3/cnc/GET/listMachineOutOfGroup")
    Observable<Response<List<ListMachineOutOfGroupEntity>>> listMachineOutOfGroup(@Query("key") String key,
                                                                 @Query("moduleType") String moduleType,
                                                                 @Query("groupId") String groupId);

    /*************************************** 综合看板 ***********************************/

    /**
     * 设备分组移动
     */
    @Override
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v3/cnc/POST/sortGroups")
    Observable<Response<Object>> sortGroups(@Field("key") String key,
                                            @Field("groupIds") String args);

    /**
     * 添加设备分组
     */
    @Override
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v3/cnc/POST/addGroup")
    Observable<Response<Object>> addGroup(@Field("key") String key,
                                          @Field("moduleType") String moduleType,
                                          @Field("groupJson") String groupJson);

    /**
     * 编辑设备分组
     */
    @Override
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v3/cnc/POST/updateGroup")
    Observable<Response<Object>> updateGroup(@Field("key") String key,
                                             @Field("moduleType") String moduleType,
                                             @Field("groupJson") String groupJson);

    /**
     * 删除设备分组
     */
    @Override
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v3/cnc/POST/deleteGroup")
    Observable<Response<Object>> deleteGroup(@Field("key") String key,
                                             @Field("groupId") String groupId);

    /*************************************** 我的设备 ***********************************/

    /**
     * 主页设备列表
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/cnc/GET/homePageMachineList")
    Observable<Response<List<HomePageMachineListResult>>> homePageMachineList(@Query("key") String key,
                                                                              @Query("groupId") String groupId);

    /**
     * 主页设备列表显示设置
     */
    @Override
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v1/cnc/POST/homePageMachineListShowSet")
    Observable<Response<Object>> homePageMachineListShowSet(@Field("key") String key,
                                                            @Field("T1") String T1,
                                                            @Field("T2") String T2,
                                                            @Field("T3") String T3,
                                                            @Field("default") String defaultSel);

    /**
     * 主页设备详情
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getHomePageDetails")
    Observable<Response<List<MachineDetailDetailsEntity>>> getHomePageDetails(@Query("key") String key,
                                                                              @Query("macId") String macId);

    /**
     * 我的设备 关机筛查默认参数
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getShutdownScreening")
    Observable<Response<GetShutdownScreeningResult>> getShutdownScreening(@Query("key") String key);

    /**
     * 我的设备 设备监控详情
     */
    @Override
    @GET("highnet_cnc_info_manage/v2/cnc/GET/getMonitorDeviceDetail")
    Observable<Response<GetMonitorDeviceDetailResult>> getMonitorDeviceDetail(@Query("key") String key, @Query("machineId") String machineId, @Query("isQRCode") String isQRCode);

    /**
     * 我的设备 获取停机记录列表 (只获取停机记录端口开着的进行查询)
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getMachineStopRecordList")
    Observable<Response<List<GetMachineStopRecordListResult>>> getMachineStopRecordList(@Query("key") String key, @Query("indexPage") String indexPage, @Query("machineId") String machineId);

    /**
     * 我的设备 停机记录开始
     * 修改这个方法的时候，记得修改{@link #stopStartRecordForMulti(String, String, String, String)} }
     */
    @Override
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v1/cnc/POST/stopStartRecord")
    Observable<Response<StopStartRecordEntity>> stopStartRecord(@Field("key") String key, @Field("machineId") String machineId, @Field("stopReasonId") String stopReasonId, @Field("remark") String remark);

    /**
     * 我的设备 多台设备停机记录开始
     */
    @Override
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v2/cnc/POST/stopStartRecord")
    Observable<Response<List<StopStartRecordEntity>>> stopStartRecordForMulti(@Field("key") String key, @Field("machineId") String machineId, @Field("stopReasonId") String stopReasonId, @Field("remark") String remark);

    /**
     * 我的设备 停机记录结束
     */
    @Override
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v1/cnc/POST/stopEndRecord")
    Observable<Response<Object>> stopEndRecord(@Field("key") String key, @Field("stopId") String stopId, @Field("machineId") String machineId);

    /**
     * 我的设备 停机原因列表
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getAllTheReasonsForDowntime")
    Observable<Response<List<StopReasonResult>>> getAllTheReasonsForDowntime(@Query("key") String key);

    /**
     * 我的设备 关机筛查修改
     */
    @Override
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v1/cnc/POST/shutdownScreening")
    Observable<Response<Object>> shutdownScreening(@Field("key") String key,
                                                   @Field("showDefault") String showDefault,
                                                   @Field("stopReasonIds") String stopReasonIds,
                                                   @Field("stopDuration") String stopDuration,
                                                   @Field("isItNecessary") String isItNecessary,
                                                   @Field("timeUnit") String timeUnit,
                                                   @Field("judgeSymbol") String judgeSymbol);

    /**
     * 我的设备 设备监控-停机记录详情
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/cnc/GET/stopDetails")
    Observable<Response<StopDetailsResult>> stopDetails(@Query("key") String key,
                                                        @Query("downtimeId") String downtimeId);

    /**
     * 填写停机原因
     */
    @Override
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v1/cnc/POST/fillOutTheReasonsForDowntime")
    Observable<Response<Object>> fillOutTheReasonsForDowntime(@Field("key") String key,
                                                              @Field("reasonId") String reasonId,
                                                              @Field("note") String note,
                                                              @Field("recordId") String recordId
    );

    /**
     * 我的设备 状态栏三种停机详情
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/cnc/GET/handStopDetails")
    Observable<Response<StopDetailsResult>> handStopDetails(@Query("key") String key, @Query("downtimeId") String downtimeId);

    /*************************************** 首检 ***********************************/
    /**
     * 检验人员获取列表
     */
    @GET("kq_cnc_product_inspection/v1/cnc/GET/getInspectPersons")
    @Override
    Observable<Response<List<InspectPersonsResult>>> getInspectPersons(@Query("key") String key);

    /**
     * 根据任务编号获取单个品质检验任务
     */
    @GET("kq_cnc_product_inspection/v1/cnc/GET/getQtyTaskListFirstChecks")
    @Override
    Observable<Response<QtyTaskListFirstChecksResult>> getQtyTaskListFirstChecks(@Query("key") String key,
                                                                                 @Query("taskNo") String taskNo);

    /**
     * 查询品质检验任务列表
     */
    @GET("kq_cnc_product_inspection/v1/cnc/GET/getQualityInspectionListPre")
    @Override
    Observable<Response<List<QualityInspectionListPreResult>>> getQualityInspectionListPre(@Query("key") String key,
                                                                                           @Query("macId") String macId,
                                                                                           @Query("taskNo") String taskNo,
                                                                                           @Query("pageIndex") String pageIndex);

    /**
     * 查询品质检验记录
     */
    @GET("kq_cnc_product_inspection/v1/cnc/GET/getQualityInspectionListEnd")
    @Override
    Observable<Response<List<QualityInspectionListEndResult>>> getQualityInspectionListEnd(@Query("key") String key,
                                                                                           @Query("macId") String macId,
                                                                                           @Query("taskNo") String taskNo,
                                                                                           @Query("pageIndex") String pageIndex,
                                                                                           @Query("inspectType") String inspectType,
                                                                                           @Query("checkPid") String checkPid,
                                                                                           @Query("checkDateType") String checkDateType,
                                                                                           @Query("checkStartDate") String checkStartDate,
                                                                                           @Query("checkEndDate") String checkEndDate,
                                                                                           @Query("tour") String tour);

    /**
     * Calls getEndInspectionList even though the method name differs, and returns one page of
     * QualityInspectionListEndCheckEntity rows for the given machine and task number. Unlike
     * getQualityInspectionListEnd, it takes no inspection type, checker, date range or tour
     * filters. The final modifiers on its parameters do not change the request Retrofit builds.
     */
    @Override
    @GET("kq_cnc_product_inspection/v1/cnc/GET/getEndInspectionList")
    Observable<Response<List<QualityInspectionListEndCheckEntity>>> getQualityInspectionListEndCheck(
            @Query("key") final String key, @Query("macId") final String macId,
            @Query("taskNo") final String taskNo, @Query("pageIndex") final String pageIndex);

    /**
     * 获取巡检模板
     */
    @GET("kq_cnc_product_inspection/v1/cnc/GET/getPatrolTemplate")
    @Override
    Observable<Response<List<QualityInspectionTemplateResult>>> getPatrolTemplate(@Query("key") String key,
                                                                                  @Query("taskId") String taskId,
                                                                                  @Query("processId") String processId);

    /**
     * 根据任务编号获取首检明细
     */
    @GET("kq_cnc_product_inspection/v1/cnc/GET/getQualityInspectionListItems")
    @Override
    Observable<Response<List<QualityInspectionItemEntity>>> getQualityInspectionListItems(@Query("key") String key,
                                                                                          @Query("pid") String pid,
                                                                                          @Query("templateId") String templateId,
                                                                                          @Query("inspectionRecordId") String inspectionRecordId,
                                                                                          @Query("searchText") String searchText);

    /**
     * 查询品质检验明细内容
     */
    @GET("kq_cnc_product_inspection/v1/cnc/GET/getQualityInspectionListDetails")
    @Override
    Observable<Response<QualityInspectionItemDetailResult>> getQualityInspectionListDetails(@Query("key") String key,
                                                                                            @Query("itemId") String itemId);

    /**
     * 根据模板id获取检验模板明细内容
     */
    @GET("kq_cnc_product_inspection/v1/cnc/GET/getInspectionDetails")
    @Override
    Observable<Response<QualityInspectionDetailResult>> getInspectionDetails(@Query("key") String key,
                                                                                @Query("templateId") String templateId);

    /**
     * 品质检验任务数量获取
     */
    @GET("kq_cnc_product_inspection/v1/cnc/GET/getInspectionTaskQty")
    @Override
    Observable<Response<QualityInspectionQtyResult>> getInspectionTaskQty(@Query("key") String key,
                                                                         @Query("macId") String macId,
                                                                         @Query("taskNo") String taskNo);

    /**
     * 品质检验结果新增
     */
    @FormUrlEncoded
    @POST("kq_cnc_product_inspection/v1/cnc/POST/addInspectionOrFirstInspection")
    @Override
    Observable<Response<AddQualityInspectionResult>> addInspectionOrFirstInspection(@Field("key") String key,
                                                                                    @Field("taskNo") String taskNo,
                                                                                    @Field("inspectionType") String inspectionType,
                                                                                    @Field("forWho") String forWho,
                                                                                    @Field("templateId") String templateId,
                                                                                    @Field("lastTemplateId") String lastTemplateId
    );

    /**
     * 品质检验结果更新
     */
    @FormUrlEncoded
    @POST("kq_cnc_product_inspection/v1/cnc/POST/justSaveInspectionItemConclusion")
    @Override
    Observable<Response<Object>> justSaveInspectionItemConclusion(@Field("key") String key,
                                                                  @Field("itemId") String itemId,
                                                                  @Field("conclusionId") String conclusionId
    );

    /**
     * 添加或删除不良品记录
     */
    @FormUrlEncoded
    @POST("kq_cnc_product_inspection/v1/cnc/POST/addOrDeleteCheckRecord")
    @Override
    Observable<Response<SendCheckItemEntity>> addOrDeleteCheckRecord(@Field("key") String key, @Field("recordId") String deviceId, @Field("inspectionRecordId") String machineId, @Field("optType") String reason);

    /**
     * 删除不良品记录
     */
    @FormUrlEncoded
    @POST("kq_cnc_product_inspection/v1/cnc/POST/deleteInspectionRecords")
    @Override
    Observable<Response<Object>> deleteInspectionRecords(@Field("key") String key, @Field("recordId") String deviceId);

    /**
     * 获取所有其他检验
     */
    @GET("kq_cnc_product_inspection/v1/cnc/GET/getQualityOtherInspectionList")
    @Override
    Observable<Response<List<QualityOtherInspectionListResult>>> getQualityOtherInspectionList(@Query("key") String key, @Query("macId") String macId, @Query("taskNo") String taskNo);

    /**
     * 根据用户查询品质检验任务
     */
    @GET("kq_cnc_product_inspection/v1/cnc/GET/getQualityFirstInspectionListPre")
    @Override
    Observable<Response<List<QualityFirstInspectionListResult>>> getQualityFirstInspectionListPre(@Query("key") String key, @Query("macId") String macId, @Query("taskNo") String taskNo, @Query("pageIndex") String pageIndex);

    /**
     * 设备上任务
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/getTasksOnMac")
    @Override
    Observable<Response<List<TasksOnMacResult>>> getTasksOnMac(@Query("key") String key,
                                                               @Query("macId") String macId, @Query("taskStatus") String taskStatus, @Query("limit") String limit);

    /**
     * 品质检验提交结果
     */
    @FormUrlEncoded
    @POST("kq_cnc_product_inspection/v1/cnc/POST/submitQualityInspectionResult")
    @Override
    Observable<Response<Object>> submitQualityInspectionResult(@Field("key") String key,
                                                                      @Field("itemId") String itemId, @Field("note") String note,
                                                               @Field("images") String images, @Field("customContent") String customContent,
                                                                      @Field("conclusionId") String conclusionId);

    /**
     * 根据设备查询产品的颜色关联
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getColorTheProductAssociation")
    @Override
    Observable<Response<ProductColorResult>> getColorTheProductAssociation(@Query("key") String key,
                                                                              @Query("productId") String productId);

    /**
     * 保存检验客制化结果
     */
    @FormUrlEncoded
    @POST("kq_cnc_product_inspection/v1/cnc/POST/saveInspectionCustomResult")
    @Override
    Observable<Response<Object>> saveInspectionCustomResult(@Field("key") String key,
                                                                   @Field("recordId") String recordId,
                                                                   @Field("itemId") String itemId,
                                                                   @Field("conclusionId") String conclusionId);

    /**
     * 提交检验无效标签
     */
    @FormUrlEncoded
    @POST("kq_cnc_product_inspection/v1/cnc/POST/invalidInspection")
    @Override
    Observable<Response<Object>> invalidInspection(@Field("key") String key,
                                               @Field("templateId") String templateId);

    /**
     * 结束本次检验
     */
    @FormUrlEncoded
    @POST("kq_cnc_product_inspection/v1/cnc/POST/endThisInspection")
    @Override
    Observable<Response<Object>> endThisInspection(@Field("key") String key,
                                                   @Field("templateId") String templateId);

    /**
     * 保存检验结果
     */
    @FormUrlEncoded
    @POST("kq_cnc_product_inspection/v1/cnc/POST/saveInspectionConclusions")
    @Override
    Observable<Response<Object>> saveInspectionConclusions(@Field("key") String key,
                                      @Field("templateId") String templateId,
                                      @Field("conclusionId") String conclusionId,
                                      @Field("remarks") String remarks);

    /**
     * 首件审核
     */
    @FormUrlEncoded
    @POST("kq_cnc_product_inspection/v1/cnc/POST/qualityFirstInspectionAudit")
    @Override()
    Observable<Response<Object>> qualityFirstInspectionAudit(
            @Field("key") String key, @Field("templateIdId") String templateIdId,
            @Field("reviewType") String reviewType, @Field("note") String note);

    /**
     * 首件撤销审核
     */
    @FormUrlEncoded
    @POST("kq_cnc_product_inspection/v1/cnc/POST/qualityFirstInspectionReverseAudit")
    @Override()
    Observable<Response<Object>> qualityFirstInspectionReverseAudit(
            @Field("key") String key, @Field("templateIdId") String templateIdId);

    /**
     * 重置用户在生产执行汇报的抬头排序
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/cnc/POST/resetProductionReportTitleSort")
    @Override()
    Observable<Response<Object>> resetProductionReportTitleSort(@Field("key") String key);

    /**
     * 保存用户在生产执行汇报的抬头排序
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/cnc/POST/saveProductionReportTitleSort")
    @Override()
    Observable<Response<Object>> saveProductionReportTitleSort(@Field("key") String key,
                                            @Field("sort") String sort);

    /**
     * 获取用户在生产执行汇报的抬头排序
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/getProductionReportSort")
    @Override()
    Observable<Response<List<GetProductionReportSortEntity>>> getProductionReportSort(@Query("key") String key);

    /**
     * 使用率报表-获取可查询的单月[工单]年份列表
     */
    @GET("highnet_cnc_report_handle/v1/cnc/GET/getMacUseRateReportYearRange")
    @Override()
    Observable<Response<List<Integer>>> getMacUseRateReportYearRange(@Query("key") String key);

    /**
     * 使用率报表-多月统计汇总数据
     * @param key 验证key
     */
    @GET("highnet_cnc_report_handle/v1/cnc/GET/listAllMachineUseRateByMonth")
    @Override()
    Observable<Response<ListAllMachineUseRateByMonthEntity>> listAllMachineUseRateByMonth(@Query("key") String key);

    /**
     * 使用率报表-获取使用率月份设置信息
     * @param key 验证key
     * @param selectType 可选分类
     */
    @GET("highnet_cnc_report_handle/v1/cnc/GET/getMacUseRateSetting")
    @Override()
    Observable<Response<MacUseRateSettingEntity>> getMacUseRateSetting(@Query("key") String key, @Query("selectType") String selectType);

    /**
     * 使用率报表-更新使用率月份设置信息
     */
    @FormUrlEncoded
    @POST("highnet_cnc_report_handle/v1/cnc/POST/machineUseRateSetting")
    @Override()
    Observable<Response<Object>> machineUseRateSetting(@Field("key") String key,
                                                       @Field("calculateWay") String calculateWay,
                                                       @Field("ignoreIds") String ignoreIds,
                                                       @Field("valueColors") String valueColors,
                                                       @Field("selectType") String selectType);

    /**
     * QMS 查询品质检验任务 (品质检验：其他检验)
     */
    @GET("kq_cnc_product_inspection/v1/cnc/GET/getQualityInspectionListIng")
    @Override()
    Observable<Response<List<QualityInspectionListIngResult>>> getQualityInspectionListIng(@Query("key") String key,
                                                             @Query("macId") String macId,
                                                             @Query("taskNo") String taskNo,
                                                             @Query("pageIndex") String pageIndex);

    /**
     * 计算计划开始时间
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/calculatePlanStartTime")
    @Override()
    Observable<Response<CalculatePlanStartTimeResult>> calculatePlanStartTime(@Query("key") String key,
                                                             @Query("macId") String macId,
                                                             @Query("planNo") String planNo);


    /**
     * 使用率报表-按年份获取设备每月使用率图表
     */
    @GET("highnet_cnc_report_handle/v1/cnc/GET/listMacUseRateByMonthChart")
    @Override()
    Observable<Response<UseRateReportFormData>> listMacUseRateByMonthChart(
            @Query("key") String key, @Query("machineId") String machineId,
            @Query("year") String year, @Query("page") String page);

    /**
     * 使用率报表-根据天获取对应的饼图和报表
     */
    @GET("highnet_cnc_report_handle/v1/cnc/GET/listMacUseRateByDayChart")
    @Override()
    Observable<Response<UseRateReportFormData>> listMacUseRateByDayChart(
            @Query("key") String key, @Query("machineId") String machineId,
            @Query("date") String date, @Query("page") String page);

    /**
     * 使用率报表-按月获取设备每日使用率
     */
    @GET("highnet_cnc_report_handle/v1/cnc/GET/listMachineUseRateByMonthOfDay")
    @Override()
    Observable<Response<UseRateReportFormData>> listMachineUseRateByMonthOfDay(
            @Query("key") String key, @Query("machineId") String machineId,
            @Query("date") String date, @Query("titleId") String titleId,
            @Query("sort") String sort, @Query("selectType") String selectType);

    /**
     * 使用率报表-按年获取设备每月使用率
     */
    @GET("highnet_cnc_report_handle/v1/cnc/GET/listMachineUseRateByYearOfMonth")
    @Override()
    Observable<Response<UseRateReportFormData>> listMachineUseRateByYearOfMonth(
            @Query("key") String key, @Query("machineId") String machineId,
            @Query("year") String year, @Query("titleId") String titleId,
            @Query("sort") String sort, @Query("selectType") String selectType);

    /**
     * 使用率报表-按天数统计设备使用率
     */
    @GET("highnet_cnc_report_handle/v1/cnc/GET/listMachineUseRateByDays")
    @Override()
    Observable<Response<List<ListMachineUseRateByDaysEntity>>> listMachineUseRateByDays(
            @Query("key") String key, @Query("dayCount") String dayCount,
            @Query("sort") String sort, @Query("selectType") String selectType);

    /**
     * 使用率报表-设备班次使用率
     */
    @GET("highnet_cnc_report_handle/v1/cnc/GET/listMacShiftUseRate")
    @Override()
    Observable<Response<List<ListMacShiftUseRateEntity>>> listMacShiftUseRate(
            @Query("key") String key, @Query("sort") String sort,
            @Query("selectType") String selectType);

    /**
     * 使用率报表-效率汇总
     */
    @GET("highnet_cnc_report_handle/v2/cnc/GET/listEfficiency")
    @Override()
    Observable<Response<ListAllMachineUseRateEntity>> listEfficiency(@Query("key") String key);

    /**
     * OEE报表-获取可查询的年份列表
     */
    @GET("highnet_cnc_report_handle/v1/cnc/GET/getOEEReportYearRange")
    @Override()
    Observable<Response<List<String>>> getOEEReportYearRange(@Query("key") String key);

    /**
     * OEE报表-按年统计停机原因数据
     */
    @GET("highnet_cnc_report_handle/v1/cnc/GET/countOEEReportDataForStopReason")
    @Override()
    Observable<Response<CountOEEReportDataDetailEntity>> countOEEReportDataForStopReason(
            @Query("key") String key, @Query("year") String year,
            @Query("stopReasonId") String stopReasonId);

    /**
     * OEE报表-按月统计停机原因数据
     */
    @GET("highnet_cnc_report_handle/v1/cnc/GET/countOEEReportMonthDataForStopReason")
    @Override()
    Observable<Response<List<CountOEEReportMonthDataDetailEntity>>> countOEEReportMonthDataForStopReason(
            @Query("key") String key, @Query("date") String date,
            @Query("stopReasonId") String stopReasonId);

    /**
     * 获取产品报表
     */
    @GET("highnet_cnc_report_handle/v1/cnc/GET/getProductReport")
    @Override()
    Observable<Response<ProductReportEntity>> getProductReport(@Query("key") String key);

    /**
     * 获取报表在APP中的排序
     */
    @GET("highnet_cnc_info_manage/v2/cnc/GET/getReportAppSort")
    @Override()
    Observable<Response<ReportAppSortEntity>> getReportAppSort(@Query("key") String key);

    /**
     * 获取通用下拉选项
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getNormalDropdownOption")
    @Override()
    Observable<Response<List<DropdownItem>>> getNormalDropdownOption(@Query("key") String key,
                                                                     @Query("dropType") String dropType);

    /**
     * 获取通用下拉选项(按工序)
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getNormalDropdownOption")
    @Override()
    Observable<Response<List<DropdownItem>>> getNormalDropdownOption(@Query("key") String key,
                                                                     @Query("dropType") String dropType,
                                                                     @Query("procedureId") String procedureId);

    /**
     * 根据任务编号获取工序数据列表
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getProcessDataList")
    @Override()
    Observable<Response<List<ProcessDataResult>>> getProcessDataList(@Query("key") String key,
                                                                     @Query("taskNo") String taskNo);

    /**
     * 搜索生产记录
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/getProductionRecordSearch")
    @Override
    Observable<Response<UseRateReportFormData>> getProductionRecordSearch(@Query("key") String key,
                                                                           @Query("search") String search,
                                                                    @Query("currentPage") String currentPage);

    /**
     * 获取生产记录
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/getProductionRecords")
    @Override
    Observable<Response<UseRateReportFormData>> getProductionRecords(@Query("key") String key,
                                                                     @Query("machineId") String machineId,
                                                                     @Query("shiftId") String shiftId,
                                                                     @Query("startTime") String timeStart,
                                                                     @Query("endTime") String timeEnd,
                                                                     @Query("titleId") String titleId,
                                                                     @Query("taskNo") String taskNo,
                                                                     @Query("currentPage") String currentPage,
                                                                     @Query("productNameOrNoOrSpec") String search
                                                                     );

    /**
     * 获取生产汇报-生产汇报
     */
    @GET("highnet_cnc_report_handle/v2/cnc/GET/getProductOutput")
    @Override
    Observable<Response<ProduceReportEntity>> getProductOutput(@Query("key") String key,
                                                               @Query("year") String year,
                                                               @Query("month") String month,
                                                               @Query("rId") String rId);


    /**
     * 获取生产汇报-生产汇报图表
     */
    @GET("highnet_cnc_report_handle/v1/cnc/GET/getProductOutputWithChart")
    @Override
    Observable<Response<UseRateReportFormData>> getProductOutputWithChart(@Query("key") String key,
                                                                           @Query("year") String year,
                                                                           @Query("productId") String productId,
                                                                           @Query("page") String page);

    /**
     * 使用率报表-按班次获取设备使用率
     */
    @GET("highnet_cnc_report_handle/v2/cnc/GET/listMachineUseRateByShift")
    @Override
    Observable<Response<UseRateReportFormData>> listMachineUseRateByShift(
            @Query("key") String key,
            @Query("machineId") String machineId,
            @Query("date") String date,
            @Query("shiftId") String shiftId,
            @Query("sort") String sort,
            @Query("selectType") String selectType);

    /**
     * 获取报表汇总数据
     */
    @GET("highnet_cnc_report_handle/v1/cnc/GET/getReportTotalData")
    @Override
    Observable<Response<ReportTotalDataResult>> getReportTotalData(@Query("key") String key);

    /**
     * 获取所有设备
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getDeviceSimpleInfo")
    @Override
    Observable<Response<List<DeviceSimpleInfoResult>>> getDeviceSimpleInfo(
            @Query("key") String key);

    /**
     * 获取设备上的生产任务列表
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/getAListTasksOnMac")
    @Override()
    Observable<Response<List<TasksOnMacResult>>> getAListTasksOnMac(@Query("key") String key,
                                                                     @Query("macId") String macId);

    /*************************************** 其他 ***********************************/
    /**
     * 获取到期提醒
     */
    @GET("v1/cnc/GET/getDeadlineRemind")
    @Override()
    Observable<Response<RenewInfoEntity>> getDeadlineRemind(@Query("key") String key);

    /**
     * 关闭到期提醒
     */
    @GET("v1/cnc/GET/closeDeadlineRemind")
    @Override()
    Observable<Response<Object>> closeDeadlineRemind(@Query("key") String key);

    /**
     * 获取用户在生产执行汇报的抬头
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/getProduceReportEntryCustom")
    @Override()
    Observable<Response<List<ReportCustomDataEntity>>> getProduceReportEntryCustom(@Query("key") String key);

    /**
     * 获取生产执行汇报的字段配置
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/getProduceReportEntryMode")
    @Override()
    Observable<Response<List<String>>> getProduceReportEntryMode(@Query("key") String key);

    /**
     * 获取设备报警列表
     */
    @GET("highnet_cnc_device_data_handle/v1/cnc/GET/listWelsaVan")
    @Override()
    Observable<Response<List<ListMachineAlertResult>>> listMachineAlert(@Query("key") String key, @Query("machineId") String machineId,
                                                                   @Query("startTime") String startTime, @Query("endTime") String endTime,
                                                                   @Query("page") String page);

    /**
     * 查询设备是否有未结束的停机
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getMacIfStopNoEnd")
    @Override()
    Observable<Response<MacIfStopNoEndEntity>> getMacIfStopNoEnd(@Query("key") String key,
                                                                 @Query("macId") String macId);

    /**
     * 查询多台设备是否有未结束的停机
     */
    @GET("highnet_cnc_info_manage/v2/cnc/GET/getMacIfStopNoEnd")
    @Override()
    Observable<Response<MacIfStopNoEndEntity>> getMacIfStopNoEndForMulti(@Query("key") String key,
                                                               @Query("macId") String machineId);

    /********************************* 停机记录 ******************************/

    /**
     * 获取所有停机记录彩虹柱数据
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/stopRainbowBarData")
    @Override()
    Observable<Response<StopRainbowBarDataEntity>> stopRainbowBarData(
            @Query("key") String key, @Query("machineId") String machineId,
            @Query("timeType") String timeType, @Query("customStartTime") String customStartTime,
            @Query("customEndTime") String customEndTime);

    /**
     * 获取所有可操作停机记录列表
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getStopRecordList")
    @Override()
    Observable<Response<List<GetStopRecordListResult>>> getStopRecordList(@Query("key") String key, @Query("macId") String machineId);

    /**
     * 查询停机记录列表
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/downtimeRecord")
    @Override()
    Observable<Response<List<DowntimeRecordResult>>> downtimeRecord(
            @Query("key") String key, @Query("timeType") String timeType, @Query("startTime") String startTime,
            @Query("endTime") String endTime, @Query("page") String page, @Query("macId") String machineId);

    /**
     * Fetches one material receive record by receiveId as a MaterialReceiveDetailForUserEntity.
     * getMaterialReceiveDetails takes the same receiveId but returns a
     * MaterialReceiveDetailForTaskEntity from a different path, so callers must pick the endpoint
     * that matches the payload type they parse.
     */
    @Override
    @GET("v1/cnc/GET/getPrepareReceiveDetails")
    Observable<Response<MaterialReceiveDetailForUserEntity>> getPrepareReceiveDetails(@Query("key") String key,
                                                                                      @Query("receiveId") String receiveId);


    /**
     * 根据任务号获取物料领用明细
     */
    @GET("v2/cnc/GET/getReceiveRecordByTaskNo")
    @Override
    Observable<Response<MaterialRecordEntity>> getMaterialReceiveRecord(@Query("key") String key,
                                                                        @Query("taskNo") String taskNo);


    /**
     * 领料备货所有参数
     */
    @GET("v1/cnc/GET/getReceiveInfoByTaskNo")
    @Override()
    Observable<Response<MaterialReceiveForPrepareInfoAddEntity>> getReceiveInfoByTaskNo(@Query("key") String key,
                                                                                        @Query("receiveId") String receiveId,
                                                                                        @Query("materialId") String materialId);

    /**
     * 扫码绑定标签
     */
    @FormUrlEncoded
    @POST("v1/cnc/POST/addMaterialBinds")
    @Override()
    Observable<Response<Object>> addMaterialBinds(@Field("key") String key,
                                                       @Field("taskNo") String taskNo,
                                                       @Field("produceId") String produceId,
                                                       @Field("materialBinds") String materialBinds);


    /**
     * 新扫码绑定标签点击呼出该产品的物料标签列表
     */
    @GET("v1/cnc/GET/getLabelByReceive")
    @Override
    Observable<Response<MaterialLabelListEntity>> getLabelByReceive(@Query("key") String key,
                                                                    @Query("taskNo") String taskNo,
                                                                    @Query("produceId") String produceId);

    /**
     * 手动保存物料标签
     */
    @FormUrlEncoded
    @POST("v1/cnc/POST/saveMaterialLabel")
    Observable<Response<Object>> saveMaterialLabel(@Field("key") String key,
                                                        @Field("receiveId") String receiveId,
                                                        @Field("taskNo") String taskNo,
                                                        @Field("materialLabelJson") String materialLabelJson);


    /**
     * 领料备货确认添加
     */

    @FormUrlEncoded()
    @POST("v1/cnc/POST/saveReceiveBinding")
    @Override()
    Observable<Response<Object>> saveReceiveBinding(@Field("key") String key,
                                                    @Field("taskNo") String taskNo,
                                                    @Field("produceId") String produceId);

    /**
     * 获取标签信息
     */
    @GET("v1/cnc/GET/getLabelInfo")
    @Override
    Observable<Response<GetLabelInfoEntity>> getLabelInfo(@Query("key") String key,
                                                          @Query("scanningContent") String scanningContent,
                                                          @Query("materialLabelDetailId") String materialLabelDetailId,
                                                          @Query("id") String id,
                                                          @Query("taskNo") String taskNo);

    /**
     * 获取任务的产品列表
     */
    @GET("v1/cnc/GET/findProduceList")
    @Override
    Observable<Response<List<ProduceEntity>>> findProduceList(@Query("key") String key,
                                                              @Query("taskNo") String taskNo);

    /**
     * 获取所有物料绑定记录
     */
    @GET("v1/cnc/GET/getAllMaterialBinds2")
    @Override
    Observable<Response<List<MaterialTaskEntity>>> getAllMaterialBinds2(@Query("key") String key,
                                                                       @Query("machineID") String machineId,
                                                                       @Query("timeType") String timeType,
                                                                       @Query("shift") String shift,
                                                                       @Query("startTime") String startTime,
                                                                       @Query("endTime") String endTime,
                                                                       @Query("pageIndex") String pageIndex,
                                                                       @Query("pageEnable") String pageEnable);

    /***********************************************生成领用编号*******************************************************/

    /**
     * 生成领用编号
     */
    @Override
    @GET("v1/cnc/GET/getReceiveNo")
    Observable<Response<MaterialReceiveNoEntity>> getReceiveNo(@Query("key") String key);

    /*******************************************领料任务录入*******************************************************/
    /**
     * 展示产品对应的料号
     */
    @Override
    @GET("v1/cnc/GET/findMaterialByProduce")
    Observable<Response<List<ChooseMaterialEntity>>> findMaterialByProduce(@Query("key") String key, @Query("taskNo") String taskNo,
                                                                       @Query("produceId") String produceId);
    /**
     * 领料
     */
    @Override
    @GET("v1/cnc/GET/findMaterialGetRecord")
    Observable<Response<MaterialReceiveEntity>> findMaterialGetRecord(@Query("key") String key, @Query("taskNo") String taskNo,
                                                                      @Query("materialId") String materialId);

    /***************************************领料管理*********************************************************************/
    /**
     * 我的领料列表
     */
    @Override
    @GET("v1/cnc/GET/findMaterialReceiveRecords")
    Observable<Response<List<MaterialReceiveListEntity>>> findMaterialReceiveRecords(@Query("key") String key,
                                                                             @Query("receiveState") String receiveState,
                                                                             @Query("receiveType") String receiveType,
                                                                             @Query("applyType") String applyType,
                                                                             @Query("pageIndex") String pageIndex);

    /**
     * 删除领料
     */
    @Override
    @FormUrlEncoded
    @POST("v1/cnc/POST/deleteMaterialReceive")
    Observable<Response<Object>> deleteMaterialReceive(@Field("key") String key,
                                                       @Field("receiveId") String receiveId);


    /************************************领料申请选择部门******************************************************************/

    /**
     * 获取所有部门列表
     */
    @Override
    @GET("v1/cnc/GET/findDepartmentByUserId")
    Observable<Response<DepartmentEntity>> findDepartmentByUserId(@Query("key") String key);
    /******************************************统计所有申请人的领料流程数*******************************************************/

    /**
     * 统计所有申请人的领料流程数
     */
    @Override
    @GET("v1/cnc/GET/countMaterialReceiveRecords")
    Observable<Response<CountMaterialReceiveEntity>> countMaterialReceiveRecords(@Query("key") String key,
                                                                 @Query("receiveType") String receiveType,
                                                                 @Query("applyType") String applyType
                                            );

    /******************************************任务备货***********************************************/

    /**
     * 物料列表
     */
    @Override
    @GET("v1/cnc/GET/findMaterialList")
    Observable<Response<List<ChooseMaterialEntity>>> findMaterialList(@Query("key") String key);

    /**
     * 产品相关
     */
    @Override
    @GET("v1/cnc/GET/findTaskMaterialInfo")
    Observable<Response<List<ChooseMaterialEntity>>> findTaskMaterialInfo(@Query("key") String key,
                                                                         @Query("taskNo") String taskNo);

    /**
     * 根据任务编号获取任务的物料信息
     */
    @Override
    @GET("v1/cnc/GET/getTaskOfMaterialInfo")
    Observable<Response<List<TaskOfMaterialInfoEntity>>> getTaskOfMaterialInfo(@Query("key") String key,
                                                                              @Query("taskNos") String taskNos,
                                                                              @Query("receiveType") String receiveType);

    /**
     * 点击提交修改领料信息
     */

    @FormUrlEncoded
    @POST("v2/cnc/POST/editMaterialReceive")
    Observable<Response<Object>> editMaterialReceive(@Field("key") String key,
                                                                @Field("receiveId") String receiveId,
                                                                @Field("receiveNo") String receiveNo,
                                                                @Field("receiveType") String receiveType,
                                                                @Field("receiveDepartment") String receiveDepartment,
                                                                @Field("departmentId") String departmentId,
                                                                @Field("remark") String remark,
                                                                @Field("taskInfoJson") String taskJson,
                                                                @Field("materialInfoJson") String applysJson,
                                                                @Field("showType") String showType);

    /**
     * 开始扫码
     */
    @FormUrlEncoded
    @POST("v1/cnc/POST/checkoutLabelForMaterialReceive")
    @Override()
    Observable<Response<Object>> checkoutLabelForMaterialReceive(@Field("key") String key,
                                                                      @Field("taskNo") String taskNo,
                                                                      @Field("id") String id,
                                                                      @Field("page") String page,
                                                                      @Field("scanningContent") String scanningContent,
                                                                      @Field("produceId") String produceId);

    /**
     * 开始扫码反冲
     */
    @GET("v1/cnc/GET/scanLabel")
    @Override()
    Observable<Response<MaterialEntity.LabelListEntity>> scanLabel(@Query("key") String key,
                                                                   @Query("id") String id,
                                                                   @Query("page") String page,
                                                                   @Query("scanningContent") String scanningContent,
                                                                   @Query("mount") String mount,
                                                                   @Query("isReady") String isReady);

    /**
     * 删除绑定标签
     */
    @FormUrlEncoded
    @POST("v1/cnc/POST/deleteBinding")
    @Override()
    Observable<Response<Object>> deleteBinding(@Field("key") String key,
                                                     @Field("taskNo") String taskNo);


    /**
     * 获取制程产品绑定的物料列表
     */
    @GET("v1/cnc/GET/getMaterialBindDetail2")
    @Override
    Observable<Response<MaterialEntity>> getMaterialBindDetail2(@Query("key") String key,
                                                                 @Query("taskNo") String taskNo,
                                                                 @Query("produceId") String produceId);

    /**
     * 点击提交申请
     */

    @FormUrlEncoded
    @POST("v2/cnc/POST/saveMaterialReceive")
    Observable<Response<AddReceiveReturnEntity>> saveMaterialReceive(@Field("key") String key,
                                                                          @Field("receiveNo") String receiveNo,
                                                                          @Field("receiveType") String  receiveType,
                                                                          @Field("receiveDepartment") String receiveDepartment,
                                                                          @Field("departmentId") String departmentId,
                                                                          @Field("remark") String remark,
                                                                          @Field("taskInfoJson") String taskJson,
                                                                          @Field("materialInfoJson") String materialInfoJson,
                                                                          @Field("showType") String showType);


    /** 补领料  **/

    /**
     * 任务详情
     */
    @Override
    @GET("v1/cnc/GET/getTaskDetails")
    Observable<Response<GF_TaskDetailForMaterialEntity>> getTaskDetails(@Query("key") String key, @Query("taskNo") String taskNo);


    /**
     * 开始备货标签检测
     */
    @Override
    @FormUrlEncoded
    @POST("v1/cnc/POST/checkTask")
    Observable<Response<Object>> checkTask(@Field("key") String key, @Field("taskNo") String taskNo);

    /**
     * 领料反冲标签检测
     */
    @Override
    @FormUrlEncoded
    @POST("v1/cnc/POST/checkoutLabel")
    Observable<Response<MaterialCheckEntity>> checkoutLabel(@Query("key") String key,
                                                            @Field("id") String receiveId,
                                                            @Field("page") String page,
                                                            @Field("scanningContent") String scanningContent,
                                                            @Field("materialId") String materialId);

    /**
     * 点击进入结束领用任务时,显示的物料信息
     */
    @Override
    @GET("v1/cnc/GET/getMaterialInfo")
    Observable<Response<List<MaterialInfoEntity>>> getMaterialInfo(@Query("key") String key,
                                                            @Query("taskNo")String taskNo);

    /**
     * 根据任务编号获取物料计时信息
     */
    @Override
    @GET("v1/cnc/GET/getDetailTaskId")
    Observable<Response<List<TaskOfMaterialInfoEntity>>> getDetailTaskId(@Query("key") String key,
                                                                  @Query("taskNos")String taskNo);

    /**点击结束任务
     */
    @Override
    @FormUrlEncoded
    @POST("v1/cnc/POST/finishReceive")
    Observable<Response<Object>> finishReceive(@Field("key") String key, @Field("receiveId") String id) ;

    /**
     * 保存领料结果
     */
    @Override
    @FormUrlEncoded
    @POST("v1/cnc/POST/saveReceiveResult")
    Observable<Response<Object>> saveReceiveResult(@Field("key") String key, @Field("receiveId") String receiveId);

    /*************************************通用**************************************************************************/
    /**
     * 查询料号列表
     */
    @Override
    @GET("v1/cnc/GET/getMaterialLabelByNumOrName")
    Observable<Response<List<MaterialEntity>>> getMaterialLabelByNumOrName(@Query("key") String key);



    /***********************************************领退料审核*********************************************************/
    /**
     * 领料审核
     */
    @FormUrlEncoded
    @POST("v1/cnc/POST/updateMaterialReceiveState")
    @Override()
    Observable<Response<Object>> updateMaterialReceiveState(@Field("key") String key,
                                                                 @Field("receiveId") String receiveId,
                                                                 @Field("operationType") String  operationType,
                                                                 @Field("operationRemark") String operationRemark);


    /**
     * 查询领料备货详情
     */

    @GET("v1/cnc/GET/getMaterialReceiveDetails")
    @Override
    Observable<Response<MaterialReceiveDetailForTaskEntity>> getMaterialReceiveDetails(@Query("key") String key,
                                                                                       @Query("receiveId") String receiveId);

    /**
     * 领料操作记录(冲减)
     */
    @GET("v1/cnc/GET/receiveOperationRecord")
    @Override
    Observable<Response<List<MacFixTimeAxisResult>>> receiveOperationRecord(@Query("key") String key,
                                                                            @Query("receiveId") String receiveId);
    /**
     * 退料操作记录(退料)
     */
    @GET("v1/cnc/GET/returnOperationRecord")
    @Override
    Observable<Response<List<MacFixTimeAxisResult>>> returnOperationRecord(@Query("key") String key,
                                                                           @Query("returnId") String returnId);





    /**************************************领料清单、清单详情记录********************************************************************/

    /**
     * 填写领料清单
     */

    @FormUrlEncoded
    @POST("v1/cnc/POST/saveMaterialPrepareDetails")
    @Override()
    Observable<Response<Object>> saveMaterialPrepareDetails(@Field("key") String key,
                                                            @Field("materialId") String materialId,
                                                            @Field("receiveId") String  receiveId,
                                                            @Field("location") String location,
                                                            @Field("materialPrepareJson") String materialPrepareJson);
    /**
     * 获取物料备货详情列表
     */
    @GET("v1/cnc/GET/getMaterialPrepareDetails")
    @Override
    Observable<Response<List<MaterialDetailAndForPrepareEntity>>> getMaterialPrepareDetails(@Query("key") String key,
                                                                            @Query("receiveId") String receiveId,
                                                                            @Query("materialId") String materialId);



    /*****************************************领料任务备货列表，领料任务编辑列表**********************************************************/


    @GET("v1/cnc/GET/getReceiveInfoByReceiveId")
    @Override()
    Observable<Response<List<MaterialReceiveForPrepareAddEntity>>> getReceiveInfoByReceiveId(@Query("key") String key,
                                                                                             @Query("receiveId") String receiveId);


    /**
     * 获取退料编号
     */
    @GET("v1/cnc/GET/generateReturnNo")
    @Override
    Observable<Response<NorroToNoEntity>> generateReturnNo(@Query("key") String key);

    /**
     * 新建退料
     */
    @FormUrlEncoded
    @POST("v1/cnc/POST/addNewReturnOrder")
    @Override
    Observable<Response<Object>> addNewReturnOrder(@Field("key") String key,
                                                   @Field("returnNo") String returnNo,
                                                   @Field("returnReason") String returnReason,
                                                   @Field("remark") String remark,
                                                   @Field("taskInfo") String taskInfo);

    /**
     * 添加非系统物料标签
     */
    @FormUrlEncoded
    @POST("v1/cnc/POST/addMaterialLabelForNotSystem")
    @Override()
    Observable<Response<String>> addMaterialLabelForNotSystem(@Field("key") String key,
                                                                   @Field("scanningContent") String scanningContent,
                                                                   @Field("materialId") String materialId,
                                                                   @Field("materialNo") String materialNo,
                                                                   @Field("materialName") String materialName,
                                                                   @Field("unit") String unit,
                                                                   @Field("remark") String remark,
                                                                   @Field("batchNo") String batchNo,
                                                                   @Field("supplier") String supplier,
                                                                   @Field("amount") String amount);


    /********************************退料审核与退料详情************************************************/
    /**
     * 退料审核
     */
    @FormUrlEncoded
    @POST("v1/cnc/POST/changeReturnListStatusByReturnId")
    @Override()
    Observable<Response<Object>> changeReturnListStatusByReturnId(@Field("key") String key,
                                                                        @Field("returnId") String returnId,
                                                                        @Field("changeType") String changeType,
                                                                        @Field("backReason") String  backReason);

    /**
     * 退料详情
     */
    @GET("v1/cnc/GET/getReturnDetailByReturnId")
    @Override
    Observable<Response<NorroToDetailEntity>> getReturnDetailByReturnId(@Query("key") String key,
                                                                               @Query("returnId") String returnId);

    /**
     * 填写退料结论
     */
    @FormUrlEncoded
    @POST("v1/cnc/POST/fillConclusionByReturnId")
    @Override
    Observable<Response<Object>> fillConclusionByReturnId(@Field("key") String key,
                                                          @Field("returnId") String returnId,
                                                          @Field("result") String result,
                                                          @Field("remark") String remark,
                                                          @Field("pics") String pics);



    /***************************************取消退料重新退料**********************************************/

    /**
     * 删除当前退料
     */
    @FormUrlEncoded
    @POST("v1/cnc/POST/deleteReturnByReturnId")
    @Override
    Observable<Response<Object>> deleteReturnByReturnId(@Field("key") String key, @Field("returnId") String returnId);
    /**
     * 重新提交
     */
    @FormUrlEncoded
    @POST("v1/cnc/POST/updateReturnListByReturnId")
    @Override
    Observable<Response<Object>> updateReturnListByReturnId(@Field("key") String key,
                                                                 @Field("returnId") String returnId,
                                                                 @Field("returnNo") String returnNo,
                                                                 @Field("returnReason") String returnReason,
                                                                 @Field("remark") String remark,
                                                                 @Field("taskInfo") String taskInfo);

    /********************************************生成仓库入库待退料数列表******************************************/

    /**列表条数
     */
    @GET("v1/cnc/GET/countReturnStateNum")
    @Override
    Observable<Response<CountReturnStateNumEntity>> countReturnStateNum(@Query("key") String key,
                                                                        @Query("applyType") String applyType,
                                                                        @Query("returnReason") String returnReason);


    /**
     * Returns one page of return orders for the given returnState, filtered by applyType and
     * returnReason and paged by pageIndex. countReturnStateNum takes the same applyType and
     * returnReason but no state or page. The two calls therefore line up only when both receive
     * the same filter values.
     */
    @GET("v1/cnc/GET/getReturnMaterialList")
    @Override
    Observable<Response<List<NorroToListEntity>>> getReturnMaterialList(@Query("key") String key,
                                                                               @Query("returnState") String returnState,
                                                                               @Query("applyType") String applyType,
                                                                               @Query("returnReason") String returnReason,
                                                                               @Query("pageIndex") String pageIndex);
    /**
     * 一键入库
     */
    @FormUrlEncoded
    @POST("v1/cnc/POST/storageMaterialByReturnId")
    @Override
    Observable<Response<Object>> storageMaterialByReturnId(@Field("key") String key,
                                                           @Field("returnId") String returnId,
                                                           @Field("storageInfo") String  storageInfo);

    /****************************物料品质检验与退料结合***************************************************************/
    /**
     * 获取检验编号
     */
    @GET("v1/cnc/GET/generateMaterialCheckoutNo")
    @Override
    Observable<Response<String>> generateMaterialCheckoutNo(@Query("key") String key);


    /**
     * 新增检验,弹框输入
     */
    @POST("v1/cnc/POST/addMaterialCheck")
    @FormUrlEncoded
    @Override
    Observable<Response<AddSuccessEntity>>  addMaterialCheck(@Field("key") String key,
                                                          @Field("checkoutNo") String checkoutNo,
                                                          @Field("checkoutTime") String  putTime,
                                                          @Field("materialId") String  materialId,
                                                          @Field("quantity") String  quantity,
                                                          @Field("batchNo") String  batchNo,
                                                         @Field("supplier") String  supplier,
                                                          @Field("storageNo") String  storageNo,
                                                          @Field("remark") String  remark);

    /**
     * 点击完成检验
     */
    @POST("v1/cnc/POST/endThisMaterialCheck")
    @FormUrlEncoded
    @Override
    Observable<Response<Object>> endThisMaterialCheck(@Field("key") String key,
                                                      @Field("checkId") String  checkId);

    /**列表
     */
    @GET("v1/cnc/GET/getMaterialCheckRecords")
    @Override
    Observable<Response<List<IncomingCheckEntity>>> getMaterialCheckRecords(@Query("key") String key,
                                                                            @Query("startTime") String  startTime,
                                                                            @Query("endTime") String  endTime,
                                                                            @Query("checkoutState") String checkoutState,
                                                                            @Query("materialId") String  materialId,
                                                                            @Query("pageIndex") String  pageIndex);

    /**
     * 列表条数统计
     */
    @Override
    @GET("v1/cnc/GET/countMaterialCheckRecords")
    Observable<Response<IncomingCheckQtyEntity>> countMaterialCheckRecords(@Query("key") String key,
                                                                           @Query("startTime") String  startTime,
                                                                           @Query("endTime") String  endTime,
                                                                           @Query("materialId") String  materialId);


    /**
     * 物料绑定标签检测
     */
    @FormUrlEncoded
    @POST("v1/cnc/POST/materialBandingCheckoutLabel")
    @Override()
    Observable<Response<MaterialCheckEntity>> materialBandingCheckoutLabel(@Field("key") String key,
                                                                      @Field("taskNo") String taskNo,
                                                                      @Field("id") String id,
                                                                      @Field("page") String page,
                                                                      @Field("scanningContent") String scanningContent,
                                                                      @Field("produceId") String produceId);

    /**
     * 绑定前的物料绑定任务检测
     */
    @GET("v1/cnc/GET/checkMaterial")
    @Override
    Observable<Response<Object>> checkMaterial(@Query("key") String key,
                                               @Query("materialId") String materialId);


    /**
     * 删除检验
     */
    @FormUrlEncoded
    @POST("v1/cnc/POST/deleteMaterialCheckRecords")
    @Override
    Observable<Response<Object>> deleteMaterialCheckRecords(@Field("key") String key,
                                                     @Field("checkId") String id);

    /**
     * 检验记录详情
     */
    @GET("v1/cnc/GET/getMaterialCheckDetails")
    @Override
    Observable<Response<IncomingCheckDetailEntity>> getMaterialCheckDetails(@Query("key") String key,
                                                                            @Query("checkId") String id);

    /**
     * 开始检验,检验明细
     */
    @GET("v1/cnc/GET/getMaterialCheckListItems")
    @Override
    Observable<Response<List<IncomingCheckItemEntity>>> getMaterialCheckListItems(@Query("key") String key,
                                                                                  @Query("pid") String  pid,
                                                                                  @Query("checkId") String  checkId);

    /**
     * 检验详情
     */
    @GET("v1/cnc/GET/getMaterialCheckItemsDetails")
    @Override
    Observable<Response<IncomingCheckItemResult>> getMaterialCheckItemsDetails(@Query("key") String key,
                                                                               @Query("itemId") String id);




    /**
     * 进入检验任务,填写检验结果
     */
    @FormUrlEncoded
    @POST("v1/cnc/POST/submitMaterialCheckResult")
    @Override()
    Observable<Response<Object>> submitMaterialCheckResult(@Field("key") String key,
                                                      @Field("itemId") String  itemId,
                                                      @Field("note") String $note,
                                                      @Field("images") String  $images,
                                                      @Field("customContent") String  $customContent,
                                                      @Field("conclusionId") String $conclusionId);

    /**
     * 物料绑定品质检验保存快速修改
     */
    @FormUrlEncoded()
    @POST("v1/cnc/POST/justSaveMaterialCheckItemConclusion")
    @Override
    Observable<Response<Object>> justSaveMaterialCheckItemConclusion(@Field("key") String key,
                                                                     @Field("itemId") String id,
                                                                     @Field("conclusionId") String conclusionId);

    /**
     * 物料绑定品质检验保存检验结果
     */
    @FormUrlEncoded
    @POST("v1/cnc/POST/saveMaterialCheckConclusions")
    @Override
    Observable<Response<Object>> saveMaterialCheckConclusions(@Field("key") String key,
                                                             @Field("checkId") String id,
                                                             @Field("conclusionId") String conclusionId,
                                                             @Field("remarks") String remarks);

    /*******************************************转移记录**********************************************************************/
    /**
     * 新增库存转移机记录
     */
    @FormUrlEncoded
    @POST("v1/cnc/POST/addTransferRecord")
    @Override()
    Observable<Response<Object>> addTransferRecord(@Field("key") String key,
                                                        @Field("transferOutTaskNo") String  transferOutTaskNo,
                                                        @Field("transferInTaskNo") String $transferInTaskNo,
                                                        @Field("materialTransferJson") String  $materialTransferJson);

}
