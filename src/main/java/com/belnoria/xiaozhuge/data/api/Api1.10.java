package com.belnoria.xiaozhuge.data.api;

import com.belnoria.xiaozhuge.data.api.model.OrgSearchResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.SubPlanListEntity;
import com.belnoria.xiaozhuge.module.bom.model.BomEntity;
import com.belnoria.xiaozhuge.module.cloudpan.model.WorkFileEntity;
import com.belnoria.xiaozhuge.module.stop.model.StopDetailsResult;
import com.belnoria.xiaozhuge.module.stop.model.StopRainbowBarDataEntity;
import com.belnoria.xiaozhuge.module.stop.model.StopStartRecordEntity;
import com.belnoria.xiaozhuge.module.task.model.TaskDetailEntity;
import com.belnoria.xiaozhuge.module.task.model.TaskDetailsOptRecordsResult;
import com.belnoria.xiaozhuge.module.task.model.TaskNavigateEntity;

import io.reactivex.rxjava3.core.o_2;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

// This part of the API interface declares Retrofit endpoints for searching, stop records,
// task handling, and the submit and update requests for devices, molds, products and personnel.
public interface Api1 {
	/**
	 * Both values go into the URL query string. Retrofit drops a query parameter whose argument is
	 * null rather than sending it empty.
	 */
	@GET("v2/GET/searchBom")
	o_2<Response<List<BomEntity>>> searchBom(@Query("key") String key, @Query("searchContent") String searchContent);

	/**
	 * Form fields go out under the annotation names, so the wire name is seachTxt, not
	 * searchContent as in the other search calls. Renaming the Java parameter changes nothing;
	 * editing the annotation changes what the server receives.
	 */
	@POST("v2/POST/searchCratfData")
	@FormUrlEncoded
	o_2<Response<List<WorkFileEntity>>> searchCratfData(@Field("key") String key,
	                                                    @Field("seachTxt") String seachTxt);

	/**
	 * Returns one OrgSearchResult object, not a list like the other two searches.
	 */
	@GET("v2/GET/searchOrgManage")
	o_2<Response<OrgSearchResult>> searchOrgManage(@Query("key") String key,
	                                               @Query("searchContent") String searchContent);

	/**
	 * Marks a single message by msgId. setMsgToReadOfType marks by type instead.
	 */
	@POST("v2/POST/setAMessageToRead")
	@FormUrlEncoded
	o_2<Response<Object>> setAMessageToRead(@Field("key") String key, @Field("msgId") String msgId);

	@POST("highnet_equ_rinfo/v1/POST/setEnergyPara")
	@FormUrlEncoded
	o_2<Response<Object>> setEnergyPara(@Query("key") String key, @Field("organId") String organId,
	                                    @Field("paraType") String paraType, @Field("paraValue") String paraValue);

	/**
	 * Takes a type id, not a message id, so it covers every message of that type.
	 */
	@POST("v2/POST/setMsgToReadOfType")
	@FormUrlEncoded
	o_2<Response<Object>> setMsgToReadOfType(@Field("key") String key, @Field("msgTypeId") String msgTypeId);

	/**
	 * Shares the uuid field with webLoginByCode. Both calls must be given the same uuid string to
	 * refer to one login code.
	 */
	@POST("v2/POST/setWebLoginCodeStatus")
	@FormUrlEncoded
	o_2<Response<Object>> setWebLoginCodeStatus(@Field("key") String key, @Field("uuid") String uuid);

	/**
	 * Every filter value is a String and the order is positional. Swapping, for example,
	 * stopDuration and timeUnit still compiles but sends the wrong fields.
	 */
	@POST("v2/POST/shutdownScreening")
	@FormUrlEncoded
	o_2<Response<Object>> shutdownScreening(@Field("key") String key, @Field("showDefault") String showDefault
			, @Field("stopReasonIds") String stopReasonIds, @Field("stopDuration") String stopDuration,
	                                        @Field("isItNecessary") String isItNecessary, @Field("timeUnit") String timeUnit,
	                                        @Field("judgeSymbol") String judgeSymbol);

