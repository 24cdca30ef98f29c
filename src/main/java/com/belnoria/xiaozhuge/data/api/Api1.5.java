package com.belnoria.xiaozhuge.data.api;

import com.belnoria.xiaozhuge.data.api.entity.GetFuJiEntity;
import com.belnoria.xiaozhuge.data.api.entity.GetLabelInfoEntity;
import com.belnoria.xiaozhuge.data.api.model.GetIsCanDeleteTaskResult;
import com.belnoria.xiaozhuge.data.api.model.GetIsHaveParamsOfTaskResult;
import com.belnoria.xiaozhuge.data.api.model.GetIsOnlyOneTaskOfPlanResult;
import com.belnoria.xiaozhuge.data.api.model.GetManualLinkEntity;
import com.belnoria.xiaozhuge.data.api.model.GetOtherDeviceResumePermission;
import com.belnoria.xiaozhuge.data.api.model.InspectPersonsResult;
import com.belnoria.xiaozhuge.data.api.model.MainStationDetailEntity;
import com.belnoria.xiaozhuge.data.api.model.ReportTaskRecord;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.UserGroupEntity;
import com.belnoria.xiaozhuge.module.energy.entity.AmmeterDetailEntity;
import com.belnoria.xiaozhuge.module.energy.entity.PowerDetailEntity;
import com.belnoria.xiaozhuge.module.fix.mac.model.DeviceFixIngListResult;
import com.belnoria.xiaozhuge.module.fix.mac.model.EndDeviceFixListResult;
import com.belnoria.xiaozhuge.module.fix.mac.model.FixHangUpReasonCategoryResult;
import com.belnoria.xiaozhuge.module.fix.mac.model.FixProcessTypeResult;
import com.belnoria.xiaozhuge.module.fix.mac.model.MacFixBaseInfoResult;
import com.belnoria.xiaozhuge.module.fix.mac.model.MacFixEditDetailResult;
import com.belnoria.xiaozhuge.module.fix.mac.model.MacFixTimeAxisResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixApplyDetailResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixBaseInfoResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixDicResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixEditDetailResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixIngListResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixProcessTypeResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixTimeAxisResult;
import com.belnoria.xiaozhuge.module.fixreport.mold.model.MoldFixReportDetailResult;
import com.belnoria.xiaozhuge.module.fixreport.mold.model.MoldFixReportEntity;
import com.belnoria.xiaozhuge.module.incomingcheck.model.IncomingCheckDetailEntity;
import com.belnoria.xiaozhuge.module.incomingcheck.model.IncomingCheckEntity;
import com.belnoria.xiaozhuge.module.incomingcheck.model.IncomingCheckItemEntity;
import com.belnoria.xiaozhuge.module.incomingcheck.model.IncomingCheckItemResult;
import com.belnoria.xiaozhuge.module.machinedetail.model.MachineDetailDetailsEntity;
import com.belnoria.xiaozhuge.module.machinedetail.model.ModifyRecordAuxiliaryMacParameterEntity;
import com.belnoria.xiaozhuge.module.machineresume.model.UseRecordEntity;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MacMaintenanceTotalCountResult;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenanceIngResult;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MoldMaintenanceIngResult;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialEntity;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialLabelListEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialDetailAndForPrepareEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialReceiveDetailForTaskEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialRecordEntity;
import com.belnoria.xiaozhuge.module.moldinfo.model.MacEntity;
import com.belnoria.xiaozhuge.module.moldmanage.model.MoldDetailsResult;
import com.belnoria.xiaozhuge.module.orgmanage.model.ModulePermitResult;
import com.belnoria.xiaozhuge.module.processflow.model.FixDataCreationProcessResult;
import com.belnoria.xiaozhuge.module.processflow.model.ProcessingFlowLaunchedEntity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionDetailResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionQtyResult;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckTaskListResult;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckTemplateResult;
import com.belnoria.xiaozhuge.module.spotcheck.mold.model.MoldSpotCheckTaskListResult;
import com.belnoria.xiaozhuge.module.stationmanage.model.GetMainStationsResult;
import com.belnoria.xiaozhuge.module.stop.model.GetMachineStopRecordListResult;
import com.belnoria.xiaozhuge.module.stop.model.MacIfStopNoEndEntity;
import com.belnoria.xiaozhuge.module.task.model.MaterialInfoEntity;
import com.belnoria.xiaozhuge.module.testmold.model.MoldEndFixEntity;
import com.belnoria.xiaozhuge.module.useratereport.model.MacUseRateSettingEntity;

