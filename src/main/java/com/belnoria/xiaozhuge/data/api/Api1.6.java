package com.belnoria.xiaozhuge.data.api;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.entity.UseRateReportFormData;
import com.belnoria.xiaozhuge.data.api.model.GetMoldStatusEntity;
import com.belnoria.xiaozhuge.data.api.model.GetPersonProcessFileResult;
import com.belnoria.xiaozhuge.data.api.model.MoldListForDeviceResult;
import com.belnoria.xiaozhuge.data.api.model.MoldOfProductEntity;
import com.belnoria.xiaozhuge.data.api.model.MoldRelProductListEntity;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.SpotCheckDetailResult;
import com.belnoria.xiaozhuge.data.api.model.SpotCheckItemEntity;
import com.belnoria.xiaozhuge.data.api.model.SpotCheckTaskQtyResult;
import com.belnoria.xiaozhuge.data.api.model.UserGroupEntity;
import com.belnoria.xiaozhuge.module.cloudpan.model.MoldParamFileDetailEntity;
import com.belnoria.xiaozhuge.module.cloudpan.model.MoldParamFileEntity;
import com.belnoria.xiaozhuge.module.energy.entity.PowerEntity;
import com.belnoria.xiaozhuge.module.energymanage.model.GetPlatformEnergyTypeEntity;
import com.belnoria.xiaozhuge.module.fix.mac.model.DeviceWaitFixListResult;
import com.belnoria.xiaozhuge.module.fix.mac.model.MacFixWaitAllocationResult;
import com.belnoria.xiaozhuge.module.fix.mac.model.MacFixWaitCheckResult;
import com.belnoria.xiaozhuge.module.fix.model.SystemRecommendedFixPersonnelResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixWaitAllocationResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixWaitCheckResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.SimpleMoldFixDetailResult;
import com.belnoria.xiaozhuge.module.machinemanage.model.GetControllerEntity;
import com.belnoria.xiaozhuge.module.machinemanage.model.GetMonitorDeviceDetailResult;
import com.belnoria.xiaozhuge.module.machinemanage.model.GetOtherDeviceDetailResult;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenanceNodeResult;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenancePreResult;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MoldMaintenanceDetailResult;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MoldMaintenanceNodeResult;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MoldMaintenancePlanResult;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MoldMaintenanceTotalCountResult;
import com.belnoria.xiaozhuge.module.maintenancereport.mold.model.GetMoldProReportEntity;
import com.belnoria.xiaozhuge.module.maintenancereport.mold.model.GetMoldProtimelyEntity;
import com.belnoria.xiaozhuge.module.moldinfo.model.TableDataEntity;
import com.belnoria.xiaozhuge.module.moldmanage.model.MoldClassifyEntity;
import com.belnoria.xiaozhuge.module.moldmanage.model.MoldEntity;
import com.belnoria.xiaozhuge.module.moldmanage.model.MoldStatusResult;
import com.belnoria.xiaozhuge.module.orgmanage.model.GetOrganizeListResult;
import com.belnoria.xiaozhuge.module.orgmanage.model.GetPersonDetailResult;
import com.belnoria.xiaozhuge.module.plan.model.PlanDetailsResult;
import com.belnoria.xiaozhuge.module.planreport.model.GetPlanReportPlanQtyEntity;
import com.belnoria.xiaozhuge.module.planreport.model.GetPlanSingleTimelineDataEntity;
import com.belnoria.xiaozhuge.module.processflow.model.TrialMoldStatusEntity;
import com.belnoria.xiaozhuge.module.producereport.model.ProduceReportEntity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionTemplateResult;
import com.belnoria.xiaozhuge.module.reportwork.model.MultiJobDetailsProductionInfoResult;
import com.belnoria.xiaozhuge.module.reportwork.model.MultiReportRecordOfProduceResult;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckTaskDetailResult;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckTemplateResult;
import com.belnoria.xiaozhuge.module.spotcheck.mold.model.MoldSpotCheckCanMergeResult;
import com.belnoria.xiaozhuge.module.spotcheck.mold.model.MoldSpotCheckTaskDetailResult;
import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldConclusionItemDetailEntity;
import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldEntity;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface Api1 {

    /**
     * All ids, times and paging values are passed as Strings, so the caller formats them exactly
     * as the server expects. Retrofit sends them unchanged apart from URL encoding.
     */
    @GET("moldFix/v2/GET/getMoldFixReportList")
    Observable<Response<UseRateReportFormData>> getMoldFixReportList(@Query("key") String key, @Query("reportType") String reportType,
            @Query("fixId") String fixId, @Query("fixType") String fixType, @Query("timeType") String timeType,
            @Query("startTime") String startTime, @Query("endTime") String endTime);

    @GET("v1/GET/getMoldGroupList")
    Observable<Response<List<MoldClassifyEntity>>> getMoldGroupList(@Query("key") String key);

    /**
     * The path is monitorDataInfo, although the method is called getMoldInfo. It is filtered by
     * machineId and a start/end time range, and paged by pageIndex.
     */
    @GET("v2/GET/monitorDataInfo")
    Observable<Response<TableDataEntity>> getMoldInfo(@Query("key") String key, @Query("machineId") String machineId,
            @Query("startTime") String startTime, @Query("endTime") String endTime, @Query("pageIndex") String pageIndex);

    @GET("v2/GET/getMoldList")
    Observable<Response<List<MoldEntity>>> getMoldList(@Query("key") String key, @Query("updateTime") String updateTime);

    @GET("v1/GET/getMoldListByGroupId")
    Observable<Response<List<MoldEntity>>> getMoldListByGroupId(@Query("key") String key, @Query("groupId") String groupId);

    @GET("v3/GET/getMoldListChoose")
    Observable<Response<MoldRelProductListEntity>> getMoldListChoose(@Query("key") String key, @Query("productId") String productId);

    @GET("v2/GET/getMoldListForDeivce")
    Observable<Response<List<MoldListForDeviceResult>>> getMoldListForDeivce(@Query("key") String key,
            @Query("deviceId") String deviceId);

    @GET("moldTally/v2/GET/getMoldListOfCheckTemplates")
    Observable<Response<List<SpotCheckTemplateResult>>> getMoldListOfCheckTemplates(@Query("key") String key,
            @Query("moldId") String moldId);

    @GET("v2/GET/getMoldListOfProduct")
    Observable<Response<List<MoldOfProductEntity>>> getMoldListOfProduct(@Query("key") String key,
            @Query("productId") String productId, @Query("dataLimit") String dataLimit);

    /**
     * The method name says Mold, but the path is moldFix/v3/GET/getMaintenanceStaff. processType,
     * departmentId and roleId narrow the staff returned.
     */
    @GET("moldFix/v3/GET/getMaintenanceStaff")
    Observable<Response<UserGroupEntity>> getMoldMaintenanceStaff(@Query("key") String key, @Query("processType") String processType,
            @Query("departmentId") String departmentId, @Query("roleId") String roleId);

    @GET("moldProtect/v2/GET/getMoldMaintenanceTotalCount")
    Observable<Response<MoldMaintenanceTotalCountResult>> getMoldMaintenanceTotalCount(@Query("key") String key,
            @Query("moldId") String moldId, @Query("planId") String planId);

    @GET("v3/GET/getMoldOutput")
    Observable<Response<ProduceReportEntity>> getMoldOutput(@Query("key") String key, @Query("year") String year,
            @Query("month") String month, @Query("rId") String rId);

    /**
     * This is paged by page, not pageIndex. The query names differ across endpoints and must match
     * each one.
     */
    @GET("v2/GET/getMoldOutputWithChart")
    Observable<Response<UseRateReportFormData>> getMoldOutputWithChart(@Query("key") String key, @Query("year") String year,
            @Query("moldId") String moldId, @Query("page") String page);

    @GET("v1/GET/mdParamDetail")
    Observable<Response<MoldParamFileDetailEntity>> getMoldParamFileDetail(@Query("key") String key,
            @Query("mdParamId") String mdParamId);

    /**
     * This is paged by both pageIndex and pageSize, and name narrows the list.
     */
    @GET("v1/GET/mdParamList")
    Observable<Response<List<MoldParamFileEntity>>> getMoldParamList(@Query("key") String key, @Query("machineId") String machineId,
            @Query("name") String name, @Query("pageIndex") String pageIndex, @Query("pageSize") String pageSize);

    /**
     * This is the mold node list under moldProtect. The device list of the same name,
     * getPlanProtectNode, lives under deviceProtect and also takes sysType.
     */
    @GET("moldProtect/v2/GET/getPlanProtectNode")
    Observable<Response<List<MoldMaintenanceNodeResult>>> getMoldPlanProtectNode(@Query("key") String key,
            @Query("planId") String planId);

    /**
     * This uses the same result type as the device endpoint getPointCheckItemDetails, but the path
     * is under moldTally.
     */
    @GET("moldTally/v2/GET/getMoldPointCheckDetails")
    Observable<Response<SpotCheckDetailResult>> getMoldPointCheckItemDetails(@Query("key") String key,
            @Query("itemId") String itemId);

    @GET("moldTally/v2/GET/getMoldPointCheckTask")
    Observable<Response<List<SpotCheckItemEntity>>> getMoldPointCheckTask(@Query("key") String key, @Query("pid") String pid,
            @Query("pointCheckId") String pointCheckId);

    @GET("moldTally/v3/GET/getPointCheckTaskDetail")
    Observable<Response<MoldSpotCheckTaskDetailResult>> getMoldPointCheckTaskDetail(@Query("key") String key,
            @Query("pointCheckId") String pointCheckId);

    @GET("moldTally/v2/GET/getMoldPointCheckTaskQty?checkType=0")
    Observable<Response<SpotCheckTaskQtyResult>> getMoldPointCheckTaskQty(@Query("key") String key,
            @Query("pointCheckTime") String pointCheckTime, @Query("tempId") String tempId, @Query("moldId") String moldId);

    /**
     * Both sortType and sort are sent, and selectTime is sent alongside the start/end range.
     */
    @GET("moldProtect/v2/GET/getMoldProReport")
    Observable<Response<GetMoldProReportEntity>> getMoldProReport(@Query("key") String key, @Query("selectTime") String selectTime,
            @Query("startTime") String startTime, @Query("endTime") String endTime, @Query("sortType") String sortType,
            @Query("reportType") String reportType, @Query("sort") String sort, @Query("page") String page);

    @GET("moldProtect/v2/GET/getMoldProReportDetail")
    Observable<Response<UseRateReportFormData>> getMoldProReportDetail(@Query("key") String key, @Query("filterId") String filterId,
            @Query("reportType") String reportType, @Query("proType") String proType, @Query("startTime") String startTime,
            @Query("endTime") String endTime, @Query("page") String page);

    /**
     * The response data is a plain String rather than an entity, so the converter must be able to
     * produce a String body.
     */
    @GET("v1/GET/getMoldProductOutput")
    Observable<Response<String>> getMoldProductOutput(@Query("key") String key, @Query("moldId") String moldId,
            @Query("partId") String partId);

    /**
     * The button value goes out as a request header, not a query parameter. Passing null omits the
     * header.
     */
    @GET("moldProtect/v2/GET/getMoldProtectDetails")
    Observable<Response<MoldMaintenanceDetailResult>> getMoldProtectDetails(@Header("button") String button,
            @Query("key") String key, @Query("protectRecordId") String protectRecordId);

    @GET("moldProtect/v2/GET/getMoldProtectItemDetails")
    Observable<Response<com.belnoria.xiaozhuge.module.maintenance.mold.model.MaintenanceItemDetailEntity>> getMoldProtectItemDetails(@Query("key") String key,
            @Query("itemId") String itemId);

    @GET("moldProtect/v2/GET/getMoldProtectPlan")
    Observable<Response<List<MoldMaintenancePlanResult>>> getMoldProtectPlan(@Query("key") String key,
            @Query("moldId") String moldId);

    /**
     * The button value goes out as a request header, and null omits it. pointCheckId and pid are
     * passed together as query parameters.
     */
    @GET("moldProtect/v2/GET/getMoldProtectSubItems")
    Observable<Response<List<com.belnoria.xiaozhuge.module.maintenance.mold.model.MaintenanceItemEntity>>> getMoldProtectSubItems(@Header("button") String button,
            @Query("key") String key, @Query("pointCheckId") String pointCheckId, @Query("pid") String pid);

    @GET("moldProtect/v2/GET/getMoldProtimely")
    Observable<Response<GetMoldProtimelyEntity>> getMoldProtimely(@Query("key") String key);

    /**
     * The button value goes out as a request header, and null omits it. processType is sent as a
     * query parameter alongside the record id.
     */
    @GET("moldFix/v2/GET/getMoldFixRecordDetails")
    Observable<Response<SimpleMoldFixDetailResult>> getMoldSimpleFixRecordDetails(@Header("button") String button,
            @Query("key") String key, @Query("fixRecordId") String fixRecordId, @Query("processType") String processType);

    @GET("moldTally/v2/GET/getSpotCheckTasksThatCanBeMerged")
    Observable<Response<List<MoldSpotCheckCanMergeResult>>> getMoldSpotCheckTasksThatCanBeMerged(@Query("key") String key,
            @Query("pointCheckId") String pointCheckId);

    @GET("v2/GET/getMoldStatus")
    Observable<Response<List<MoldStatusResult>>> getMoldStatus(@Query("key") String key);

    @GET("v2/GET/getMoldStatusNew")
    Observable<Response<GetMoldStatusEntity>> getMoldStatusNew(@Query("key") String key, @Query("moldId") String moldId);

    @GET("moldFix/v2/GET/getSystemRecommendedFixPersonnel")
    Observable<Response<SystemRecommendedFixPersonnelResult>> getMoldSystemRecommendedFixPersonnel(@Query("key") String key,
            @Query("moldId") String moldId, @Query("processType") String processType);

    @GET("moldTest/v2/GET/getMoldTestRecordStatus")
    Observable<Response<TrialMoldStatusEntity>> getMoldTestRecordStatus(@Query("key") String key, @Query("recordId") String recordId);

    /**
     * This shares the getMoldTrialList path with getMoldTrialList and getMoldTrialListResume, but
     * it filters by moldTestId instead of mold, type and page.
     */
    @GET("moldTest/v2/GET/getMoldTrialList")
    Observable<Response<List<TrialMoldEntity>>> getMoldTrialItem(@Query("key") String key, @Query("moldTestId") String moldTestId);

    @GET("moldTest/v2/GET/getMoldTrialItemDetails")
    Observable<Response<TrialMoldConclusionItemDetailEntity>> getMoldTrialItemDetails(@Query("key") String key,
            @Query("itemId") String itemId);

    @GET("moldTest/v2/GET/getMoldTrialList")
    Observable<Response<List<TrialMoldEntity>>> getMoldTrialList(@Query("key") String key, @Query("moldId") String moldId,
            @Query("dataType") String dataType, @Query("trialType") String trialType, @Query("pageIndex") String pageIndex);

    /**
     * The same endpoint and parameters as getMoldTrialList, but with a fixed button header of
     * moldResumeAuditor. getMoldTrialList sends no button header at all.
     */
    @GET("moldTest/v2/GET/getMoldTrialList")
    @Headers("button: moldResumeAuditor")
    Observable<Response<List<TrialMoldEntity>>> getMoldTrialListResume(@Query("key") String key, @Query("moldId") String moldId,
            @Query("dataType") String dataType, @Query("trialType") String trialType, @Query("pageIndex") String pageIndex);

    @GET("v1/GET/getMoldDetailedList")
    Observable<Response<List<com.belnoria.xiaozhuge.module.moldresume.model.UseRecordEntity>>> getMoldUseRecord(@Query("key") String key,
            @Query("moldId") String moldId, @Query("pageIndex") String pageIndex);

    /**
     * isQRCode is a String query value, so the caller supplies its textual form.
     */
    @GET("v3/GET/getMonitorDeviceDetail")
    Observable<Response<GetMonitorDeviceDetailResult>> getMonitorDeviceDetail(@Query("key") String key,
            @Query("machineId") String machineId, @Query("isQRCode") String isQRCode);

    @GET("v2/GET/getMultiJobDetailsProductionInfo")
    Observable<Response<List<MultiJobDetailsProductionInfoResult>>> getMultiJobDetailsProductionInfo(@Query("key") String key,
            @Query("productionRecordId") String productionRecordId);

    @GET("v2/GET/getMultiReportRecordOfProduce")
    Observable<Response<List<MultiReportRecordOfProduceResult>>> getMultiReportRecordOfProduce(@Query("key") String key,
            @Query("recordId") String recordId);

    @GET("v3/GET/getController")
    Observable<Response<List<GetControllerEntity>>> getNewController(@Query("key") String key);

    @GET("v2/GET/getNormalDropdownOption")
    Observable<Response<List<DropdownItem>>> getNormalDropdownOption(@Query("key") String key, @Query("dropType") String dropType);

    /**
     * This overloads the two-argument version on the same endpoint and adds only procedureId.
     * Calling the shorter one is the same as passing a null procedureId, since null queries are
     * dropped.
     */
    @GET("v2/GET/getNormalDropdownOption")
    Observable<Response<List<DropdownItem>>> getNormalDropdownOption(@Query("key") String key, @Query("dropType") String dropType,
            @Query("procedureId") String procedureId);

    @GET("v2/GET/getOEEReportYearRange")
    Observable<Response<List<String>>> getOEEReportYearRange(@Query("key") String key);

    @GET("v2/GET/getOrganizeList")
    Observable<Response<GetOrganizeListResult>> getOrganizeList(@Query("key") String key, @Query("enabled") String enabled);

    @GET("v2/GET/getOtherDeviceDetail")
    Observable<Response<GetOtherDeviceDetailResult>> getOtherDeviceDetail(@Query("key") String key,
            @Query("machineId") String machineId);

    @GET("inspection/v2/GET/getPatrolTemplate")
    Observable<Response<List<QualityInspectionTemplateResult>>> getPatrolTemplate(@Query("key") String key,
            @Query("taskId") String taskId, @Query("processId") String processId);

    @GET("v2/GET/getPersonDetail")
    Observable<Response<GetPersonDetailResult>> getPersonDetail(@Query("key") String key, @Query("pid") String pid);

    @GET("v2/GET/getPersonProcessFile")
    Observable<Response<List<GetPersonProcessFileResult>>> getPersonProcessFile(@Query("key") String key,
            @Query("pageIndex") String pageIndex, @Query("personId") String personId, @Query("enterpriseId") String enterpriseId);

    @GET("v2/GET/getPlanDetails")
    Observable<Response<PlanDetailsResult>> getPlanDetails(@Query("key") String key, @Query("planId") String planId);

    /**
     * This is the device node list under deviceProtect. Unlike the mold version, it also sends
     * sysType.
     */
    @GET("deviceProtect/v2/GET/getPlanProtectNode")
    Observable<Response<List<MaintenanceNodeResult>>> getPlanProtectNode(@Query("key") String key, @Query("planId") String planId,
            @Query("sysType") String sysType);

    @GET("v2/GET/getPlanReportPlanQty")
    Observable<Response<List<GetPlanReportPlanQtyEntity>>> getPlanReportPlanQty(@Query("key") String key,
            @Query("timeType") String timeType, @Query("startTime") String startTime, @Query("endTime") String endTime);

    @GET("v2/GET/getPlanSingleTimelineData")
    Observable<Response<GetPlanSingleTimelineDataEntity>> getPlanSingleTimelineData(@Query("key") String key,
            @Query("time") String time);

    /**
     * Paging here uses currentPage, unlike the pageIndex and page used by other endpoints.
     */
    @GET("v2/GET/getPlannedOrCompletedQuantityStatement")
    Observable<Response<UseRateReportFormData>> getPlannedOrCompletedQuantityStatement(@Query("key") String key,
            @Query("qtyType") String qtyType, @Query("productId") String productId, @Query("time") String time,
            @Query("currentPage") String currentPage);

    @GET("v1/GET/getPlatformEnergyType")
    Observable<Response<List<GetPlatformEnergyTypeEntity>>> getPlatformEnergyType(@Query("key") String key,
            @Query("auxiliaryType") String auxiliaryType);

    /**
     * This uses the same result type as getMoldPointCheckItemDetails, but the path is under
     * deviceTally.
     */
    @GET("deviceTally/v2/GET/getPointCheckDetails")
    Observable<Response<SpotCheckDetailResult>> getPointCheckItemDetails(@Query("key") String key, @Query("itemId") String itemId);

    @GET("deviceTally/v2/GET/getPointCheckTask")
    Observable<Response<List<SpotCheckItemEntity>>> getPointCheckTask(@Query("key") String key, @Query("pid") String pid,
            @Query("pointCheckId") String pointCheckId);

    @GET("deviceTally/v3/GET/getPointCheckTaskDetail")
    Observable<Response<SpotCheckTaskDetailResult>> getPointCheckTaskDetail(@Query("key") String key,
            @Query("pointCheckId") String pointCheckId);

    @GET("deviceTally/v2/GET/getPointCheckTaskQty?checkType=0")
    Observable<Response<SpotCheckTaskQtyResult>> getPointCheckTaskQty(@Query("key") String key,
            @Query("pointCheckTime") String pointCheckTime, @Query("templateId") String templateId, @Query("macId") String macId);

    @GET("highnet_equ_rinfo/v2/GET/getPowerList")
    Observable<Response<List<PowerEntity>>> getPowerList(@Query("key") String key, @Query("nodeId") String nodeId,
            @Query("search") String search);

    /**
     * The device waiting-allocation list sends searchType, which the mold version
     * getPreAssignMoldFixList does not.
     */
    @GET("deviceFix/v2/GET/getPreAssignDeviceFixList")
    Observable<Response<List<MacFixWaitAllocationResult>>> getPreAssignDeviceFixList(@Query("key") String key,
            @Query("deviceId") String deviceId, @Query("dataType") String dataType, @Query("processType") String processType,
            @Query("searchType") String searchType);

    @GET("moldFix/v2/GET/getPreAssignMoldFixList")
    Observable<Response<List<MoldFixWaitAllocationResult>>> getPreAssignMoldFixList(@Query("key") String key,
            @Query("moldId") String moldId, @Query("dataType") String dataType, @Query("processType") String processType);

    /**
     * The device waiting-check list sends searchType, which the mold version
     * getPreCheckMoldFixList does not.
     */
    @GET("deviceFix/v2/GET/getPreCheckDeviceFixList")
    Observable<Response<List<MacFixWaitCheckResult>>> getPreCheckDeviceFixList(@Query("key") String key,
            @Query("deviceId") String deviceId, @Query("dataType") String dataType, @Query("processType") String processType,
            @Query("searchType") String searchType);

    @GET("moldFix/v2/GET/getPreCheckMoldFixList")
    Observable<Response<List<MoldFixWaitCheckResult>>> getPreCheckMoldFixList(@Query("key") String key,
            @Query("moldId") String moldId, @Query("dataType") String dataType, @Query("processType") String processType);

    /**
     * Unlike the allocation and check lists, this device list is paged through pageIndex.
     */
    @GET("deviceFix/v2/GET/getPreDeviceFixList")
    Observable<Response<List<DeviceWaitFixListResult>>> getPreDeviceFixList(@Query("key") String key,
            @Query("deviceId") String deviceId, @Query("dataType") String dataType, @Query("pageIndex") String pageIndex,
            @Query("processType") String processType, @Query("searchType") String searchType);

    @GET("deviceProtect/v2/GET/getPreDeviceProtectList")
    Observable<Response<List<MaintenancePreResult>>> getPreDeviceProtectList(@Query("key") String key,
            @Query("deviceId") String deviceId, @Query("planId") String planId, @Query("pageIndex") String pageIndex,
            @Query("searchType") String searchType);
}