	/**
	 * The group ids travel as one form field, so any list must be joined into this string by the
	 * caller.
	 */
	@POST("v3/POST/sortGroups")
	@FormUrlEncoded
	o_2<Response<Object>> sortGroups(@Field("key") String key, @Field("groupIds") String groupIds);

	/**
	 * Sent to a v1 path while most neighbours use v2 or v3; the version segment is part of the
	 * route.
	 */
	@POST("v1/POST/startReview")
	@FormUrlEncoded
	o_2<Response<Object>> startReview(@Field("key") String key, @Field("unqualifiedId") String unqualifiedId);

	/**
	 * A read under v2, while the stop record writes below use v3 and v4.
	 */
	@GET("v2/GET/stopDetails")
	o_2<Response<StopDetailsResult>> stopDetails(@Query("key") String key,
	                                             @Query("downtimeId") String downtimeId);

	/**
	 * Needs both the stop id and the machine id.
	 */
	@POST("v3/POST/stopEndRecord")
	@FormUrlEncoded
	o_2<Response<Object>> stopEndRecord(@Field("key") String key, @Field("stopId") String stopId,
	                                    @Field("machineId") String machineId);

	/**
	 * customStartTime and customEndTime are sent whatever timeType is; a null one is left out of
	 * the query string.
	 */
	@GET("v2/GET/stopRainbowBarData")
	o_2<Response<StopRainbowBarDataEntity>> stopRainbowBarData(@Query("key") String key,
	                                                           @Query("machineId") String machineId,
	                                                           @Query("timeType") String timeType,
	                                                           @Query("customStartTime") String customStartTime,
	                                                           @Query("customEndTime") String customEndTime);

	/**
	 * The v3 single-device form returns one StopStartRecordEntity.
	 */
	@POST("v3/POST/stopStartRecord")
	@FormUrlEncoded
	o_2<Response<StopStartRecordEntity>> stopStartRecord(@Field("key") String key,
	                                                     @Field("machineId") String machineId,
	                                                     @Field("stopReasonId") String stopReasonId,
	                                                     @Field("remark") String remark);

	/**
	 * Same endpoint name as stopStartRecord but under v4, and typed to return a list. Retrofit
	 * deserializes into the declared type, so pointing one method at the other's path would fail
	 * to parse.
	 */
	@POST("v4/POST/stopStartRecord")
	@FormUrlEncoded
	o_2<Response<List<StopStartRecordEntity>>> stopStartRecordForMulti(@Field("key") String key,
	                                                                   @Field("machineId") String machineId,
	                                                                   @Field("stopReasonId") String stopReasonId,
	                                                                   @Field("remark") String remark);

	/**
	 * storageInfo is a single string field, so any structure has to be encoded into it by the
	 * caller.
	 */
	@POST("v1/imm/POST/storageMaterialByReturnId")
	@FormUrlEncoded
	o_2<Response<Object>> storageMaterialByReturnId(@Field("key") String key,
	                                                @Field("returnId") String returnId,
	                                                @Field("storageInfo") String storageInfo);

	/**
	 * Another v1 route; keep the version segment as written.
	 */
	@GET("v1/GET/subPlanList")
	o_2<Response<SubPlanListEntity>> subPlanList(@Query("key") String key, @Query("planId") String planId);

	/**
	 * Paths carry a module prefix such as deviceProtect, and a relative path is resolved against
	 * the base URL. Dropping the prefix would hit a different route.
	 */
	@POST("deviceProtect/v2/POST/submitDeviceProtectResult")
	@FormUrlEncoded
	o_2<Response<Object>> submitDeviceProtectResult(@Field("key") String key,
	                                                @Field("itemId") String itemId, @Field("note") String note,
	                                                @Field("images") String images,
	                                                @Field("pointConclusionId") String pointConclusionId);