import io.reactivex.rxjava3.core.o_2;

import java.util.List;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface Api1 {

    /**
     * This is the device-fix counterpart of getMoldFixDataCreationProcess. It uses the same result
     * type, so only the path tells the two apart.
     */
    @GET("deviceFix/v2/GET/getFixDataCreationProcess")
    o_2<Response<FixDataCreationProcessResult>> getFixDataCreationProcess(
            @Query("key") String key,
            @Query("fixId") String fixId);

    /**
     * 设备维修
     */
    @GET("deviceFix/v2/GET/getFixProcess")
    o_2<Response<FixProcessTypeResult>> getFixProcess(
            @Query("key") String key,
            @Query("deviceId") String deviceId,
            @Query("dataType") String dataType,
            @Query("searchType") String searchType
    );

    /**
     * 设备维修，获取审核人时用
     */
    @GET("deviceFix/v2/GET/getFixProcess")
    @Headers("button: equipmentResumeAuditor")
    o_2<Response<FixProcessTypeResult>> getFixProcessResume(
            @Query("key") String key,
            @Query("deviceId") String deviceId,
            @Query("dataType") String dataType,
            @Query("searchType") String searchType
    );

    /**
     * The button header is passed in by the caller instead of being fixed. Passing null leaves the
     * header out entirely. This method takes fixRecordId, while getFixRecordDetails takes
     * recordId.
     */
    @GET("deviceFix/v2/GET/getFixRecordBaseInfo")
    o_2<Response<MacFixBaseInfoResult>> getFixRecordBaseInfo(
            @Header("button") String button,
            @Query("key") String key,
            @Query("fixRecordId") String fixRecordId,
            @Query("processType") String processType
    );

    /**
     * The record is identified by recordId, not fixRecordId.
     */
    @GET("deviceFix/v2/GET/getFixRecordDetails")
    o_2<Response<MacFixEditDetailResult>> getFixRecordDetails(
            @Query("key") String key,
            @Query("recordId") String recordId,
            @Query("processType") String processType
    );

    /**
     * As in getFixRecordBaseInfo, button is a per-call header that is left out when null.
     */
    @GET("deviceFix/v2/GET/getFixRecordTimeLine")
    o_2<Response<List<MacFixTimeAxisResult>>> getFixRecordTimeLine(
            @Header("button") String button,
            @Query("key") String key,
            @Query("fixRecordId") String fixRecordId,
            @Query("processType") String processType
    );

    /**
     * 附机
     */
    @GET("v2/GET/getFuJi")
    o_2<Response<List<GetFuJiEntity>>> getFuJi(
            @Query("key") String key);

    /**
     * 首页整体信息
     */
    @GET("v2/GET/getHomePageDetails")
    o_2<Response<List<MachineDetailDetailsEntity>>> getHomePageDetails(
            @Query("key") String key,
            @Query("macId") String macId);

    /**
     * 进行中的设备维修
     */
    @GET("deviceFix/v2/GET/getIngDeviceFixList")
    o_2<Response<List<DeviceFixIngListResult>>> getIngDeviceFixList(
            @Query("key") String key,
            @Query("deviceId") String deviceId,
            @Query("dataType") String dataType,
            @Query("processType") String processType,
            @Query("searchType") String searchType
    );

    /**
     * deviceId comes before planId, which is the reverse of getIngMoldProtectList.
     */
    @GET("deviceProtect/v2/GET/getIngDeviceProtectList")
    o_2<Response<List<MaintenanceIngResult>>> getIngDeviceProtectList(
            @Query("key") String key,
            @Query("deviceId") String deviceId,
            @Query("planId") String planId,
            @Query("searchType") String searchType);

    /**
     * This takes no searchType, unlike getIngDeviceFixList.
     */
    @GET("moldFix/v2/GET/getIngMoldFixList")
    o_2<Response<List<MoldFixIngListResult>>> getIngMoldFixList(
            @Query("key") String key,
            @Query("moldId") String moldId,
            @Query("dataType") String dataType,
            @Query("processType") String processType
    );

    /**
     * The order here is key, planId, moldId. In the device version the id comes before planId, so
     * copying a call between the two swaps the values without any compile error.
     */
    @GET("moldProtect/v2/GET/getIngMoldProtectList")
    o_2<Response<List<MoldMaintenanceIngResult>>> getIngMoldProtectList(
            @Query("key") String key,
            @Query("planId") String planId,
            @Query("moldId") String moldId
    );

    /**
     * Only the key is sent.
     */
    @GET("inspection/v2/GET/getInspectPersons")
    o_2<Response<List<InspectPersonsResult>>> getInspectPersons(
            @Query("key") String key);

    /**
     * The details are looked up by templateId.
     */
    @GET("inspection/v2/GET/getInspectionDetails")
    o_2<Response<QualityInspectionDetailResult>> getInspectionDetails(
            @Query("key") String key,
            @Query("templateId") String templateId);


    /**
     * Both macId and taskNo are sent.
     */
    @GET("inspection/v2/GET/getInspectionTaskQty")
    o_2<Response<QualityInspectionQtyResult>> getInspectionTaskQty(
            @Query("key") String key,
            @Query("macId") String macId,
            @Query("taskNo") String taskNo);

    /**
     * 任务单删除前的判断，是否可以删除
     */
    @GET("v2/GET/judgeWhetherTaskListCanBeDeleted")
    o_2<Response<GetIsCanDeleteTaskResult>> getIsCanDeleteTask(
            @Query("key") String key,
            @Query("taskNo") String taskNo);

    /**
     * 任务单上是否有任务参数
     */
    @GET("v2/GET/isHaveParamsOfTask")
    o_2<Response<GetIsHaveParamsOfTaskResult>> getIsHaveParamsOfTask(
            @Query("key") String key,
            @Query("taskNo") String taskNo);

    /**
     * 任务单所在计划是否只有此任务单，还是有其他任务单
     */
    @GET("v2/GET/isOnlyOneTaskOfPlan")
    o_2<Response<GetIsOnlyOneTaskOfPlanResult>> getIsOnlyOneTaskOfPlan(
            @Query("key") String key,
            @Query("taskNo") String taskNo);

    /**
     * 获取任务单详情的生产记录详情
     */
    @GET("v2/GET/getJobDetailsProductionInfo")
    o_2<Response<ReportTaskRecord>> getJobDetailsProductionInfo(
            @Query("key") String key,
            @Query("productionRecordId") String productionRecordId);

    /**
     * taskNo and produceId are both optional String filters.
     */
    @GET("v1/imm/GET/getLabelByReceive")
    o_2<Response<MaterialLabelListEntity>> getLabelByReceive(
            @Query("key") String key,
            @Query("taskNo") String taskNo,
            @Query("produceId") String produceId
    );

    /**
     * All four identifiers are optional Strings. Null leaves that one out.
     */
    @GET("v1/imm/GET/getLabelInfo")
    o_2<Response<GetLabelInfoEntity>> getLabelInfo(
            @Query("key") String key,
            @Query("scanningContent") String scanningContent,
            @Query("materialLabelDetailId") String materialLabelDetailId,
            @Query("id") String id,
            @Query("taskNo") String taskNo);

    /**
     * The server's data field is decoded directly as a String, not as an entity.
     */
    @GET("v3/GET/getLatestAnnouncementInfo")
    o_2<Response<String>> getLatestAnnouncementInfo(@Query("key") String key);

    /**
     * The Java name does not match the server path getUserProcessToProcess, so search by path when
     * tracing the call. startTime, endTime and pageIndex are all Strings in that order, so a swap
     * still compiles.
     */
    @GET("processHandle/v3/GET/getUserProcessToProcess")
    o_2<Response<List<ProcessingFlowLaunchedEntity>>> getLaunchedProcess(
            @Query("key") String key,
            @Query("processTypeId") String processTypeId, @Query("startTime") String startTime,
            @Query("endTime") String endTime, @Query("pageIndex") String pageIndex);

    @GET("moldTally/v2/GET/getListMoldPointCheckTasks?checkType=0")
    o_2<Response<List<MoldSpotCheckTaskListResult>>> getListMoldPointCheckTasks(
            @Query("key") String key,
            @Query("status") String status,
            @Query("pointCheckTime") String pointCheckTime,
            @Query("moldId") String moldId,
            @Query("tempId") String tempId
    );

    /**
     * The templates are filtered by macId.
     */
    @GET("deviceTally/v2/GET/getListOfCheckTemplates")
    o_2<Response<List<SpotCheckTemplateResult>>> getListOfCheckTemplates(
            @Query("key") String key,
            @Query("macId") String macId
    );

    @GET("deviceTally/v2/GET/getListPointCheckTasks?checkType=0")
    o_2<Response<List<SpotCheckTaskListResult>>> getListPointCheckTasks(
            @Query("key") String key,
            @Query("status") String status,
            @Query("pointCheckTime") String pointCheckTime,
            @Query("tempId") String tempId,
            @Query("macId") String macId
    );

    /**
     * 判断设备是否在停机状态
     */
    @GET("v2/GET/getMacIfStopNoEnd")
    o_2<Response<MacIfStopNoEndEntity>> getMacIfStopNoEnd(
            @Query("key") String key, @Query("macId") String macId);

    /**
     * This has the same Java signature and result type as getMacIfStopNoEnd but uses the v3 path.
     * Choosing between the two decides which server version answers the call.
     */
    @GET("v3/GET/getMacIfStopNoEnd")
    o_2<Response<MacIfStopNoEndEntity>> getMacIfStopNoEndForMulti(
            @Query("key") String key, @Query("macId") String macId);

    /**
     * This takes the same query set as getIngDeviceProtectList, but returns one count result
     * instead of a list.
     */
    @GET("deviceProtect/v2/GET/getMacMaintenanceTotalCount")
    o_2<Response<MacMaintenanceTotalCountResult>> getMacMaintenanceTotalCount(
            @Query("key") String key,
            @Query("deviceId") String deviceId,
            @Query("planId") String planId,
            @Query("searchType") String searchType);

    /**
     * The Java name differs from the server path equipmentNameInfo. Only the key is sent.
     */
    @GET("v2/GET/equipmentNameInfo")
    o_2<Response<List<MacEntity>>> getMacOfMoldInfo
            (@Query("key") String key);

    /**
     * The data field is decoded as a list of Integer values.
     */
    @GET("v2/GET/getMacUseRateReportYearRange")
    o_2<Response<List<Integer>>> getMacUseRateReportYearRange(
            @Query("key") String key);

    /**
     * selectType is the only filter.
     */
    @GET("v2/GET/getMacUseRateSetting")
    o_2<Response<MacUseRateSettingEntity>> getMacUseRateSetting(
            @Query("key") String key,
            @Query("selectType") String selectType);

    /**
     * Only the key is sent. The result is a single permission entity.
     */
    @GET("v1/GET/getMachineDetailedListOther")
    o_2<Response<GetOtherDeviceResumePermission>> getMachineDetailedListOther(
            @Query("key") String key);

    /**
     * This is paged by pageIndex as text. It has no auditor header, unlike
     * getMachineEndDeviceListResume.
     */
    @GET("v1/GET/getMachineEndDeviceList")
    o_2<Response<List<EndDeviceFixListResult>>> getMachineEndDeviceList(
            @Query("key") String key,
            @Query("machineId") String machineId,
            @Query("pageIndex") String pageIndex);

    /**
     * This uses the same path as getMachineEndDeviceList. The only difference is the fixed
     * "button: equipmentResumeAuditor" header, which the server receives on every call.
     */
    @GET("v1/GET/getMachineEndDeviceList")
    @Headers("button: equipmentResumeAuditor")
    o_2<Response<List<EndDeviceFixListResult>>> getMachineEndDeviceListResume(
            @Query("key") String key,
            @Query("machineId") String machineId,
            @Query("pageIndex") String pageIndex);

    /**
     * The paging parameter here is named indexPage, not pageIndex as in the other list calls. The
     * query name has to stay exactly as written.
     */
    @GET("v2/GET/getMachineStopRecordList")
    o_2<Response<List<GetMachineStopRecordListResult>>> getMachineStopRecordList(
            @Query("key") String key,
            @Query("indexPage") String indexPage,
            @Query("machineId") String machineId);


    /**
     * 机台使用记录
     */
    @GET("v1/GET/getMachineDetailedList")
    o_2<Response<List<UseRecordEntity>>> getMachineUseRecord(@Query("key") String key, @Query("machineId") String macId, @Query("page") String page);

    /**
     * The station is looked up by stationCode.
     */
    @GET("v2/GET/getMainStationDetail")
    o_2<Response<MainStationDetailEntity>> getMainStationDetail(
            @Query("key") String key,
            @Query("stationCode") String stationCode);

    /**
     * Only the key is sent.
     */
    @GET("v2/GET/getMainStations")
    o_2<Response<List<GetMainStationsResult>>> getMainStations(@Query("key") String key);

    /**
     * This uses the v3 path, with four optional String filters after key.
     */
    @GET("deviceFix/v3/GET/getMaintenanceStaff")
    o_2<Response<UserGroupEntity>> getMaintenanceStaff(
            @Query("key") String key,
            @Query("processType") String processType,
            @Query("sysType") String sysType,
            @Query("departmentId") String departmentId,
            @Query("roleId") String roleId);

    /**
     * The lookup is by machineNo.
     */
    @GET("v1/GET/getManualLink")
    o_2<Response<GetManualLinkEntity>> getManualLink(
            @Query("key") String key,
            @Query("machineNo") String machineNo);

    /**
     * This sends getMaterialBindDetail2, keyed by taskNo and produceId.
     */
    @GET("v1/imm/GET/getMaterialBindDetail2")
    o_2<Response<MaterialEntity>> getMaterialBindDetail2(
            @Query("key") String key,
            @Query("taskNo") String taskNo,
            @Query("produceId") String produceId);

    /**
     * checkId selects the record.
     */
    @GET("v1/imm/GET/getMaterialCheckDetails")
    o_2<Response<IncomingCheckDetailEntity>> getMaterialCheckDetails(
            @Query("key") String key,
            @Query("checkId") String checkId
    );

    /**
     * itemId selects the item.
     */
    @GET("v1/imm/GET/getMaterialCheckItemsDetails")
    o_2<Response<IncomingCheckItemResult>> getMaterialCheckItemsDetails(
            @Query("key") String key,
            @Query("itemId") String itemId
    );

    /**
     * pid and checkId are both sent. Null leaves either one out.
     */
    @GET("v1/imm/GET/getMaterialCheckListItems")
    o_2<Response<List<IncomingCheckItemEntity>>> getMaterialCheckListItems(
            @Query("key") String key,
            @Query("pid") String pid,
            @Query("checkId") String checkId
    );

    /**
     * This takes six positional Strings after key. The paging value comes last.
     */
    @GET("v1/imm/GET/getMaterialCheckRecords")
    o_2<Response<List<IncomingCheckEntity>>> getMaterialCheckRecords(
            @Query("key") String key,
            @Query("startTime") String startTime,
            @Query("endTime") String endTime,
            @Query("checkoutState") String checkoutState,
            @Query("materialId") String materialId,
            @Query("pageIndex") String pageIndex
    );

    /**
     * 获取任务单的物料信息
     */
    @GET("v1/imm/GET/getMaterialInfo")
    o_2<Response<List<MaterialInfoEntity>>> getMaterialInfo(
            @Query("key") String key,
            @Query("taskNo") String taskNo
    );

    /**
     * 获取物料，货号或者名称模糊搜索
     */
    @GET("v1/imm/GET/getMaterialLabelByNumOrName")
    o_2<Response<List<MaterialEntity>>> getMaterialLabelByNumOrName(
            @Query("key") String key);

    /**
     * receiveId and materialId are optional filters.
     */
    @GET("v1/imm/GET/getMaterialPrepareDetails")
    o_2<Response<List<MaterialDetailAndForPrepareEntity>>> getMaterialPrepareDetails(
            @Query("key") String key,
            @Query("receiveId") String receiveId,
            @Query("materialId") String materialId
    );

    /**
     * 物料领用
     */
    @GET("v1/imm/GET/getMaterialReceiveDetails")
    o_2<Response<MaterialReceiveDetailForTaskEntity>> getMaterialReceiveDetails(
            @Query("key") String key,
            @Query("receiveId") String receiveId
    );

    /**
     * The Java name differs from the v2 server path getReceiveRecordByTaskNo.
     */
    @GET("v2/imm/GET/getReceiveRecordByTaskNo")
    o_2<Response<MaterialRecordEntity>> getMaterialReceiveRecord(
            @Query("key") String key,
            @Query("taskNo") String taskNo);


    /**
     * 获取电表数据
     */
    @GET("highnet_equ_rinfo/v2/GET/getMeterDataAGroupOfget")
    o_2<Response<PowerDetailEntity>> getMeterDataAGroupOfget(
            @Query("key") String key,
            @Query("nodeId") String nodeId,
            @Query("startTime") String startTime,
            @Query("endTime") String endTime,
            @Query("timeType") String timeType
    );
    /**
     * 获取电表信息
     *
     * @param key    用户唯一标识
     * @param nodeId 节点ID
     */
    @GET("highnet_equ_rinfo/v2/GET/getMeterDetails")
    o_2<Response<AmmeterDetailEntity>> getMeterDetails(
            @Query("key") String key,
            @Query("nodeId") String nodeId
    );


    /**
     * 獲取附機參數歷史記錄
     */
    @GET("highnet_equ_rinfo/v2/GET/getModifyRecordAuxiliaryMacParameter")
    o_2<Response<List<ModifyRecordAuxiliaryMacParameterEntity>>> getModifyRecordAuxiliaryMacParameter(
            @Query("key") String key,
            @Query("pageIndex") String pageIndex,
            @Query("auxiliaryId") String auxiliaryId
    );

    /**
     * pType and pid are sent under exactly these names.
     */
    @GET("v2/GET/getModulePermit")
    o_2<Response<ModulePermitResult>> getModulePermit(
            @Query("key") String key,
            @Query("moduleId") String moduleId,
            @Query("pType") String pType,
            @Query("pid") String pid);

    /**
     * Retrofit sends the boolean as the text "true" or "false".
     */
    @GET("v2/GET/getMoldDetails")
    o_2<Response<MoldDetailsResult>> getMoldDetails(
            @Query("key") String key,
            @Query("moldId") String moldId, @Query("isQRCode") boolean isQRCode);

    /**
     * This sends moldFix getDictionaryData. fixObjId is the only filter that is not shared with
     * the other moldFix calls.
     */
    @GET("moldFix/v2/GET/getDictionaryData")
    o_2<Response<List<MoldFixDicResult>>> getMoldDictionaryData(
            @Query("key") String key,
            @Query("dataType") String dataType,
            @Query("processType") String processType,
            @Query("fixObjId") String fixObjId
    );

    /**
     * The record is identified by recordId together with processType.
     */
    @GET("moldFix/v2/GET/getFixApplyDetails")
    o_2<Response<MoldFixApplyDetailResult>> getMoldFixApplyDetails(
            @Query("key") String key,
            @Query("recordId") String recordId,
            @Query("processType") String processType
    );

    /**
     * This is the mold counterpart of getFixDataCreationProcess. It uses the moldFix path and
     * returns the same result type.
     */
    @GET("moldFix/v2/GET/getFixDataCreationProcess")
    o_2<Response<FixDataCreationProcessResult>> getMoldFixDataCreationProcess(
            @Query("key") String key,
            @Query("fixId") String fixId);

    /**
     * The result type is written with its full package because the simple name
     * FixHangUpReasonCategoryResult is already imported from the device-fix package. Switching to
     * the simple name would silently give you the device-fix class instead.
     */
    @GET("moldFix/v2/GET/getFixHangUpCategory")
    o_2<Response<List<com.belnoria.xiaozhuge.module.fix.mold.model.FixHangUpReasonCategoryResult>>> getMoldFixHangUpCategory(
            @Query("key") String key);


    /**
     * 模具维修
     */
    @GET("moldFix/v2/GET/getFixProcess")
    o_2<Response<MoldFixProcessTypeResult>> getMoldFixProcess(
            @Header("button") String button,
            @Query("key") String key,
            @Query("moldId") String moldId,
            @Query("dataType") String dataType
    );

    /**
     * 模具维修，获取审核人时用
     */
    @GET("moldFix/v2/GET/getFixProcess")
    @Headers("button: moldResumeAuditor")
    o_2<Response<MoldFixProcessTypeResult>> getMoldFixProcessResume(
            @Query("key") String key,
            @Query("moldId") String moldId,
            @Query("dataType") String dataType
    );

    /**
     * button is a per-call header and is left out when null.
     */
    @GET("moldFix/v2/GET/getFixRecordBaseInfo")
    o_2<Response<MoldFixBaseInfoResult>> getMoldFixRecordBaseInfo(
            @Header("button") String button,
            @Query("key") String key,
            @Query("fixRecordId") String fixRecordId,
            @Query("processType") String processType
    );

    /**
     * The record is identified by recordId, as in the device-fix details call.
     */
    @GET("moldFix/v2/GET/getFixRecordDetails")
    o_2<Response<MoldFixEditDetailResult>> getMoldFixRecordDetails(
            @Query("key") String key,
            @Query("recordId") String recordId,
            @Query("processType") String processType
    );

    /**
     * button is a per-call header and is left out when null. The result is a list of timeline
     * entries.
     */
    @GET("moldFix/v2/GET/getFixRecordTimeLine")
    o_2<Response<List<MoldFixTimeAxisResult>>> getMoldFixRecordTimeLine(
            @Header("button") String button,
            @Query("key") String key,
            @Query("fixRecordId") String fixRecordId,
            @Query("processType") String processType
    );

    /**
     * searchTxt and pageIndex are sent as text. Null leaves either one out.
     */
    @GET("moldFix/v2/GET/getMoldFixRecords")
    o_2<Response<List<MoldEndFixEntity>>> getMoldFixRecords(
            @Query("key") String key,
            @Query("searchTxt") String searchTxt,
            @Query("pageIndex") String pageIndex);

    /**
     * This takes seven String arguments after key, and all of them are positional. Keep the call
     * sites in the order selectTime, startTime, endTime, sortType, reportType, sort.
     */
    @GET("moldFix/v2/GET/getMoldFixReport")
    o_2<Response<MoldFixReportEntity>> getMoldFixReport(
            @Query("key") String key,
            @Query("selectTime") String selectTime,
            @Query("startTime") String startTime,
            @Query("endTime") String endTime,
            @Query("sortType") String sortType,
            @Query("reportType") String reportType,
            @Query("sort") String sort);

    /**
     * 获取维修报表详情
     */
    @GET("moldFix/v2/GET/getMoldFixReportDetail")
    o_2<Response<List<MoldFixReportDetailResult>>> getMoldFixReportDetail(
            @Query("key") String key,
            @Query("reportType") String reportType,
            @Query("fixId") String fixId,
            @Query("time") String time,
            @Query("timeType") String timeType);

}
