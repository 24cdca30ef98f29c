package com.belnoria.xiaozhuge.data.api;
import com.belnoria.xiaozhuge.data.api.entity.ListGroupsEntity;
import com.belnoria.xiaozhuge.data.api.entity.TableAppSortEntity;
import com.belnoria.xiaozhuge.data.api.entity.UseRateReportFormData;
import com.belnoria.xiaozhuge.data.api.model.GetTaskAssociatedDeviceMoldStatusResult;
import com.belnoria.xiaozhuge.data.api.model.GetTaskDetailInfoResult;
import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.xiaozhuge.data.api.model.HomePageMacSetGetResult;
import com.belnoria.xiaozhuge.data.api.model.HomePageMachineListResult;
import com.belnoria.xiaozhuge.data.api.model.IsMacSpecialAttentionEntity;
import com.belnoria.xiaozhuge.data.api.model.ListCustomerEntity;
import com.belnoria.xiaozhuge.data.api.model.MoldStatusUpdateEntity;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.module.bom.model.BomEntity;
import com.belnoria.xiaozhuge.module.bom.model.BomProductEntity;
import com.belnoria.xiaozhuge.module.energy.entity.WaterDetailEntity;
import com.belnoria.xiaozhuge.module.energy.entity.WaterEntity;
import com.belnoria.xiaozhuge.module.energy.entity.WaterMeterDetailEntity;
import com.belnoria.xiaozhuge.module.fix.model.SystemRecommendedFixPersonnelResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixTimeAxisResult;
import com.belnoria.xiaozhuge.module.welsavan.model.ListMachineAlertResult;
import com.belnoria.xiaozhuge.module.welsavan.model.ListMachineAlertRuleResult;
import com.belnoria.xiaozhuge.module.machinemanage.model.ListGroupsDetailEntity;
import com.belnoria.xiaozhuge.module.machinemanage.model.ListMachineOutOfGroupEntity;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialCheckEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.TaskOfMaterialInfoEntity;
import com.belnoria.xiaozhuge.module.moldinfo.model.TitleEntity;
import com.belnoria.xiaozhuge.module.orgmanage.model.SimplePersonInfo;
import com.belnoria.xiaozhuge.module.qualityinspection.model.TasksOnMacResult;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.MergeTasksResult;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckCanMergeResult;
import com.belnoria.xiaozhuge.module.stop.model.GetStopRecordListResult;
import com.belnoria.xiaozhuge.module.stop.model.StopDetailsResult;
import com.belnoria.xiaozhuge.module.task.model.GF_TaskDetailForMaterialEntity;
import com.belnoria.xiaozhuge.module.taskreport.model.TaskReportTaskSheetQuantityData;
import com.belnoria.xiaozhuge.module.unqualified.model.UnqualifiedListEntity;
import com.belnoria.xiaozhuge.module.useratereport.model.ListAllMachineUseRateByMonthEntity;
import com.belnoria.xiaozhuge.module.useratereport.model.ListAllMachineUseRateEntity;
import com.belnoria.xiaozhuge.module.useratereport.model.ListMacShiftUseRateEntity;
import com.belnoria.xiaozhuge.module.useratereport.model.ListMachineUseRateByDaysEntity;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Api1 {

    /**
     * processType goes in the query string here, but as a form field in the POST fix calls.
     */
    @GET("deviceFix/v2/GET/getSystemRecommendedFixPersonnel")
    Observable<Response<SystemRecommendedFixPersonnelResult>> getSystemRecommendedFixPersonnel(@Query("key") String key,
                                                                                               @Query("deviceId") String deviceId,
                                                                                               @Query("processType") String processType);

    /**
     * Same four fields as goBackFixingForMold; only the deviceFix and moldFix path prefixes
     * differ. The payload is typed Object, and nothing in this interface reads its structure.
     */
    @FormUrlEncoded
    @POST("deviceFix/v2/POST/goBackFixing")
    Observable<Response<Object>> goBackFixing(@Field("key") String key,
                                              @Field("recordId") String recordId,
                                              @Field("backReason") String backReason,
                                              @Field("processType") String processType);

    /**
     * Mold counterpart of goBackFixing, with the same four form fields.
     */
    @FormUrlEncoded
    @POST("moldFix/v2/POST/goBackFixing")
    Observable<Response<Object>> goBackFixingForMold(@Field("key") String key,
                                                     @Field("recordId") String recordId,
                                                     @Field("backReason") String backReason,
                                                     @Field("processType") String processType);

    /**
     * The first argument goes out as an HTTP header named "button", not as a query parameter, even
     * though the Java name is isDialog. A null value leaves the header off entirely.
     */
    @GET("moldTest/v2/GET/getTimeLineMoldTrial")
    Observable<Response<List<MoldFixTimeAxisResult>>> getTimeLineMoldTrial(@Header("button") String isDialog,
                                                                           @Query("key") String key,
                                                                           @Query("recordId") String recordId);


    /**
     * Three fields only; unlike moldFixNotPass, this call sends no reason.
     */
    @FormUrlEncoded
    @POST("moldFix/v2/POST/moldFixPass")
    Observable<Response<Object>> moldFixPass(@Field("key") String key,
                                             @Field("recordId") String recordId,
                                             @Field("processType") String processType);


    /**
     * The reason goes in "returnReason", while both goBackFixing endpoints use "backReason". The
     * two names are different fields on the wire and cannot be swapped.
     */
    @FormUrlEncoded
    @POST("moldFix/v2/POST/moldFixNotPass")
    Observable<Response<Object>> moldFixNotPass(@Field("key") String key,
                                                @Field("recordId") String recordId,
                                                @Field("returnReason") String returnReason,
                                                @Field("processType") String processType);


    /**
     * The item-conclusion endpoints for inspection, point check, protect and mold share the itemId
     * and conclusionId pair, but each posts to its own path.
     */
    @FormUrlEncoded
    @POST("inspection/v2/POST/justSaveInspectionItemConclusion")
    Observable<Response<Object>> justSaveInspectionItemConclusion(@Field("key") String key, @Field("itemId") String itemId,
                                                                  @Field("conclusionId") String conclusionId);

    /**
     * Sends only the template id besides the key.
     */
    @FormUrlEncoded
    @POST("inspection/v2/POST/invalidInspection")
    Observable<Response<Object>> invalidInspection(@Field("key") String key, @Field("templateId") String templateId);

    /**
     * timely is sent as a string flag.
     */
    @FormUrlEncoded
    @POST("moldProtect/v2/POST/MoldProTimelySetting")
    Observable<Response<Object>> moldProTimelySetting(@Field("key") String key, @Field("timely") String timely);

    /**
     * itemId carries the value named checkItemId.
     */
    @FormUrlEncoded
    @POST("deviceTally/v2/POST/justSavePointCheckItemConclusion")
    Observable<Response<Object>> justSavePointCheckItemConclusion(@Field("key") String key, @Field("itemId") String checkItemId,
                                                                  @Field("conclusionId") String conclusionId);

    /**
     * This path is v1 while justSavePointCheckItemConclusion in the same module is v2. The version
     * is part of the path, so each one must match what the server exposes and cannot be aligned on
     * its own. The same split holds for invalidMacMaintain, invalidMoldCheck and
     * invalidMoldMaintain.
     */
    @FormUrlEncoded
    @POST("deviceTally/v1/POST/invalidMacCheck")
    Observable<Response<Object>> invalidMacCheck(@Field("key") String key, @Field("pointCheckId") String checkId);

    @FormUrlEncoded
    @POST("deviceProtect/v2/POST/justSaveDeviceProtectItemConclusion")
    Observable<Response<Object>> justSaveDeviceProtectItemConclusion(@Field("key") String key, @Field("itemId") String itemId,
                                                                     @Field("conclusionId") String conclusionId);

    /**
     * protectRecordId carries the value named recordId.
     */
    @FormUrlEncoded
    @POST("deviceProtect/v1/POST/invalidMacMaintain")
    Observable<Response<Object>> invalidMacMaintain(@Field("key") String key, @Field("protectRecordId") String recordId);

    /**
     * Mold point-check counterpart of justSavePointCheckItemConclusion.
     */
    @FormUrlEncoded
    @POST("moldTally/v2/POST/justSaveMoldPointCheckItemConclusion")
    Observable<Response<Object>> justSaveMoldPointCheckItemConclusion(@Field("key") String key, @Field("itemId") String itemId,
                                                                      @Field("conclusionId") String conclusionId);

    /**
     * pointCheckId carries the value named checkId.
     */
    @FormUrlEncoded
    @POST("moldTally/v1/POST/invalidMoldCheck")
    Observable<Response<Object>> invalidMoldCheck(@Field("key") String key, @Field("pointCheckId") String checkId);

    // 模具点检审核
    @FormUrlEncoded
    @POST("moldTally/v1/POST/review")
    Observable<Response<Object>> moldSpotCheckReview(@Field("key") String key,
                                                     @Field("moldCheckId") String moldCheckId,
                                                     @Field("reviewType") String reviewType,
                                                     @Field("reason") String reason);

    /**
     * pointCheckIds is a single form field, so the caller joins the ids into one string before
     * calling. Nothing here splits or checks them. The device merge below uses the same field name
     * under the deviceTally prefix.
     */
    @FormUrlEncoded
    @POST("moldTally/v2/POST/mergeTasksToBeChecked")
    Observable<Response<MergeTasksResult>> mergeMoldTasksToBeChecked(@Field("key") String key, @Field("pointCheckIds") String ids);


    // 设备点检可以合并的任务列表
    @GET("deviceTally/v2/GET/getSpotCheckTasksThatCanBeMerged")
    Observable<Response<List<SpotCheckCanMergeResult>>> getSpotCheckTasksThatCanBeMerged(@Query("key") String key, @Query("pointCheckId") String pointCheckId);

    // 合并任务
    @FormUrlEncoded
    @POST("deviceTally/v2/POST/mergeTasksToBeChecked")
    Observable<Response<MergeTasksResult>> mergeTasksToBeChecked(@Field("key") String key, @Field("pointCheckIds") String ids);


    /**
     * Mold protect counterpart of justSaveDeviceProtectItemConclusion.
     */
    @FormUrlEncoded
    @POST("moldProtect/v2/POST/justSaveMoldProtectItemConclusion")
    Observable<Response<Object>> justSaveMoldProtectItemConclusion(@Field("key") String key, @Field("itemId") String itemId,
                                                                   @Field("conclusionId") String conclusionId);

    /**
     * protectRecordId carries the value named recordId.
     */
    @FormUrlEncoded
    @POST("moldProtect/v1/POST/invalidMoldMaintain")
    Observable<Response<Object>> invalidMoldMaintain(@Field("key") String key, @Field("protectRecordId") String recordId);

    /**
     * Sends the material id as a form field.
     */
    @FormUrlEncoded
    @POST("v1/POST/judgeMaterial")
    Observable<Response<Object>> judgeMaterial(@Field("key") String key,
                                               @Field("materialId") String materialId);

    // 是否开启扫码判定
    @GET("v1/GET/getCheckScanCode")
    Observable<Response<Boolean>> isOpenScanCheck(@Query("key") String key,
                                                  @Query("scanCode") String cameraFlag);

    /**
     * itemId carries installPointId and conclusionId carries conclusions. The wire names match the
     * other conclusion-saving endpoints, not the Java names, so keep the annotations as they are.
     */
    @FormUrlEncoded
    @POST("v1/imm/POST/justSaveMaterialCheckItemConclusion")
    Observable<Response<Object>> justSaveMaterialCheckItemConclusion(@Field("key") String key,
                                                                     @Field("itemId") String installPointId,
                                                                     @Field("conclusionId") String conclusions);

    /**
     * nodeId carries the value named id and search carries name. A null search is dropped from the
     * URL.
     */
    @GET("highnet_equ_rinfo/v2/GET/getWaterList")
    Observable<Response<List<WaterEntity>>>
    getWaterList(@Query("key") String key,
                 @Query("nodeId") String id,
                 @Query("search") String name);

    /**
     * nodeId carries the value named id.
     */
    @GET("highnet_equ_rinfo/v2/GET/getWaterDetails")
    Observable<Response<WaterMeterDetailEntity>>
    getWaterDetails(@Query("key") String key,
                    @Query("nodeId") String id);

    /**
     * timeType carries dayOrMonth. startTime and endTime are sent as given, with no format check
     * in this method.
     */
    @GET("highnet_equ_rinfo/v2/GET/getWaterMeterDataAGroupOfget")
    Observable<Response<WaterDetailEntity>>
    getWaterMeterDataAGroupOfget(@Query("key") String key,
                                 @Query("nodeId") String id,
                                 @Query("startTime") String startTime,
                                 @Query("endTime") String endTime,
                                 @Query("timeType") String dayOrMonth);


    /**
     * page is a String, so callers turn the page number into text. listMachineAlert and the day
     * and month chart calls follow the same rule.
     */
    @GET("v1/GET/listProductDefective")
    Observable<Response<List<UnqualifiedListEntity>>> listProductDefective(@Query("key") String key,
                                                                           @Query("unqualifiedType") String unqualifiedType,
                                                                           @Query("status") String status,
                                                                           @Query("myFlag") String myFlag,
                                                                           @Query("page") String page);

    /**
     * Every one of the six fields may be null as far as Retrofit is concerned. A null field is
     * left out of the body, so the server gets fewer fields rather than empty ones.
     */
    @FormUrlEncoded
    @POST("v1/imm/POST/materialBandingCheckoutLabel")
    Observable<Response<MaterialCheckEntity>> materialBandingCheckoutLabel(@Field("key") String key,
                                                                           @Field("taskNo") String taskNo,
                                                                           @Field("id") String id,
                                                                           @Field("page") String page,
                                                                           @Field("scanningContent") String scanningContent,
                                                                           @Field("produceId") String produceId);


    @GET("v2/GET/listEfficiency")
    Observable<Response<ListAllMachineUseRateEntity>> listEfficiency(@Query("key") String key);

    /**
     * moduleType and keyword are query values; a null keyword is left out of the URL.
     */
    @GET("v3/GET/listGroups")
    Observable<Response<List<ListGroupsEntity>>> listGroups(@Query("key") String key,
                                                            @Query("moduleType") String moduleType,
                                                            @Query("keyword") String keyword);

    /**
     * groupId is a required query value here, sent alongside moduleType.
     */
    @GET("v3/GET/listGroupsDetail")
    Observable<Response<ListGroupsDetailEntity>> listGroupsDetail(@Query("key") String key,
                                                                  @Query("moduleType") String moduleType,
                                                                  @Query("groupId") String groupId);

    /**
     * Takes the same three values as listGroupsDetail.
     */
    @GET("v3/GET/listMachineOutOfGroup")
    Observable<Response<List<ListMachineOutOfGroupEntity>>> listMachineOutOfGroup(@Query("key") String key,
                                                                                  @Query("moduleType") String moduleType,
                                                                                  @Query("groupId") String groupId);


    /**
     * paths is one query value, so more than one path has to be joined by the caller before the
     * call.
     */
    @GET("v1/GET/hasInterfacePermission")
    Observable<Response<List<HasInterfacePermissionEntity>>> hasInterfacePermission(@Query("key") String key,
                                                                                    @Query("paths") String paths);


    /**
     * groupId is sent as given; null leaves it out.
     */
    @GET("v2/GET/homePageMachineList")
    Observable<Response<List<HomePageMachineListResult>>> homePageMachineList(@Query("key") String key,
                                                                              @Query("groupId") String groupId);

    /**
     * ifNew is sent as a string.
     */
    @GET("v2/GET/homePageMachineListSetGet")
    Observable<Response<HomePageMacSetGetResult>> homePageMachineListSetGet(@Query("key") String key, @Query("ifNew") String ifNew);

    /**
     * The last parameter is named isDefault because "default" is a Java keyword, but the form
     * field is still "default". T1, T2 and T3 are sent exactly as given.
     */
    @FormUrlEncoded
    @POST("v2/POST/homePageMachineListShowSet")
    Observable<Response<Object>> homePageMachineListShowSet(@Field("key") String key,
                                                            @Field("T1")String T1,
                                                            @Field("T2")String T2,
                                                            @Field("T3")String T3,
                                                            @Field("default")String isDefault);

    /**
     * startTime and endTime are strings the caller formats.
     */
    @GET("v2/GET/listMachineAlert")
    Observable<Response<List<ListMachineAlertResult>>> listMachineAlert(@Query("key") String key,
                                                                         @Query("machineId") String machineId,
                                                                         @Query("startTime") String startTime,
                                                                         @Query("endTime") String endTime,
                                                                         @Query("page") String page);


    @GET("v2/GET/listMachineAlertRule")
    Observable<Response<List<ListMachineAlertRuleResult>>> listMachineAlertRule(@Query("key") String key);


    /**
     * date and page are formatted by the caller.
     */
    @GET("v2/GET/listMacUseRateByDayChart")
    Observable<Response<UseRateReportFormData>> listMacUseRateByDayChart(@Query("key") String key,
                                                                         @Query("machineId") String machineId,
                                                                         @Query("date") String date,
                                                                         @Query("page") String page);


    /**
     * year and page are formatted by the caller.
     */
    @GET("v2/GET/listMacUseRateByMonthChart")
    Observable<Response<UseRateReportFormData>> listMacUseRateByMonthChart(@Query("key") String key,
                                                                           @Query("machineId") String machineId,
                                                                           @Query("year") String year,
                                                                           @Query("page") String page);


    /**
     * sort and selectType are sent as given, as in the other usage-rate reports.
     */
    @GET("v2/GET/listMachineUseRateByYearOfMonth")
    Observable<Response<UseRateReportFormData>> listMachineUseRateByYearOfMonth(@Query("key") String key,
                                                                                @Query("machineId") String machineId,
                                                                                @Query("year") String year,
                                                                                @Query("titleId") String titleId,
                                                                                @Query("sort") String sort,
                                                                                @Query("selectType") String selectType);


    /**
     * Same query set as the by-year report, with date in place of year.
     */
    @GET("v2/GET/listMachineUseRateByMonthOfDay")
    Observable<Response<UseRateReportFormData>> listMachineUseRateByMonthOfDay(@Query("key") String key,
                                                                               @Query("machineId") String machineId,
                                                                               @Query("date") String date,
                                                                               @Query("titleId") String titleId,
                                                                               @Query("sort") String sort,
                                                                               @Query("selectType") String selectType);

    // 设备利用率统计-按班
    @GET("v3/GET/listMachineUseRateByShift")
    Observable<Response<UseRateReportFormData>> listMachineUseRateByShift(@Query("key") String key,
                                                                          @Query("machineId") String machineId,
                                                                          @Query("date") String date,
                                                                          @Query("shiftId") String shiftId,
                                                                          @Query("sort") String sort,
                                                                          @Query("selectType") String selectType);

    /**
     * dayCount is sent as a string.
     */
    @GET("v2/GET/listMachineUseRateByDays")
    Observable<Response<List<ListMachineUseRateByDaysEntity>>> listMachineUseRateByDays(@Query("key") String key,
                                                                                        @Query("dayCount") String dayCount,
                                                                                        @Query("sort") String sort,
                                                                                        @Query("selectType") String selectType);

    @GET("v2/GET/listAllMachineUseRateByMonth")
    Observable<Response<ListAllMachineUseRateByMonthEntity>> listAllMachineUseRateByMonth(@Query("key") String key);


    /**
     * sort and selectType are passed through unchanged.
     */
    @GET("v2/GET/listMacShiftUseRate")
    Observable<Response<List<ListMacShiftUseRateEntity>>> listMacShiftUseRate(@Query("key") String key, @Query("sort") String sort,
                                                                              @Query("selectType") String selectType);

    /**
     * partId and moldId are both optional to Retrofit; a null value drops that filter from the
     * URL.
     */
    @GET("v1/GET/listCustomer")
    Observable<Response<List<ListCustomerEntity>>> listCustomer(@Query("key") String key,
                                                                @Query("partId") String partId,
                                                                @Query("moldId") String moldId);


    @GET("v2/GET/isMacSpecialAttention")
    Observable<Response<IsMacSpecialAttentionEntity>> isMacSpecialAttention(@Query("key") String key, @Query("macId") String macId);

    /**
     * limit and taskStatus are strings the caller formats.
     */
    @GET("v2/GET/getTasksOnMac")
    Observable<Response<List<TasksOnMacResult>>> getTasksOnMac(@Query("key") String key,
                                                                @Query("macId") String macId,
                                                                @Query("taskStatus") String taskStatus,
                                                                @Query("limit") String limit);

    /**
     * dataType and timeType pick the report; the time bounds are passed through as given.
     */
    @GET("v2/GET/getTaskReportTaskSheetQuantityData")
    Observable<Response<TaskReportTaskSheetQuantityData>> getTaskReportTaskSheetQuantityData(@Query("key") String key,
                                                                                             @Query("dataType") String dataType,
                                                                                             @Query("timeType") String timeType,
                                                                                             @Query("startTime") String startTime,
                                                                                             @Query("endTime") String endTime);


    @GET("v2/GET/getTaskAssociatedDeviceMoldStatus")
    Observable<Response<List<GetTaskAssociatedDeviceMoldStatusResult>>> getTaskAssociatedDeviceMoldStatus(@Query("key") String key, @Query("taskNo") String taskNo);


    @GET("v2/GET/getStopRecordList")
    Observable<Response<List<GetStopRecordListResult>>> getStopRecordList(@Query("key") String key, @Query("macId") String macId);

    @GET("v2/GET/getTaskDetailInfo")
    Observable<Response<GetTaskDetailInfoResult>> getTaskDetailInfo(@Query("key") String key, @Query("taskNo") String taskNo);


    @GET("v2/GET/handStopDetails")
    Observable<Response<StopDetailsResult>> handStopDetails(@Query("key") String key, @Query("downtimeId") String downtimeId);


    /**
     * time is one string, formatted by the caller.
     */
    @GET("v2/GET/getTaskSheetCompletionRateReport")
    Observable<Response<UseRateReportFormData>> getTaskSheetCompletionRateReport(@Query("key") String key,
                                                                                 @Query("dataType") String dataType,
                                                                                 @Query("time") String time);


    @GET("v2/GET/getTableAppSort")
    Observable<Response<TableAppSortEntity>> getTableAppSort(@Query("key") String key);


    /**
     * ignoreIds and valueColors are single form fields, so any list goes in already joined by the
     * caller.
     */
    @FormUrlEncoded
    @POST("v2/POST/machineUseRateSetting")
    Observable<Response<Object>> machineUseRateSetting(@Field("key") String key, @Field("calculateWay") String calculateWay,
                                                        @Field("ignoreIds") String ignoreIds,
                                                        @Field("valueColors") String valueColors, @Field("selectType") String selectType);

    /**
     * The method name differs from the path: it calls getMonitorDataSort and maps the rows to
     * TitleEntity.
     */
    @GET("v2/GET/getMonitorDataSort")
    Observable<Response<List<TitleEntity>>> getTitleOfMoldInfo(@Query("key") String key);


    /**
     * The reason is sent with the task number.
     */
    @FormUrlEncoded
    @POST("v2/POST/hangUpTask")
    Observable<Response<Object>> hangUpTask(@Field("key") String key, @Field("taskNo") String taskNo, @Field("reason") String reason);


    /**
     * taskNos is one query value that the caller builds (the parameter name says it is JSON).
     * Retrofit URL-encodes it as it stands, so this method neither builds nor checks its
     * structure. receiveType carries the value named orFetch.
     */
    @GET("v1/imm/GET/getTaskOfMaterialInfo")
    Observable<Response<List<TaskOfMaterialInfoEntity>>> getTaskOfMaterialInfo(@Query("key") String key,
                                                                               @Query("taskNos") String taskNosJson,
                                                                               @Query("receiveType") String orFetch);


    // 获取生产工单详细信息
    @GET("v1/imm/GET/getTaskDetails")
    Observable<Response<GF_TaskDetailForMaterialEntity>> getTaskDetails(@Query("key") String key, @Query("taskNo") String taskNo);


    /**
     * Both stock directions share this one path. stockType, moldId, remark and position are sent
     * exactly as given.
     */
    @FormUrlEncoded
    @POST("v2/POST/moldInStockAndOutStock")
    Observable<Response<Object>> moldInStockAndOutStock(@Field("key") String key, @Field("stockType") String stockType,
                                                        @Field("moldId") String moldId,
                                                        @Field("remark") String remark, @Field("position") String position);


    /**
     * organizeType carries the value named employee.
     */
    @GET("v2/GET/getSubBranchData")
    Observable<Response<List<SimplePersonInfo>>> getSubBranchData(@Query("key") String key,
                                                                  @Query("pid") String pid,
                                                                  @Query("organizeType") String employee);


    // 试模任务审核
    @FormUrlEncoded
    @POST("moldTest/v2/POST/moldTrailToBeReviewed")
    Observable<Response<Object>> moldTrailToBeReviewed(@Field("key") String key, @Field("recordId") String trialRecordId,
                                                       @Field("auditedType") String state, @Field("reason") String reason);

    // 开始试模
    @FormUrlEncoded
    @POST("moldTest/v2/POST/moldTrialBegin")
    Observable<Response<Object>> moldTrialBegin(@Field("key") String key,
                                                @Field("recordId") String trialRecordId);

    // 试模结束
    @FormUrlEncoded
    @POST("moldTest/v2/POST/moldTrialEnd")
    Observable<Response<Object>> moldTrialEnd(@Field("key") String key,
                                              @Field("recordId") String trialRecordId);

    // 试模取消
    @FormUrlEncoded
    @POST("moldTest/v2/POST/moldTrialCancel")
    Observable<Response<Object>> moldTrialCancel(@Field("key") String key,
                                                 @Field("recordId") String trialRecordId,
                                                 @Field("cancelReason") String reason);

    // 保存试模项结论
    @FormUrlEncoded
    @POST("moldTest/v2/POST/saveMoldTrialItemResultInfo")
    Observable<Response<Object>> justSaveTrialMoldConclusion(@Field("key") String key,
                                                             @Field("itemId") String itemId,
                                                             @Field("conclusionId") String conclusionId);

    // 更新模具状态
    @FormUrlEncoded
    @POST("v2/POST/moldStatusUpdate")
    Observable<Response<MoldStatusUpdateEntity>> moldStatusUpdate(@Field("key") String key,
                                                                  @Field("moldId") String moldId,
                                                                  @Field("status") String moldStatus);

    // 撤回试模任务审核
    @FormUrlEncoded
    @POST("moldTest/v2/POST/moldTrailToRevoke")
    Observable<Response<Object>> moldTrailToRevoke(@Field("key") String key,
                                                   @Field("recordId") String trialRecordId);

    /**
     * The Java names and the wire names cross here: "auxiliaryType" carries energyType and
     * "energyType" carries energyType2. Swapping the arguments still compiles but sends each value
     * under the other field. Retrofit binds the eighteen fields by annotation, not by position, so
     * reordering the parameters changes every call site but not the request body.
     */
    @FormUrlEncoded
    @POST("highnet_equ_rinfo/v1/POST/insertEnergyOrganization")
    Observable<Response<Object>> insertEnergyOrganization(@Field("key") String key,
                                                          @Field("auxiliaryType") String energyType,
                                                          @Field("organizationName") String branchName,
                                                          @Field("agreement") String agreement,
                                                          @Field("stationCode") String stationCode,
                                                          @Field("ipAddress") String ipAddress,
                                                          @Field("accessType") String accessType,
                                                          @Field("typeId") String typeId,
                                                          @Field("typeName") String typeName,
                                                          @Field("parentId") String parentId,
                                                          @Field("energyType") String energyType2,
                                                          @Field("mutualInductanceRatio") String mutualInductanceRatio,
                                                          @Field("relativeEquipmentId") String relativeEquipmentId,
                                                          @Field("location") String location,
                                                          @Field("workShop") String workShop,
                                                          @Field("supplier") String supplier,
                                                          @Field("supplierContact") String supplierContact,
                                                          @Field("remark") String remark);

    @GET("v2/GET/listBomChildrenProduct")
    Observable<Response<List<BomProductEntity>>> listBomChildrenProduct(@Query("key") String key);

    @GET("v2/GET/listBomParentProduct")
    Observable<Response<List<BomEntity>>> listBomParentProduct(@Query("key") String key);

    @GET("v2/GET/listBomChildren")
    Observable<Response<List<BomEntity>>> listBomChildren(@Query("key") String key,
                                                          @Query("parentProductId") String id);
}