	/**
	 * Same field set as submitMoldFixRecordProcess; only the deviceFix prefix differs. Changes to
	 * one usually need the same change in the other.
	 */
	@POST("deviceFix/v2/POST/submitFixRecordProcess")
	@FormUrlEncoded
	o_2<Response<Object>> submitFixRecordProcess(@Field("key") String key, @Field("recordId") String recordId
			, @Field("mainFixManId") String mainFixManId, @Field("fixObjId") String fixObjId,
	                                             @Field("questionTypeId") String questionTypeId, @Field("fixResultId") String fixResultId,
	                                             @Field("fixCase") String fixCase, @Field("images") String images,
	                                             @Field("helpFixManId") String helpFixManId,
	                                             @Field("processType") String processType, @Field("note") String note,
	                                             @Field("cost") String cost, @Field("sparePartJson") String sparePartJson,
	                                             @Field("repairEndTime") String repairEndTime,
	                                             @Field("customs") String customs);

	/**
	 * 23 positional String fields. This device form sends fixDeviceId and sysType; the mold form
	 * below has fixMoldId and no sysType.
	 */
	@POST("deviceFix/v2/POST/submitFixRecords")
	@FormUrlEncoded
	o_2<Response<Object>> submitFixRecords(@Field("key") String key, @Field("recordId") String recordId
			, @Field("mainFixPersonId") String mainFixPersonId, @Field("fixDeviceId") String fixDeviceId,
	                                       @Field("emergencyDegreeId") String emergencyDegreeId, @Field("fixObjId") String fixObjId,
	                                       @Field("questionTypeId") String questionTypeId, @Field("fixStartTime") String fixStartTime,
	                                       @Field("fixEndTime") String fixEndTime, @Field("fixResultId") String fixResultId,
	                                       @Field("faultDescription") String faultDescription, @Field("fixProgramme") String fixProgramme,
	                                       @Field("fixImages") String fixImages, @Field("helpFixPersonId") String helpFixPersonId,
	                                       @Field("processType") String processType, @Field("note") String note,
	                                       @Field("cost") String cost, @Field("fixNum") String fixNum,
	                                       @Field("badStartTime") String badStartTime, @Field("fixEndImages") String fixEndImages,
	                                       @Field("sysType") String sysType, @Field("sparePartJson") String sparePartJson,
	                                       @Field("customs") String customs);

	/**
	 * Uses conclusionId, as submitQualityInspectionResult does, where the point check and protect
	 * calls use pointConclusionId.
	 */
	@POST("v1/imm/POST/submitMaterialCheckResult")
	@FormUrlEncoded
	o_2<Response<Object>> submitMaterialCheckResult(@Field("key") String key,
	                                                @Field("itemId") String itemId, @Field("note") String note,
	                                                @Field("images") String images,
	                                                @Field("customContent") String customContent,
	                                                @Field("conclusionId") String conclusionId);

	/**
	 * Mold copy of submitFixRecordProcess under the moldFix prefix, with the same fields in the
	 * same order.
	 */
	@POST("moldFix/v2/POST/submitFixRecordProcess")
	@FormUrlEncoded
	o_2<Response<Object>> submitMoldFixRecordProcess(@Field("key") String key,
	                                                 @Field("recordId") String recordId,
	                                                 @Field("mainFixManId") String mainFixManId,
	                                                 @Field("fixObjId") String fixObjId,
	                                                 @Field("questionTypeId") String questionTypeId,
	                                                 @Field("fixResultId") String fixResultId,
	                                                 @Field("fixCase") String fixCase,
	                                                 @Field("images") String images,
	                                                 @Field("helpFixManId") String helpFixManId,
	                                                 @Field("processType") String processType,
	                                                 @Field("note") String note, @Field("cost") String cost,
	                                                 @Field("sparePartJson") String sparePartJson,
	                                                 @Field("repairEndTime") String repairEndTime,
	                                                 @Field("customs") String customs);

