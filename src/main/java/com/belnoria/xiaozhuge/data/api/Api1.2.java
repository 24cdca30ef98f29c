package com.belnoria.xiaozhuge.data.api;

import com.belnoria.xiaozhuge.data.api.model.CalculatePlanStartTimeResult;
import com.belnoria.xiaozhuge.data.api.model.CalculationTaskDateResult;
import com.belnoria.xiaozhuge.data.api.model.CheckBindWxEntity;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.module.cloudpan.model.ConfirmFileStatusResult;
import com.belnoria.xiaozhuge.module.incomingcheck.model.IncomingCheckQtyEntity;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialCheckEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.CountMaterialReceiveEntity;
import com.belnoria.xiaozhuge.module.norroto.model.CountReturnStateNumEntity;
import com.belnoria.xiaozhuge.module.oeereport.model.CountOEEReportDataDetailEntity;
import com.belnoria.xiaozhuge.module.oeereport.model.CountOEEReportDataEntity;
import com.belnoria.xiaozhuge.module.oeereport.model.CountOEEReportMonthDataDetailEntity;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.AddSpotCheckResult;
import com.belnoria.xiaozhuge.module.stop.model.DowntimeRecordResult;
import com.belnoria.xiaozhuge.module.unqualified.model.UnqualifiedConclusionsChildEntity;
import com.belnoria.xiaozhuge.module.unqualified.model.UnqualifiedConclusionsDetailEntity;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Api1 {

    /**
     * The payload type is Object, so callers rely on the Response wrapper rather than a typed
     * body.
     */
    @FormUrlEncoded
    @POST("v2/POST/bindWx")
    Observable<Response<Object>> bindWx(@Field("key") String key, @Field("wxId") String wxId);

    /**
     * 计算计划开始时间
     * @param key
     * @param macId   设备id
     * @param planNo  计划id
     * @return
     */
    @GET("v2/GET/calculatePlanStartTime")
    Observable<Response<CalculatePlanStartTimeResult>> calculatePlanStartTime(@Query("key") String key, @Query("macId") String macId, @Query("planNo") String planNo);

    /**
     * 获取设备任务耗时
     * @param key
     * @return
     */
    //获取设备任务耗时
    @GET("v2/GET/calculationTaskDate")
    Observable<Response<CalculationTaskDateResult>> calculationTaskDate(@Query("key") String key, @Query("partId") String partId, @Query("qty") String qty, @Query("moldId") String moldId, @Query("output") String output, @Query("startTime") String startTime);

    /**
     * 维修转确认
     * key:单点登录key
     * id:任务id
     * remarks:转确认备注
     */
    @FormUrlEncoded
    @POST("v2/POST/callBackConfirm")
    Observable<Response<Object>> callBackConfirm(@Field("key") String key, @Field("id") String id, @Field("remarks") String remarks);

    /**
     * 维修确认
     * key:单点登录key
     * id:任务id
     * remarks:转确认备注
     */
    @FormUrlEncoded
    @POST("v2/POST/callConfirm")
    Observable<Response<Object>> callConfirm(@Field("key") String key, @Field("id") String id, @Field("remarks") String remarks);

    /**
     * 维修确认并结束
     * key:单点登录key
     * id:任务id
     * remarks:转确认备注
     * confirmUsers:转确认把用户id用逗号隔开
     */
    @FormUrlEncoded
    @POST("v2/POST/callEndAndConfirm")
    Observable<Response<Object>> callEndAndConfirm(@Field("key") String key, @Field("id") String id, @Field("remarks") String remarks, @Field("confirmUsers") String confirmUsers);

    /**
     * 呼叫维修
     * key:单点登录key
     * machineId:设备id
     * callTypeId:呼叫类型id
     * remarks:备注
     */
    //呼叫维修
    @FormUrlEncoded
    @POST("v2/POST/callMaintenance")
    Observable<Response<Object>> callMaintenance(@Field("key") String key, @Field("machineId") String machineId, @Field("callTypeId") String callTypeId, @Field("remarks") String remarks);

    /**
     * 完工呼叫
     * key:单点登录key
     * machineId:设备id
     * callTypeId:呼叫类型id
     * remarks:备注
     * id:任务id
     */
    @FormUrlEncoded
    @POST("v2/POST/callOverMaintenance")
    Observable<Response<Object>> callOverMaintenance(@Field("key") String key, @Field("machineId") String machineId, @Field("callTypeId") String callTypeId, @Field("remarks") String remarks, @Field("id") String id);

    /**
     * 开始维修
     * key:单点登录key
     * machineId:设备id
     * callTypeId:呼叫类型id
     * remarks:备注
     */
    //开始维修
    @FormUrlEncoded
    @POST("v2/POST/callToStartMaintenance")
    Observable<Response<Object>> callToStartMaintenance(@Field("key") String key, @Field("machineId") String machineId, @Field("callTypeId") String callTypeId, @Field("remarks") String remarks, @Field("dealId") String dealId);

    /**
     * Device counterpart of cancelMoldFix, under the deviceFix prefix with the same three fields.
     */
    @FormUrlEncoded
    @POST("deviceFix/v2/POST/cancelDeviceFix")
    Observable<Response<Object>> cancelDeviceFix(@Field("key") String key, @Field("recordId") String recordId, @Field("processType") String processType);

    /**
     * Mold counterpart of cancelDeviceFix, under the moldFix prefix.
     */
    @FormUrlEncoded
    @POST("moldFix/v2/POST/cancelMoldFix")
    Observable<Response<Object>> cancelMoldFix(@Field("key") String key, @Field("recordId") String recordId, @Field("processType") String processType);

    @FormUrlEncoded
    @POST("v2/POST/changeBomNodeProductCount")
    Observable<Response<Object>> changeBomNodeProductCount(@Field("key") String key, @Field("nodeId") String nodeId, @Field("productCount") String productCount);

    /**
     * The field list is identical to changeParametricModifierRule, but it goes to a different
     * endpoint. A change to one signature does not carry over to the other.
     */
    @FormUrlEncoded
    @POST("v2/POST/changeMachineAlertRule")
    Observable<Response<Object>> changeMachineAlertRule(@Field("key") String key, @Field("ruleId") String ruleId, @Field("recycle") String recycle, @Field("repeatCount") String repeatCount,
                                                        @Field("alarmStartTime") String alarmStartTime, @Field("alarmEndTime") String alarmEndTime, @Field("alarmContent") String alarmContent, @Field("machineIds") String machineIds);

    /**
     * Takes the same ruleId and status fields as changeParametricModifierRuleStatus, but targets
     * machine alert rules.
     */
    @FormUrlEncoded
    @POST("v2/POST/changeMachineAlertRuleStatus")
    Observable<Response<Object>> changeMachineAlertRuleStatus(@Field("key") String key, @Field("ruleId") String ruleId, @Field("status") String status);

    /**
     * Mirrors changeMachineAlertRule field for field; keep the two aligned only where both
     * endpoints accept the change.
     */
    @FormUrlEncoded
    @POST("v2/POST/changeParametricModifierRule")
    Observable<Response<Object>> changeParametricModifierRule(@Field("key") String key, @Field("ruleId") String ruleId, @Field("recycle") String recycle, @Field("repeatCount") String repeatCount,
                                                              @Field("alarmStartTime") String alarmStartTime, @Field("alarmEndTime") String alarmEndTime, @Field("alarmContent") String alarmContent, @Field("machineIds") String machineIds);

    @FormUrlEncoded
    @POST("v2/POST/changeParametricModifierRuleStatus")
    Observable<Response<Object>> changeParametricModifierRuleStatus(@Field("key") String key, @Field("ruleId") String ruleId, @Field("status") String status);

    @FormUrlEncoded
    @POST("v1/imm/POST/changeReturnListStatusByReturnId")
    Observable<Response<Object>> changeReturnListStatusByReturnId(@Field("key") String key, @Field("returnId") String returnId, @Field("changeType") String changeType, @Field("backReason") String backReason);

    /**
     * Sent as a form POST even though it only checks a binding. It uses the same wxId field as
     * bindWx and returns CheckBindWxEntity.
     */
    @FormUrlEncoded
    @POST("v2/POST/checkBindWx")
    Observable<Response<CheckBindWxEntity>> checkBindWx(@Field("key") String key, @Field("wxId") String wxId);

    /**
     * Device counterpart of checkMoldRepair; isPass is sent as a String exactly as the caller
     * gives it.
     */
    @FormUrlEncoded
    @POST("deviceFix/v2/POST/checkDeviceRepair")
    Observable<Response<Object>> checkDeviceRepair(@Field("key") String key, @Field("recordId") String recordId, @Field("isPass") String isPass, @Field("note") String note, @Field("processType") String processType);

    /**
     * Sent as a GET with query parameters, unlike checkTask, which posts a form.
     */
    @GET("v1/imm/GET/checkMaterial")
    Observable<Response<Object>> checkMaterial(@Query("key") String key, @Query("materialId") String materialId);

    @FormUrlEncoded
    @POST("moldFix/v2/POST/checkMoldRepair")
    Observable<Response<Object>> checkMoldRepair(@Field("key") String key, @Field("recordId") String recordId, @Field("isPass") String isPass, @Field("note") String note, @Field("processType") String processType);

    @FormUrlEncoded
    @POST("v1/imm/POST/checkTask")
    Observable<Response<Object>> checkTask(@Field("key") String key, @Field("taskNo") String taskNo);

    @FormUrlEncoded
    @POST("v1/imm/POST/checkoutLabel")
    Observable<Response<MaterialCheckEntity>> checkoutLabel(@Query("key") String key, @Field("id") String id, @Field("page") String page, @Field("scanningContent") String scanningContent, @Field("materialId") String materialId);

    /**
     * Unlike checkoutLabel, the key here is a form field, so it is sent in the body.
     */
    @FormUrlEncoded
    @POST("v1/imm/POST/checkoutLabelForMaterialReceive")
    Observable<Response<Object>> checkoutLabelForMaterialReceive(@Field("key") String key, @Field("taskNo") String taskNo, @Field("id") String id, @Field("page") String page,
                                                                 @Field("scanningContent") String scanningContent, @Field("produceId") String produceId);

    /**
     * Takes only the key; no other parameter narrows what this call applies to.
     */
    @GET("v1/imm/GET/closeDeadlineRemind")
    Observable<Response<Object>> closeDeadlineRemind(@Query("key") String key);

    /**
     * pics is a single String field, so the caller must join multiple entries into one value
     * before calling.
     */
    @FormUrlEncoded
    @POST("moldTest/v2/POST/commitMoldTrialResultInfo")
    Observable<Response<Object>> commitMoldTrialResultInfo(@Field("key") String key, @Field("recordId") String recordId, @Field("itemId") String itemId, @Field("conclusionId") String conclusionId,
                                                           @Field("note") String note, @Field("pics") String pics);

    /**
     * This name differs from conclusionsDetail by one letter. This one takes a conclusionId and
     * returns the child entity, while the other takes an unqualifiedId.
     */
    @GET("v1/GET/conclusionDetail")
    Observable<Response<UnqualifiedConclusionsChildEntity>> conclusionDetail(@Query("key") String key, @Query("conclusionId") String conclusionId);

    /**
     * Keyed by unqualifiedId, not by conclusionId like conclusionDetail.
     */
    @GET("v1/GET/conclusionsDetail")
    Observable<Response<UnqualifiedConclusionsDetailEntity>> conclusionsDetail(@Query("key") String key, @Query("unqualifiedId") String unqualifiedId);

    /**
     * The method name does not match the path; the server only sees getTransFileStatus. Renaming
     * the method leaves the request unchanged.
     */
    @GET("v1/GET/getTransFileStatus")
    Observable<Response<ConfirmFileStatusResult>> confirmFileStatus(@Query("key") String key, @Query("machineId") String machineId);

    @FormUrlEncoded
    @POST("v1/POST/confirmProductDefective")
    Observable<Response<Object>> confirmProductDefective(@Field("key") String key, @Field("unqualifiedId") String unqualifiedId, @Field("status") String status,
                                                         @Field("returnReason") String returnReason, @Field("returnMode") String returnMode);

    /**
     * startTime and endTime are sent as the given strings; nothing here formats or validates them.
     */
    @GET("v1/imm/GET/countMaterialCheckRecords")
    Observable<Response<IncomingCheckQtyEntity>> countMaterialCheckRecords(@Query("key") String key, @Query("startTime") String startTime, @Query("endTime") String endTime, @Query("materialId") String materialId);

    @GET("v1/imm/GET/countMaterialReceiveRecords")
    Observable<Response<CountMaterialReceiveEntity>> countMaterialReceiveRecords(@Query("key") String key, @Query("receiveType") String receiveType, @Query("applyType") String applyType);

    @GET("v2/GET/countOEEReportData")
    Observable<Response<CountOEEReportDataEntity>> countOEEReportData(@Query("key") String key, @Query("year") String year, @Query("oeeType") String oeeType);

    @GET("v2/GET/countOEEReportDataDetail")
    Observable<Response<CountOEEReportDataDetailEntity>> countOEEReportDataDetail(@Query("key") String key, @Query("dataType") String dataType, @Query("year") String year, @Query("oeeType") String oeeType);

    /**
     * Reuses the response type of countOEEReportDataDetail, but filters by stopReasonId instead of
     * dataType and oeeType.
     */
    @GET("v2/GET/countOEEReportDataForStopReason")
    Observable<Response<CountOEEReportDataDetailEntity>> countOEEReportDataForStopReason(@Query("key") String key, @Query("year") String year, @Query("stopReasonId") String stopReasonId);

    /**
     * The response body is a list, unlike the yearly counterpart, which returns a single entity.
     */
    @GET("v2/GET/countOEEReportMonthDataDetail")
    Observable<Response<List<CountOEEReportMonthDataDetailEntity>>> countOEEReportMonthDataDetail(@Query("key") String key, @Query("dataType") String dataType, @Query("date") String date, @Query("oeeType") String oeeType);

    /**
     * Shares its element type with countOEEReportMonthDataDetail, keyed by stopReasonId instead of
     * dataType and oeeType.
     */
    @GET("v2/GET/countOEEReportMonthDataForStopReason")
    Observable<Response<List<CountOEEReportMonthDataDetailEntity>>> countOEEReportMonthDataForStopReason(@Query("key") String key, @Query("date") String date, @Query("stopReasonId") String stopReasonId);

    @GET("v1/imm/GET/countReturnStateNum")
    Observable<Response<CountReturnStateNumEntity>> countReturnStateNum(@Query("key") String key, @Query("applyType") String applyType, @Query("returnReason") String returnReason);

    /**
     * Served under v3, like deleteGroup and deleteMainStation.
     */
    @FormUrlEncoded
    @POST("v3/POST/customMacDisplay")
    Observable<Response<Object>> customMacDisplay(@Field("key") String key, @Field("data") String data, @Field("isAllOpt") String isAllOpt);

    @FormUrlEncoded
    @POST("v2/POST/deleteBadRecord")
    Observable<Response<Object>> deleteBadRecord(@Field("key") String key, @Field("recordId") String recordId);

    @FormUrlEncoded
    @POST("v1/imm/POST/deleteBinding")
    Observable<Response<Object>> deleteBinding(@Field("key") String key, @Field("taskNo") String taskNo);

    /**
     * isDeleteSelf is an int, not a String like the other fields. Retrofit writes its decimal
     * form, so 1 is sent as "1". Being a primitive, it is always sent, whereas a null String field
     * is dropped.
     */
    @FormUrlEncoded
    @POST("v2/POST/deleteBomChild")
    Observable<Response<Object>> deleteBomChild(@Field("key") String key, @Field("nodeId") String nodeId, @Field("parentProductId") String parentProductId, @Field("isDeleteSelf") int isDeleteSelf);

    @FormUrlEncoded
    @POST("deviceTally/v2/POST/deleteCheckTaskFromConsolidatedTask")
    Observable<Response<AddSpotCheckResult>> deleteCheckTaskFromConsolidatedTask(@Field("key") String key, @Field("pointCheckId") String pointCheckId, @Field("pointCheckRecordIds") String pointCheckRecordIds);

    @FormUrlEncoded
    @POST("deviceFix/v2/POST/deleteDeviceFix")
    Observable<Response<Object>> deleteDeviceFix(@Field("key") String key, @Field("recordId") String recordId, @Field("processType") String processType);

    @FormUrlEncoded
    @POST("deviceProtect/v2/POST/deleteDeviceMaintenanceRecord")
    Observable<Response<Object>> deleteDeviceMaintenanceRecord(@Field("key") String key, @Field("recordId") String recordId);

    @FormUrlEncoded
    @POST("highnet_equ_rinfo/v1/POST/deleteEnergyOrganization")
    Observable<Response<Object>> deleteEnergyOrganization(@Field("key") String key, @Field("organId") String organId);

    @FormUrlEncoded
    @POST("v2/POST/deleteEntryRecord")
    Observable<Response<Object>> deleteEntryRecord(@Field("key") String key, @Field("recordId") String recordId);

    @FormUrlEncoded
    @POST("v3/POST/deleteGroup")
    Observable<Response<Object>> deleteGroup(@Field("key") String key, @Field("groupId") String groupId);

    @FormUrlEncoded
    @POST("inspection/v2/POST/deleteInspectionRecords")
    Observable<Response<Object>> deleteInspectionRecords(@Field("key") String key, @Field("recordId") String recordId);

    @FormUrlEncoded
    @POST("v2/POST/deleteMachineAlertRule")
    Observable<Response<Object>> deleteMachineAlertRule(@Field("key") String key, @Field("ruleId") String ruleId);

    @FormUrlEncoded
    @POST("v3/POST/deleteMainStation")
    Observable<Response<Object>> deleteMainStation(@Field("key") String key, @Field("stationId") String stationId);

    @FormUrlEncoded
    @POST("v1/imm/POST/deleteMaterialCheckRecords")
    Observable<Response<Object>> deleteMaterialCheckRecords(@Field("key") String key, @Field("checkId") String checkId);

    @FormUrlEncoded
    @POST("v1/imm/POST/deleteMaterialReceive")
    Observable<Response<Object>> deleteMaterialReceive(@Field("key") String key, @Field("receiveId") String receiveId);

    @FormUrlEncoded
    @POST("v2/POST/deleteMessage")
    Observable<Response<Object>> deleteMessage(@Field("key") String key, @Field("msgIds") String msgIds);

    @FormUrlEncoded
    @POST("v2/POST/deleteMold")
    Observable<Response<Object>> deleteMold(@Field("key") String key, @Field("moldId") String moldId);

    /**
     * This is the same endpoint name as deleteCheckTaskFromConsolidatedTask, but under moldTally
     * instead of deviceTally. The Java name has to differ because both methods have identical
     * parameter lists. Both return AddSpotCheckResult.
     */
    @FormUrlEncoded
    @POST("moldTally/v2/POST/deleteCheckTaskFromConsolidatedTask")
    Observable<Response<AddSpotCheckResult>> deleteMoldCheckTaskFromConsolidatedTask(@Field("key") String key, @Field("pointCheckId") String pointCheckId, @Field("pointCheckRecordIds") String pointCheckRecordIds);

    @FormUrlEncoded
    @POST("moldFix/v2/POST/deleteMoldFix")
    Observable<Response<Object>> deleteMoldFix(@Field("key") String key, @Field("recordId") String recordId, @Field("processType") String processType);

    @FormUrlEncoded
    @POST("moldProtect/v2/POST/deleteMoldMaintenanceRecord")
    Observable<Response<Object>> deleteMoldMaintenanceRecord(@Field("key") String key, @Field("recordId") String recordId);

    /**
     * moldTally counterpart of deletePointCheckTask, which lives under deviceTally. It takes the
     * same pointCheckId field.
     */
    @FormUrlEncoded
    @POST("moldTally/v2/POST/deletePointCheckTask")
    Observable<Response<Object>> deleteMoldPointCheckTask(@Field("key") String key, @Field("pointCheckId") String pointCheckId);

    @FormUrlEncoded
    @POST("v2/POST/deleteMonitorDevice")
    Observable<Response<Object>> deleteMonitorDevice(@Field("key") String key, @Field("machineId") String machineId);

    /**
     * The path keeps the spelling "Categary" while the method is spelled deleteMsgWithCategory.
     * Only the path string reaches the server, so it must stay as written when the name is
     * touched.
     */
    @FormUrlEncoded
    @POST("v2/POST/deleteMsgWithCategary")
    Observable<Response<Object>> deleteMsgWithCategory(@Field("key") String key, @Field("msgTypeIds") String msgTypeIds);

    @FormUrlEncoded
    @POST("v2/POST/deleteOrganizeMember")
    Observable<Response<Object>> deleteOrganizeMember(@Field("key") String key, @Field("pid") String pid, @Field("organizeType") String organizeType);

    @FormUrlEncoded
    @POST("v2/POST/deleteOtherDevice")
    Observable<Response<Object>> deleteOtherDevice(@Field("key") String key, @Field("machineId") String machineId);

    @FormUrlEncoded
    @POST("v2/POST/deleteParametricModifierRule")
    Observable<Response<Object>> deleteParametricModifierRule(@Field("key") String key, @Field("ruleId") String ruleId);

    @FormUrlEncoded
    @POST("v2/POST/deletePlan")
    Observable<Response<Object>> deletePlan(@Field("key") String key, @Field("planId") String planId);

    @FormUrlEncoded
    @POST("deviceTally/v2/POST/deletePointCheckTask")
    Observable<Response<Object>> deletePointCheckTask(@Field("key") String key, @Field("pointCheckId") String pointCheckId);

    @FormUrlEncoded
    @POST("v2/POST/deleteProcessData")
    Observable<Response<Object>> deleteProcessData(@Field("key") String key, @Field("craftId") String craftId);

    @FormUrlEncoded
    @POST("v2/POST/deleteProcessDiskFiles")
    Observable<Response<Object>> deleteProcessDiskFiles(@Field("key") String key, @Field("fileId") String fileId);

    @FormUrlEncoded
    @POST("v4/imm/POST/deleteProduct")
    Observable<Response<Object>> deleteProduct(@Field("key") String key, @Field("productId") String productId);

    @FormUrlEncoded
    @POST("v1/POST/deleteProductDefective")
    Observable<Response<Object>> deleteProductDefective(@Field("key") String key, @Field("unqualifiedId") String unqualifiedId);

    @FormUrlEncoded
    @POST("v1/imm/POST/deleteReturnByReturnId")
    Observable<Response<Object>> deleteReturnByReturnId(@Field("key") String key, @Field("returnId") String returnId);

    @FormUrlEncoded
    @POST("v1/POST/deleteSparePartRecord")
    Observable<Response<Object>> deleteSparePartRecord(@Field("key") String key, @Field("relationId") String relationId, @Field("sysType") String sysType);

    /**
     * deletePlan is a String field sent alongside taskNo. A null value is dropped from the form.
     */
    @FormUrlEncoded
    @POST("v2/POST/deleteTask")
    Observable<Response<Object>> deleteTask(@Field("key") String key, @Field("taskNo") String taskNo, @Field("deletePlan") String deletePlan);

    @FormUrlEncoded
    @POST("v2/POST/deleteWebLoginCodeStatus")
    Observable<Response<Object>> deleteWebLoginCodeStatus(@Field("key") String key, @Field("uuid") String uuid);

    /**
     * Unlike deviceFixPass, this call carries a returnReason field.
     */
    @FormUrlEncoded
    @POST("deviceFix/v2/POST/deviceFixNotPass")
    Observable<Response<Object>> deviceFixNotPass(@Field("key") String key, @Field("recordId") String recordId, @Field("returnReason") String returnReason, @Field("processType") String processType);

    @FormUrlEncoded
    @POST("deviceFix/v2/POST/deviceFixPass")
    Observable<Response<Object>> deviceFixPass(@Field("key") String key, @Field("recordId") String recordId, @Field("processType") String processType);

    /**
     * This path segment starts with an upper-case letter, unlike its neighbours. URL paths are
     * case-sensitive, so it must stay exactly as written.
     */
    @FormUrlEncoded
    @POST("deviceProtect/v2/POST/DeviceProTimelySetting")
    Observable<Response<Object>> deviceProTimelySetting(@Field("key") String key, @Field("timely") String timely);

    /**
     * 是否特别关注设备
     * key：单点登录key
     * macId:设备id
     * isCancel: 取消或关注
     */
    //取消/关注该设备
    @FormUrlEncoded
    @POST("v2/POST/deviceSpecialAttention")
    Observable<Response<Object>> deviceSpecialAttention(@Field("key") String key, @Field("macId") String macId, @Field("isCancel") String isCancel);

    /**
     * Served under v1, while the other deviceTally call here uses v2. The reviewType and reason
     * values are passed through as given.
     */
    @FormUrlEncoded
    @POST("deviceTally/v1/POST/review")
    Observable<Response<Object>> deviceSpotCheckReview(@Field("key") String key, @Field("macCheckId") String macCheckId, @Field("reviewType") String reviewType, @Field("reason") String reason);

    @FormUrlEncoded
    @POST("v1/POST/distributeMdParam")
    Observable<Response<Object>> distributeMdParam(@Query("key") String key, @Field("machineId") String machineId, @Field("mdParamId") String mdParamId);

    @FormUrlEncoded
    @POST("moldTest/v1/POST/distributeMoldTrial")
    Observable<Response<Object>> distributeMoldTrial(@Field("key") String key, @Field("recordId") String recordId, @Field("assignerId") String assignerId, @Field("assignerName") String assignerName);

    /**
     * page and the time bounds are Strings, sent unchanged. Any paging arithmetic happens at the
     * caller.
     */
    @GET("v2/GET/downtimeRecord")
    Observable<Response<List<DowntimeRecordResult>>> downtimeRecord(@Query("key") String key, @Query("timeType") String timeType, @Query("startTime") String startTime, @Query("endTime") String endTime,
                                                                    @Query("page") String page, @Query("macId") String macId);

    /**
     * All twelve parameters are Strings, so swapping two arguments at a call site still compiles
     * and sends each value under the wrong field name. Only the order of this list guards against
     * that.
     */
    @FormUrlEncoded
    @POST("v2/POST/editBadProductDetail")
    Observable<Response<Object>> editBadProductDetail(@Field("key") String key, @Field("recordId") String recordId, @Field("badReasonId") String badReasonId, @Field("badNumber") String badNumber,
                                                      @Field("productionDate") String productionDate, @Field("shiftId") String shiftId, @Field("note") String note, @Field("imgs") String imgs,
                                                      @Field("defectiveWeight") String defectiveWeight, @Field("entryMode") String entryMode, @Field("productWeight") String productWeight,
                                                      @Field("customs") String customs);

    /**
     * The same hazard applies across nineteen String parameters. Callers must keep exactly this
     * order, because the compiler cannot catch a misplaced value.
     */
    @FormUrlEncoded
    @POST("highnet_equ_rinfo/v1/POST/editEnergyOrganization")
    Observable<Response<Object>> editEnergyOrganization(@Field("key") String key, @Field("organId") String organId, @Field("auxiliaryType") String auxiliaryType,
                                                        @Field("organizationName") String organizationName, @Field("agreement") String agreement, @Field("stationCode") String stationCode,
                                                        @Field("ipAddress") String ipAddress, @Field("accessType") String accessType, @Field("typeId") String typeId,
                                                        @Field("typeName") String typeName, @Field("parentId") String parentId, @Field("energyType") String energyType,
                                                        @Field("mutualInductanceRatio") String mutualInductanceRatio, @Field("relativeEquipmentId") String relativeEquipmentId,
                                                        @Field("location") String location, @Field("workShop") String workShop, @Field("supplier") String supplier,
                                                        @Field("supplierContact") String supplierContact, @Field("remark") String remark);
}