	/**
	 * 22 fields. The mold counterpart of submitFixRecords, with fixMoldId instead of fixDeviceId
	 * and without sysType.
	 */
	@POST("moldFix/v2/POST/submitFixRecords")
	@FormUrlEncoded
	o_2<Response<Object>> submitMoldFixRecords(@Field("key") String key, @Field("recordId") String recordId
			, @Field("mainFixPersonId") String mainFixPersonId, @Field("fixMoldId") String fixMoldId,
	                                           @Field("emergencyDegreeId") String emergencyDegreeId, @Field("fixObjId") String fixObjId,
	                                           @Field("questionTypeId") String questionTypeId, @Field("fixStartTime") String fixStartTime,
	                                           @Field("fixEndTime") String fixEndTime, @Field("fixResultId") String fixResultId,
	                                           @Field("faultDescription") String faultDescription, @Field("fixProgramme") String fixProgramme,
	                                           @Field("fixImages") String fixImages, @Field("helpFixPersonId") String helpFixPersonId,
	                                           @Field("processType") String processType, @Field("note") String note,
	                                           @Field("cost") String cost, @Field("fixNum") String fixNum,
	                                           @Field("badStartTime") String badStartTime, @Field("fixEndImages") String fixEndImages,
	                                           @Field("sparePartJson") String sparePartJson, @Field("customs") String customs);

	/**
	 * Same parameter shape as submitPointCheckResult; only the moldTally prefix differs.
	 */
	@POST("moldTally/v2/POST/submitMoldPointCheckResult")
	@FormUrlEncoded
	o_2<Response<Object>> submitMoldPointCheckResult(@Field("key") String key, @Field("itemId") String itemId
			, @Field("note") String note, @Field("images") String images, @Field("customContent") String customContent,
	                                                 @Field("pointConclusionId") String pointConclusionId);

	/**
	 * Unlike the point check calls, it has no customContent field.
	 */
	@POST("moldProtect/v2/POST/submitMoldProtectResult")
	@FormUrlEncoded
	o_2<Response<Object>> submitMoldProtectResult(@Field("key") String key,
	                                              @Field("itemId") String itemId, @Field("note") String note,
	                                              @Field("images") String images,
	                                              @Field("pointConclusionId") String pointConclusionId);

	/**
	 * Device point check under deviceTally, with the same fields as the mold version.
	 */
	@POST("deviceTally/v2/POST/submitPointCheckResult")
	@FormUrlEncoded
	o_2<Response<Object>> submitPointCheckResult(@Field("key") String key, @Field("itemId") String itemId
			, @Field("note") String note, @Field("images") String images, @Field("customContent") String customContent,
	                                             @Field("pointConclusionId") String pointConclusionId);

	/**
	 * moldQty and isPublic are sent as strings, and no conversion or check happens here.
	 */
	@POST("v2/POST/submitProcessBackup")
	@FormUrlEncoded
	o_2<Response<Object>> submitProcessBackup(@Field("key") String key, @Field("fileName") String fileName
			, @Field("deviceId") String deviceId, @Field("params") String params, @Field("productId") String productId,
	                                          @Field("moldId") String moldId, @Field("moldQty") String moldQty,
	                                          @Field("folderId") String folderId, @Field("isPublic") String isPublic,
	                                          @Field("newImages") String newImages,
	                                          @Field("submitDeviceId") String submitDeviceId);

	/**
	 * Sends conclusionId rather than pointConclusionId.
	 */
	@POST("inspection/v2/POST/submitQualityInspectionResult")
	@FormUrlEncoded
	o_2<Response<Object>> submitQualityInspectionResult(@Field("key") String key, @Field("itemId") String itemId
			, @Field("note") String note, @Field("images") String images, @Field("customContent") String customContent,
	                                                    @Field("conclusionId") String conclusionId);

	/**
	 * Same parameters as suspendFixingForMold; only the deviceFix prefix separates device and mold
	 * records.
	 */
	@POST("deviceFix/v2/POST/suspendFixing")
	@FormUrlEncoded
	o_2<Response<Object>> suspendFixing(@Field("key") String key, @Field("recordId") String recordId
			, @Field("reason") String reason, @Field("isSuspend") String isSuspend, @Field("processType") String processType
			, @Field("reasonCategory") String reasonCategory);

	/**
	 * Mold form of suspendFixing. A recordId sent to the wrong prefix targets the other module.
	 */
	@POST("moldFix/v2/POST/suspendFixing")
	@FormUrlEncoded
	o_2<Response<Object>> suspendFixingForMold(@Field("key") String key, @Field("recordId") String recordId
			, @Field("reason") String reason, @Field("isSuspend") String isSuspend, @Field("processType") String processType
			, @Field("reasonCategory") String reasonCategory);

	/**
	 * Uses isHangup where the fixing calls use isSuspend, and the reason comes after the flag
	 * here.
	 */
	@POST("moldTest/v2/POST/suspendMoldTrial")
	@FormUrlEncoded
	o_2<Response<Object>> suspendMoldTrial(@Field("key") String key, @Field("recordId") String recordId
			, @Field("isHangup") String isHangup, @Field("reason") String reason);

	/**
	 * The argument order is old task then new task; passing them reversed still compiles.
	 */
	@POST("v2/POST/swopTask")
	@FormUrlEncoded
	o_2<Response<Object>> swopTask(@Field("key") String key, @Field("oldTaskNo") String oldTaskNo
			, @Field("newTaskNo") String newTaskNo);

	/**
	 * Same shape as taskCheck; the two differ only in path.
	 */
	@POST("v2/POST/taskAgainstCheck")
	@FormUrlEncoded
	o_2<Response<Object>> taskAgainstCheck(@Field("key") String key, @Field("taskNo") String taskNo);

	@POST("v2/POST/taskCheck")
	@FormUrlEncoded
	o_2<Response<Object>> taskCheck(@Field("key") String key, @Field("taskNo") String taskNo);

	/**
	 * Declared as TaskDetailEntity itself, not wrapped in Response, so Retrofit parses the body
	 * straight into that type. Callers get none of the wrapper fields other calls rely on.
	 */
	@GET("v2/GET/taskDetailsDetails")
	o_2<TaskDetailEntity> taskDetailsDetails(@Query("key") String key, @Query("taskNo") String taskNo);

	/**
	 * The Java name differs from the endpoint name taskSingleOperationRecord. Searching by path
	 * needs the annotation value.
	 */
	@GET("v2/GET/taskSingleOperationRecord")
	o_2<Response<List<TaskDetailsOptRecordsResult>>> taskDetailsOptRecords(@Query("key") String key,
	                                                                       @Query("taskNo") String taskNo);

	/**
	 * The wire name is plaFinishTime as written, next to planStartTime. Eleven positional String
	 * fields follow.
	 */
	@POST("v2/POST/taskForwarding")
	@FormUrlEncoded
	o_2<Response<Object>> taskForwarding(@Field("key") String key, @Field("taskNo") String taskNo
			, @Field("targetMacId") String targetMacId, @Field("planStartTime") String planStartTime,
	                                     @Field("plaFinishTime") String plaFinishTime, @Field("forwardNum") String forwardNum,
	                                     @Field("moldId") String moldId, @Field("output") String output, @Field("urgent") String urgent,
	                                     @Field("taskComments") String taskComments, @Field("customs") String customs);

	/**
	 * Another v1 route, returning TaskNavigateEntity inside the usual wrapper.
	 */
	@GET("v1/GET/taskNavigate")
	o_2<Response<TaskNavigateEntity>> taskNavigate(@Query("key") String key, @Query("taskNo") String taskNo);

	/**
	 * The two ranges are sent as four separate strings. Nothing here checks that min is at most
	 * max.
	 */
	@POST("v2/POST/taskSheetCompletionRateSetting")
	@FormUrlEncoded
	o_2<Response<Object>> taskSheetCompletionRateSetting(@Field("key") String key
			, @Field("operatingMin") String operatingMin, @Field("operatingMax") String operatingMax,
	                                                     @Field("completionMin") String completionMin, @Field("completionMax") String completionMax);

	@POST("v2/POST/taskSheetRevocation")
	@FormUrlEncoded
	o_2<Response<Object>> taskSheetRevocation(@Field("key") String key, @Field("taskNo") String taskNo);

	/**
	 * Everything travels in the single data field.
	 */
	@POST("v2/POST/taskSingleCut")
	@FormUrlEncoded
	o_2<Response<Object>> taskSingleCut(@Field("key") String key, @Field("data") String data);

	@POST("moldTest/v2/POST/trialMoldIsReturnedForDelete")
	@FormUrlEncoded
	o_2<Response<Object>> trialMoldIsReturnedForDelete(@Field("key") String key,
	                                                   @Field("recordId") String recordId);

	/**
	 * Same fields as updateMoldProtect under the deviceProtect prefix.
	 */
	@POST("deviceProtect/v2/POST/updateDeviceProtect")
	@FormUrlEncoded
	o_2<Response<Object>> updateDeviceProtect(@Field("key") String key,
	                                          @Field("protectRecordId") String protectRecordId,
	                                          @Field("protectPersonId") String protectPersonId,
	                                          @Field("protectStartTime") String protectStartTime,
	                                          @Field("protectEndTime") String protectEndTime,
	                                          @Field("protectNote") String protectNote);

	/**
	 * The moduleType value selects which module's groups the groupJson applies to on the server
	 * side of this call.
	 */
	@POST("v3/POST/updateGroup")
	@FormUrlEncoded
	o_2<Response<Object>> updateGroup(@Field("key") String key, @Field("moduleType") String moduleType
			, @Field("groupJson") String groupJson);

	/**
	 * The network settings (ip, subnet, gateway, mac) are plain strings, with no format check
	 * before sending.
	 */
	@POST("v3/POST/updateMainStationDetail")
	@FormUrlEncoded
	o_2<Response<Object>> updateMainStationDetail(@Field("key") String key, @Field("stationId") String stationId
			, @Field("stationName") String stationName, @Field("stationCode") String stationCode,
	                                              @Field("frequence") String frequence, @Field("ipType") String ipType,
	                                              @Field("ip") String ip, @Field("subnet") String subnet,
	                                              @Field("gateway") String gateway, @Field("mac") String mac,
	                                              @Field("note") String note, @Field("pics") String pics);

	/**
	 * The operation is chosen by the operationType string, with an optional remark.
	 */
	@POST("v1/imm/POST/updateMaterialReceiveState")
	@FormUrlEncoded
	o_2<Response<Object>> updateMaterialReceiveState(@Field("key") String key,
	                                                 @Field("receiveId") String receiveId,
	                                                 @Field("operationType") String operationType,
	                                                 @Field("operationRemark") String operationRemark);

	/**
	 * 42 positional String fields, including both status and statusId and custom1 to custom10.
	 * With this many same-typed arguments, a shifted call site compiles silently.
	 */
	@POST("v2/POST/updateMoldInfo")
	@FormUrlEncoded
	o_2<Response<Object>> updateMoldInfo(@Field("key") String key, @Field("moldId") String moldId
			, @Field("images") String images, @Field("moldNo") String moldNo, @Field("moldName") String moldName,
	                                     @Field("output") String output, @Field("moldWeight") String moldWeight,
	                                     @Field("moldSize") String moldSize, @Field("useDay") String useDay,
	                                     @Field("status") String status, @Field("drawingNo") String drawingNo,
	                                     @Field("moldLength") String moldLength, @Field("moldWidth") String moldWidth,
	                                     @Field("moldThick") String moldThick, @Field("beginUse") String beginUse,
	                                     @Field("comments") String comments, @Field("clampTons") String clampTons,
	                                     @Field("moldBar") String moldBar, @Field("toraTrip") String toraTrip,
	                                     @Field("openTrip") String openTrip, @Field("waterWeight") String waterWeight,
	                                     @Field("lifecycle") String lifecycle, @Field("worknum") String worknum,
	                                     @Field("moldSupplier") String moldSupplier, @Field("customer") String customer,
	                                     @Field("location") String location, @Field("productIdList") String productIdList,
	                                     @Field("statusId") String statusId, @Field("applicableModel") String applicableModel,
	                                     @Field("standardPeriod") String standardPeriod, @Field("mouren") String mouren,
	                                     @Field("custom1") String custom1, @Field("custom2") String custom2,
	                                     @Field("custom3") String custom3, @Field("custom4") String custom4,
	                                     @Field("custom5") String custom5, @Field("custom6") String custom6,
	                                     @Field("custom7") String custom7, @Field("custom8") String custom8,
	                                     @Field("custom9") String custom9, @Field("custom10") String custom10,
	                                     @Field("groupId") String groupId);

	/**
	 * Mirrors updateDeviceProtect under the moldProtect prefix.
	 */
	@POST("moldProtect/v2/POST/updateMoldProtect")
	@FormUrlEncoded
	o_2<Response<Object>> updateMoldProtect(@Field("key") String key,
	                                        @Field("protectRecordId") String protectRecordId,
	                                        @Field("protectPersonId") String protectPersonId,
	                                        @Field("protectStartTime") String protectStartTime,
	                                        @Field("protectEndTime") String protectEndTime,
	                                        @Field("protectNote") String protectNote);

	/**
	 * A v1 mold trial update with 20 fields, with generateTaskList sent as one string.
	 */
	@POST("moldTest/v1/POST/updateMoldTrial")
	@FormUrlEncoded
	o_2<Response<Object>> updateMoldTrial(@Field("key") String key,
	                                      @Field("recordId") String recordId,
	                                      @Field("trialNo") String trialNo,
	                                      @Field("moldId") String moldId,
	                                      @Field("moldType") String moldType,
	                                      @Field("productId") String productId, @Field("trialNum") String trialNum,
	                                      @Field("generateTaskList") String generateTaskList,
	                                      @Field("deviceId") String deviceId,
	                                      @Field("singleModeOutput") String singleModeOutput,
	                                      @Field("trialTime") String trialTime,
	                                      @Field("materialQty") String materialQty,
	                                      @Field("materialName") String materialName,
	                                      @Field("productWeight") String productWeight,
	                                      @Field("tonerName") String tonerName, @Field("tonerQty") String tonerQty,
	                                      @Field("specificationAndModel") String specificationAndModel,
	                                      @Field("note") String note, @Field("images") String images,
	                                      @Field("fixId") String fixId);

	/**
	 * 31 fields; version and isFourG are ordinary form fields here, not part of the route.
	 */
	@POST("v3/POST/updateMonitorDevice")
	@FormUrlEncoded
	o_2<Response<Object>> updateMonitorDevice(@Field("key") String key, @Field("images") String images
			, @Field("machineId") String machineId, @Field("machineSN") String machineSN, @Field("acquisitionCode") String acquisitionCode,
	                                          @Field("machineType") String machineType, @Field("stationCode") String stationCode,
	                                          @Field("machineName") String machineName, @Field("site") String site,
	                                          @Field("workShop") String workShop, @Field("controllerVendor") String controllerVendor,
	                                          @Field("controllerType") String controllerType, @Field("produceDate") String produceDate,
	                                          @Field("purchaseDate") String purchaseDate, @Field("showOrder") String showOrder,
	                                          @Field("cutSheet") String cutSheet, @Field("ratio") String ratio,
	                                          @Field("stopSign") String stopSign, @Field("comments") String comments,
	                                          @Field("serialNumber") String serialNumber, @Field("connectWay") String connectWay,
	                                          @Field("custom1") String custom1, @Field("custom2") String custom2,
	                                          @Field("custom3") String custom3, @Field("custom4") String custom4,
	                                          @Field("custom5") String custom5, @Field("supplier") String supplier,
	                                          @Field("supplierContact") String supplierContact, @Field("isFourG") String isFourG,
	                                          @Field("version") String version, @Field("groupId") String groupId);

	/**
	 * The other-device form has its own field set, not a subset of updateMonitorDevice.
	 */
	@POST("v2/POST/updateOtherDevice")
	@FormUrlEncoded
	o_2<Response<Object>> updateOtherDevice(@Field("key") String key, @Field("images") String images
			, @Field("machineId") String machineId, @Field("machineSN") String machineSN, @Field("machineName") String machineName,
	                                        @Field("groupId") String groupId, @Field("assetsNo") String assetsNo,
	                                        @Field("purchaseDate") String purchaseDate, @Field("site") String site,
	                                        @Field("workShop") String workShop, @Field("deviceModel") String deviceModel,
	                                        @Field("produceDate") String produceDate, @Field("describe") String describe,
	                                        @Field("vendor") String vendor, @Field("comments") String comments,
	                                        @Field("supplier") String supplier, @Field("supplierContact") String supplierContact,
	                                        @Field("connected") String connected, @Field("dtu") String dtu,
	                                        @Field("auxiliaryType") String auxiliaryType, @Field("protocol") String protocol,
	                                        @Field("stopSign") String stopSign, @Field("otherEqType") String otherEqType);

	/**
	 * The wire name is upper-case QQ even though the Java parameter is qq.
	 */
	@POST("v2/POST/updatePersonInfo")
	@FormUrlEncoded
	o_2<Response<Object>> updatePersonInfo(@Field("key") String key,
	                                       @Field("name") String name,
	                                       @Field("workNum") String workNum,
	                                       @Field("phone") String phone,
	                                       @Field("gender") String gender,
	                                       @Field("birthday") String birthday,
	                                       @Field("QQ") String qq,
	                                       @Field("contactPhone") String contactPhone,
	                                       @Field("email") String email,
	                                       @Field("images") String images,
	                                       @Field("pid") String pid,
	                                       @Field("systemTypes") String systemTypes);

	/**
	 * 31 positional String fields; the blank lines inside the list have no effect. It sits under
	 * the v4/imm route, and all fields are passed as strings.
	 */
	@POST("v4/imm/POST/updateProductInfo")
	@FormUrlEncoded
	o_2<Response<Object>> updateProductInfo(@Field("key") String key, @Field("productId") String productId
			, @Field("images") String images, @Field("productNo") String productNo, @Field("productName") String productName
			, @Field("cycletime") String cycletime, @Field("productType") String productType,
	                                        @Field("spec") String spec, @Field("weight") String weight,
	                                        @Field("materialId") String materialId
			, @Field("materialName") String materialName,

	                                        @Field("tonerId") String tonerId,
	                                        @Field("tonerName") String tonerName
			, @Field("processPrice") String processPrice, @Field("headWeight") String headWeight,

	                                        @Field("flightsPartnum") String flightsPartnum,
	                                        @Field("price") String price
			, @Field("moldIdList") String moldIdList, @Field("productColorId") String productColorId,

	                                        @Field("productColorName") String productColorName,
	                                        @Field("remarks") String remarks,
	                                        @Field("standardMolds") String standardMolds,
	                                        @Field("pieceRate") String pieceRate,

	                                        @Field("packageSpecQty") String packageSpecQty,
	                                        @Field("packageSpecUnit") String packageSpecUnit
			, @Field("groupId") String groupId, @Field("custom1") String custom1, @Field("custom2") String custom2,
	                                        @Field("custom3") String custom3, @Field("custom4") String custom4,
	                                        @Field("custom5") String custom5

	);

	/**
	 * taskInfo is one string field, so any list of tasks must be encoded into it by the caller.
	 */
	@POST("v1/imm/POST/updateReturnListByReturnId")
	@FormUrlEncoded
	o_2<Response<Object>> updateReturnListByReturnId(@Field("key") String key,
	                                                 @Field("returnId") String returnId,
	                                                 @Field("returnNo") String returnNo,
	                                                 @Field("returnReason") String returnReason,
	                                                 @Field("remark") String remark,
	                                                 @Field("taskInfo") String taskInfo);

	/**
	 * Takes the same key and uuid pair as setWebLoginCodeStatus, but posts to a different route.
	 */
	@POST("v2/POST/webLoginByCode")
	@FormUrlEncoded
	o_2<Response<Object>> webLoginByCode(@Field("key") String key, @Field("uuid") String uuid);


}
