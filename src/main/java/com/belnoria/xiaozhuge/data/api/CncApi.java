/*
 * Declares the app's HTTP endpoints for a CNC production backend. The areas covered are machine
 * and device records, main stations, OEE reports, process data, production plans and tasks, work
 * reporting, quality records, products and routes, and program storage and distribution. Retrofit
 * builds the implementation from the annotations, and each method maps to one request. GET methods
 * send their arguments as URL query parameters, and methods marked FormUrlEncoded send theirs as
 * an application/x-www-form-urlencoded POST body. Every argument is a String, so numbers, dates,
 * flags and JSON payloads are formatted by the caller before the call. The interface holds no
 * state, and nothing here enforces an order between calls. Identifiers such as planId, taskNo,
 * machineId and productId recur across methods, which is how one call's result feeds the next.
 */
package com.belnoria.xiaozhuge.data.api;

import com.google.gson.JsonObject;
import com.belnoria.xiaozhuge.cnc.cloudpan.model.CNCCraftCategoryEntity;
import com.belnoria.xiaozhuge.cnc.cloudpan.model.CNCWorkFileDetailEntity;
import com.belnoria.xiaozhuge.cnc.cloudpan.model.CNCWorkFileEntity;
import com.belnoria.xiaozhuge.cnc.cloudpan.model.CNCWorkFileGroupEntity;
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_DeviceListResult;
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_GetControllerEntity;
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_GetMonitorDeviceDetailResult;
import com.belnoria.xiaozhuge.cnc.paramedit.model.CNC_ParametricModifierListResult;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_BomAddAndEditResultEntity;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_MeldeTorAssignDetailEntity;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_MeldeTorDetailsResult;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_CalculationPlanDateEntity;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_GetProcessTaskDetailsEntity;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_PlanBomEntity;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_PlanDetailsResult;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_PlanListResult;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_PlannedDistributionResult;
import com.belnoria.xiaozhuge.cnc.procedure.model.GetTddocRouteListEntity;
import com.belnoria.xiaozhuge.cnc.procedure.model.ProcedureListEntity;
import com.belnoria.xiaozhuge.cnc.productmanage.model.CNC_ProductColorResult;
import com.belnoria.xiaozhuge.cnc.productmanage.model.CNC_ProductDetailsResult;
import com.belnoria.xiaozhuge.cnc.productmanage.model.CNC_ProductEntity;
import com.belnoria.xiaozhuge.cnc.productmanage.model.CNC_ProductGroupEntity;
import com.belnoria.xiaozhuge.cnc.program.model.CNC_ProgramCloudEntity;
import com.belnoria.xiaozhuge.cnc.programcloudpan.model.ProgramCloudPanDetailEntity;
import com.belnoria.xiaozhuge.cnc.programcloudpan.model.ProgramCloudPanEntity;
import com.belnoria.xiaozhuge.cnc.programcloudpan.model.ProgramDistributeResultEntity;
import com.belnoria.xiaozhuge.cnc.programcloudpan.model.ProgramListEntity;
import com.belnoria.xiaozhuge.cnc.quality.model.CNC_GetQualityListResult;
import com.belnoria.xiaozhuge.cnc.quality.model.CNC_QualityDetailsResult;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_CheckProcessEntity;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_EmploymentRecordsDetailsEntity;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_EmploymentRecordsEntity;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_MultiJobDetailsProductionInfoEntity;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_MultiReportRecordOfProduceEntity;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_ReportRecordOfProduceEntity;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_ReportTaskRecordEntity;
import com.belnoria.xiaozhuge.cnc.runningparam.model.MachineCncEntity;
import com.belnoria.xiaozhuge.cnc.stationmanage.model.CNC_ExistFourGMainStationResult;
import com.belnoria.xiaozhuge.cnc.stationmanage.model.CNC_GetMainStationsResult;
import com.belnoria.xiaozhuge.cnc.task.model.AutoAuditStatusEntity;
import com.belnoria.xiaozhuge.cnc.task.model.AutomaticPlanNumberEntity;
import com.belnoria.xiaozhuge.cnc.task.model.CalculationTaskDateEntity;
import com.belnoria.xiaozhuge.cnc.task.model.CanDeleteTaskEntity;
import com.belnoria.xiaozhuge.cnc.task.model.HomeTaskDetailEntity;
import com.belnoria.xiaozhuge.cnc.task.model.HomeTaskDetailOptRecordEntity;
import com.belnoria.xiaozhuge.cnc.task.model.OnlyOneTaskOfPlanEntity;
import com.belnoria.xiaozhuge.cnc.task.model.ProgramDetailEntity;
import com.belnoria.xiaozhuge.cnc.task.model.TaskAssociatedDeviceStatusEntity;
import com.belnoria.xiaozhuge.cnc.task.model.TaskDetailEntity;
import com.belnoria.xiaozhuge.cnc.task.model.TaskListDynamicEntity;
import com.belnoria.xiaozhuge.data.api.entity.UseRateReportFormData;
import com.belnoria.xiaozhuge.data.api.model.GetAddDevicePermissionResult;
import com.belnoria.xiaozhuge.data.api.model.HomePageMacSetGetResult;
import com.belnoria.xiaozhuge.data.api.model.ListCustomerEntity;
import com.belnoria.xiaozhuge.data.api.model.MainStationDetailEntity;
import com.belnoria.xiaozhuge.data.api.model.ProcessDataResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.module.machinemanage.model.GetOtherDeviceDetailResult;
import com.belnoria.xiaozhuge.module.oeereport.model.CountOEEReportDataDetailEntity;
import com.belnoria.xiaozhuge.module.oeereport.model.CountOEEReportDataEntity;
import com.belnoria.xiaozhuge.module.oeereport.model.CountOEEReportMonthDataDetailEntity;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit's create method turns this interface into a working client. Each method returns an
 * RxJava 3 Observable, so an RxJava 3 call adapter must be registered on the Retrofit instance,
 * and the request runs when the Observable is subscribed. The body is parsed into the project's
 * Response wrapper, with the type argument giving the payload type. Methods typed Object take
 * whatever JSON the server returns without a specific model, and getDeviceType keeps the raw Gson
 * JsonObject. Paths without a leading slash are resolved relative to the base URL, so the service
 * prefix at the start of each path is appended to it. getDeviceListChoose and
 * getDeviceDistributionList share one path and differ only in the query names they send. The first
 * sends procedureId and machineId, the second programId.
 */
public interface CncApi {

    /**
     * API名称: 获取APP首页设备清单信息
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/homePageMachineListSetGet")
    Observable<Response<HomePageMacSetGetResult>> homePageMachineListSetGet();

    /**
     * API名称: 首页 - OEE月度报表页面
     */
    @GET("highnet_cnc_report_handle/v1/cnc/GET/countOEEReportMonthDataDetail")
    Observable<Response<List<CountOEEReportMonthDataDetailEntity>>> countOEEReportMonthDataDetail(
            @Query("dataType") String dataType,
            @Query("date") String date,
            @Query("oeeType") String oeeType);

    /**
     * API名称: 首页 - OEE年度报表部分信息
     */
    @GET("highnet_cnc_report_handle/v1/cnc/GET/countOEEReportData")
    Observable<Response<CountOEEReportDataEntity>> countOEEReportData(
            @Query("year") String year,
            @Query("oeeType") String oeeType);

    /**
     * API名称: 首页 - OEE日度、月度报表页面
     */
    @GET("highnet_cnc_report_handle/v1/cnc/GET/countOEEReportDataDetail")
    Observable<Response<CountOEEReportDataDetailEntity>> countOEEReportDataDetail(
            @Query("dataType") String dataType,
            @Query("year") String year,
            @Query("oeeType") String oeeType);

    /**
     * API名称: 新增日志
     */
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v1/cnc/POST/addProcessData")
    Observable<Response<Object>> addProcessData(
            @Field("title") String title,
            @Field("categoryId") String categoryId,
            @Field("categoryName") String categoryName,//编程分类
            @Field("objectKey") String objectKey,//资源路径
            @Field("scope") String scope,//能见范围
            @Field("permissUser") String permissUser,//具体人员
            @Field("permissRole") String permissRole,//部门清单
            @Field("author") String author,//作者
            @Field("version") String version,//版本
            @Field("note") String note);//备注

    /**
     * API名称: 删除日志
     */
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v1/cnc/POST/deleteProcessData")
    Observable<Response<Object>> deleteProcessData(
            @Field("craftId") String craftId);

    /**
     * API名称: 下发程序
     */
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v1/cnc/POST/distributeProgram")
    Observable<Response<Object>> distributeProgram(
            @Field("programId") String programId,
            @Field("machineId") String machineId);

    /**
     * 编辑日志
     */

    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v1/cnc/POST/editProcessData")
    Observable<Response<Object>> editProcessData(
            @Field("craftId") String craftId,
            @Field("title") String title,
            @Field("categoryName") String categoryName,//编程分类
            @Field("objectKey") String objectKey,//资源路径
            @Field("scope") String scope,//能见范围
            @Field("permissUser") String permissUser,//具体人员
            @Field("permissRole") String permissRole,//部门清单
            @Field("author") String author,//作者
            @Field("version") String version,//版本
            @Field("note") String note);//备注

    /**
     * 获取日志详情
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getProcessInfoDetails")
    Observable<Response<CNCWorkFileDetailEntity>> getProcessInfoDetails(@Query("craftId") String craftId);

    /**
     * 获取节点
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getCratfDataList")
    Observable<Response<List<CNCWorkFileGroupEntity>>> getCratfDataList(@Query("sectionType") String setionType);

    /**
     * 获取资源节点下的文件列表
     */
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v1/cnc/GET/searchCratfData")
    Observable<Response<List<CNCWorkFileEntity>>> searchCratfData(@Field("seachTxt") String seachTxt);

    /**
     * 获取工艺类型集合
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getCraftCategory")
    Observable<Response<List<CNCCraftCategoryEntity>>> getCraftCategory();

    /**
     * Asks the server for task timing from a part, a quantity, a start time and the work order,
     * route, task and plan identifiers. All seven values travel as query parameters. Retrofit
     * drops any query parameter whose argument is null, so a caller can pass null for an
     * identifier it lacks, for example planId when no plan exists yet, and the server receives
     * only the keys that have values. An empty string is different: it is still sent, as a key
     * with an empty value. The result is a single CalculationTaskDateEntity, not a list.
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/calculationTaskDate")
    Observable<Response<CalculationTaskDateEntity>> calculationTaskDate(
            @Query("partId") String partId, @Query("qty") String qty, @Query("workOrderId") String workOrderId,
            @Query("startTime") String startTime, @Query("processRouteId") String processRouteId,
            @Query("taskNo") String taskNo, @Query("planId") String planId);

    /**
     * 设备管理保存
     */
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v2/cnc/POST/addMonitorDevice")
    Observable<Response<Object>> addMonitorDevice(
            @Field("machineSN") String machineSN, @Field("acquisitionCode") String acquisitionCode,
            @Field("machineType") String machineType, @Field("stationCode") String stationCode,
            @Field("machineName") String machineName, @Field("site") String site,
            @Field("workShop") String workShop, @Field("controllerVendor") String controllerVendor,
            @Field("controllerType") String controllerType, @Field("produceDate") String produceDate,
            @Field("purchaseDate") String purchaseDate, @Field("showOrder") String showOrder,
            @Field("cutSheet") String cutSheet, @Field("ratio") String ratio,
            @Field("stopSign") String stopSign, @Field("comments") String comments,
            @Field("serialNumber") String serialNumber, @Field("connectWay") String connectWay,
            @Field("images") String images, @Field("custom1") String custom1,
            @Field("custom2") String custom2, @Field("custom3") String custom3,
            @Field("custom4") String custom4, @Field("custom5") String custom5,
            @Field("supplier") String supplier, @Field("supplierContact") String supplierContact,
            @Field("staging") String staging, @Field("isFourG") String isFourG,
            @Field("groupId") String groupId, @Field("processRecordType") String processRecordType);

    /**
     * 设备管理编辑
     */
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v2/cnc/POST/updateMonitorDevice")
    Observable<Response<Object>> updateMonitorDevice(
            @Field("images") String images, @Field("machineId") String machineId,
            @Field("machineSN") String machineSN, @Field("acquisitionCode") String acquisitionCode,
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
            @Field("supplierContact") String supplierContact, @Field("staging") String staging,
            @Field("isFourG") String isFourG, @Field("version") String version,
            @Field("groupId") String groupId, @Field("processRecordType") String processRecordType);

    /**
     * 删除监控设备
     */
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v1/cnc/POST/deleteMonitorDevice")
    Observable<Response<Object>> deleteMonitorDevice(@Field("machineId") String machineId);

    /**
     * 添加其他设备
     */
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v1/cnc/POST/addOtherDevices")
    Observable<Response<Object>> addOtherDevices(
            @Field("machineSN") String machineSN, @Field("machineName") String machineName,
            @Field("assetsNo") String assetsNo, @Field("purchaseDate") String purchaseDate,
            @Field("site") String site, @Field("workShop") String workShop,
            @Field("deviceModel") String deviceModel, @Field("produceDate") String produceDate,
            @Field("describe") String describe, @Field("vendor") String vendor,
            @Field("comments") String comments, @Field("images") String images,
            @Field("supplier") String supplier, @Field("supplierContact") String supplierContact,
            @Field("connected") String connected, @Field("dtu") String dtu,
            @Field("auxiliaryType") String auxiliaryType, @Field("protocol") String protocol);

    /**
     * 编辑其他设备
     */
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v1/cnc/POST/updateOtherDevice")
    Observable<Response<Object>> updateOtherDevice(
            @Field("images") String images, @Field("machineId") String machineId,
            @Field("machineSN") String machineSN, @Field("machineName") String machineName,
            @Field("assetsNo") String assetsNo, @Field("purchaseDate") String purchaseDate,
            @Field("site") String site, @Field("workShop") String workShop,
            @Field("deviceModel") String deviceModel, @Field("produceDate") String produceDate,
            @Field("describe") String describe, @Field("vendor") String vendor,
            @Field("comments") String comments, @Field("supplier") String supplier,
            @Field("supplierContact") String supplierContact, @Field("connected") String connected,
            @Field("dtu") String dtu, @Field("auxiliaryType") String auxiliaryType,
            @Field("protocol") String protocol, @Field("stopSign") String stopSign);

    /**
     * 获取产品绑定的颜色清单
     */
    @GET("v4/cnc/GET/getColorTheProductAssociation")
    Observable<Response<CNC_ProductColorResult>> getColorTheProductAssociation(
            @Query("productId") String productId);

    /**
     * 获取自动规划单号状态
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/getAutomaticPlanNumber")
    Observable<Response<List<AutomaticPlanNumberEntity>>> getAutomaticPlanNumber(
            @Query("isDefault") String isDefault);

    /**
     * 计算规划排期信息
     *
     * @param startTime     开始时间
     * @param workOrderInfo EBOM产品清单json
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/calculationPlanDateBatch")
    Observable<Response<CNC_CalculationPlanDateEntity>> calculationPlanDateBatch(
            @Query("startTime") String startTime, @Query("workOrderInfos") String workOrderInfo);

    /**
     * Single-product form of the plan-date calculation, returning the same
     * CNC_CalculationPlanDateEntity as calculationPlanDateBatch. Besides startTime and the
     * workOrderInfos JSON text, it also takes partId and qty. The path starts with a slash, so
     * Retrofit resolves it from the root of the base URL's host, and any path segment in the base
     * URL is not placed before it. Relative paths elsewhere in this interface do keep that
     * segment. A null partId or qty is left out of the query string, not sent as empty.
     */
    @GET("/highnet_cnc_produce_task/v1/cnc/GET/calculationPlanDate")
    Observable<Response<CNC_CalculationPlanDateEntity>> calculationPlanDate(
            @Query("partId") String partId, @Query("qty") String qty, @Query("startTime") String startTime,
            @Query("workOrderInfos") String workOrderInfos);

    /**
     * Creates a plan with a form-encoded POST of twenty-one fields. It is the only creation call
     * here whose payload is typed String, not Object, so the server's data value is read as text.
     * editPlan posts the same field names plus a leading planId, so a field added to one usually
     * needs adding to the other. workOrderInfos and customOperationIds are single strings, so any
     * list or JSON they carry must be serialised by the caller. The five custom fields are posted
     * as separate keys custom1 to custom5. A null argument leaves its key out of the body.
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/cnc/POST/newPlan")
    Observable<Response<String>> newPlan(
            @Field("planSingleNumber") String planSingleNumber, @Field("productId") String productId,
            @Field("plannedQuantity") String plannedQuantity, @Field("orderNumber") String orderNumber,
            @Field("planStartDate") String planStartDate, @Field("planCompletionDate") String planCompletionDate,
            @Field("customerName") String customerName, @Field("materialNumber") String materialNumber,
            @Field("materialName") String materialName, @Field("specificationModel") String specificationModel,
            @Field("productColorName") String productColorName, @Field("remarks") String remarks,
            @Field("routeId") String routeId, @Field("customOperationIds") String customOperationIds,
            @Field("workOrderInfos") String workOrderInfos, @Field("urgent") String urgent,
            @Field("custom1") String custom1, @Field("custom2") String custom2,
            @Field("custom3") String custom3, @Field("custom4") String custom4,
            @Field("custom5") String custom5);

    /**
     * 获取设备集合
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getDeviceList")
    Observable<Response<CNC_DeviceListResult>> getDeviceList();

    /**
     * 根据工序id获取可选设备集合
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getDeviceListChoose")
    Observable<Response<CNC_DeviceListResult>> getDeviceListChoose(
            @Query("procedureId") String procedureId, @Query("machineId") String machineId);

    /**
     * 根据编程id获取设备集合
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getDeviceListChoose")
    Observable<Response<CNC_DeviceListResult>> getDeviceDistributionList(
            @Query("programId") String programId);

    /**
     * 获取订单明细
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/listCustomer")
    Observable<Response<List<ListCustomerEntity>>> listCustomer(
            @Query("partId") String partId);

    /**
     * 规划排单记录列表
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/planList")
    Observable<Response<List<CNC_PlanListResult>>> planList(
            @Query("state") String state, @Query("startDate") String startDate,
            @Query("searchContent") String searchContent, @Query("endDate") String endDate,
            @Query("pageIndex") String pageIndex, @Query("mode") String mode);

    /**
     * 获取设备运行状态 24小时任务
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/taskDetailsDetails")
    Observable<Response<HomeTaskDetailEntity>> taskDetailsDetails(
            @Query("taskNo") String taskNo);

    /**
     * 查看某设备某个任务事件
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/taskSingleOperationRecord")
    Observable<Response<List<HomeTaskDetailOptRecordEntity>>> taskDetailsOptRecords(
            @Query("taskNo") String taskNo);

    /**
     * 获取设备筛选实体
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getDeviceType")
    Observable<Response<JsonObject>> getDeviceType();

    /**
     * 获取已有的四代网关数量
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/existFourGMainStation")
    Observable<Response<CNC_ExistFourGMainStationResult>> existFourGMainStation();

    /**
     * 添加主站
     */
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v1/cnc/POST/addMainStation")
    Observable<Response<Object>> addMainStation(
            @Field("stationName") String stationName,
            @Field("stationCode") String stationCode,
            @Field("frequence") String frequence,
            @Field("ip") String ip,
            @Field("subnet") String subnet,
            @Field("gateway") String gateway,
            @Field("mac") String mac,
            @Field("ipType") String ipType,
            @Field("note") String note,
            @Field("pics") String pics);

    /**
     * 更新主站
     */
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v1/cnc/POST/updateMainStationDetail")
    Observable<Response<Object>> updateMainStationDetail(
            @Field("stationId") String stationId,
            @Field("stationName") String stationName,
            @Field("stationCode") String stationCode,
            @Field("frequence") String frequence,
            @Field("ipType") String ipType,
            @Field("ip") String ip,
            @Field("subnet") String subnet,
            @Field("gateway") String gateway,
            @Field("mac") String mac,
            @Field("note") String note,
            @Field("pics") String pics);

    /**
     * 删除主站
     */
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v1/cnc/POST/deleteMainStation")
    Observable<Response<Object>> deleteMainStation(
            @Field("stationId") String stationId);

    /**
     * 添加报工
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/cnc/POST/addReportingWork")
    Observable<Response<Object>> addReportingWork(
            @Field("productionRecordId") String productionRecordId,
            @Field("reportData") String reportData,
            @Field("entryMode") String entryMode);

    /**
     * 修改报工
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/cnc/POST/editReportingWork")
    Observable<Response<Object>> editReportingWork(
            @Field("qtyEligible") String qtyEligible,
            @Field("qtyDefectiveProducts") String qtyDefectiveProducts,
            @Field("personId") String personId,
            @Field("productionRecordId") String productionRecordId,
            @Field("recordId") String recordId,
            @Field("note") String note,
            @Field("badData") String badData,
            @Field("entryMode") String entryMode,
            @Field("pieceWage") String pieceWage,
            @Field("unitPackage") String unitPackage,
            @Field("mantissaPackage") String mantissaPackage,
            @Field("standardPackage") String standardPackage,
            @Field("custom") String custom);

    /**
     * 删除报工记录
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/cnc/POST/deleteEntryRecord")
    Observable<Response<Object>> deleteEntryRecord(@Field("recordId") String recordId);

    /**
     * API名称: 任务检查
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/cnc/POST/taskCheck")
    Observable<Response<Object>> taskCheck(
            @Field("taskNo") String taskNo);

    /**
     * API名称: 任务反检
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/cnc/POST/taskAgainstCheck")
    Observable<Response<Object>> taskAgainstCheck(
            @Field("taskNo") String taskNo);

    /**
     * 添加机台生产记录  无明细表
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/cnc/POST/addNoRecordReportWork")
    Observable<Response<Object>> addNoRecordReportWork(
            @Field("reportData") String reportData,
            @Field("entryMode") String entryMode);

    /**
     * API名称: 任务互换
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/cnc/POST/swopTask")
    Observable<Response<Object>> swapTask(
            @Field("oldTaskNo") String oldTaskNo,
            @Field("newTaskNo") String newTaskNo);

    /**
     * API名称: 质量问题批量录入
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/cnc/POST/qualityTypeIn")
    Observable<Response<Object>> qualityTypeIn(
            @Field("taskNo") String taskNo,
            @Field("badData") String badData,
            @Field("shift") String shift,
            @Field("remarks") String remarks,
            @Field("newImages") String newImages,
            @Field("reportDate") String reportDate,
            @Field("entryMode") String entryMode,
            @Field("productWeight") String productWeight,
            @Field("qualityInspectionId") String qualityInspectionId);

    /**
     * 报工检查
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/cnc/POST/checkProcess")
    Observable<Response<CNC_CheckProcessEntity>> checkProcess(
            @Field("productionRecordId") String productionRecordId,
            @Field("reportData") String reportData,
            @Field("entryMode") String entryMode,
            @Field("taskNo") String taskNo
    );

    /**
     * 获取报工记录详情
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/getReportRecordOfProduce")
    Observable<Response<List<CNC_ReportRecordOfProduceEntity>>> getReportRecordOfProduce(
            @Query("recordId") String recordId);

    /**
     * 获取报工记录表详情（机台生产界面）
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/getMultiReportRecordOfProduce")
    Observable<Response<List<CNC_MultiReportRecordOfProduceEntity>>> getMultiReportRecordOfProduce(
            @Query("recordId") String recordId);

    /**
     * 品质检验单详情
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/qualityDetails")
    Observable<Response<CNC_QualityDetailsResult>> qualityDetails(@Query("rejectsId") String rejectsId);

    /**
     * 品质信息获取
     *
     * @param rejectsReasonId 不良原因类型id
     * @param timeType        时间类型
     * @param shift           班次id
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/getQualityList")
    Observable<Response<CNC_GetQualityListResult>> getQualityList(
            @Query("rejectsReasonId") String rejectsReasonId,
            @Query("timeType") String timeType,
            @Query("shift") String shift,
            @Query("startTime") String startTime,
            @Query("endTime") String endTime,
            @Query("page") String page,
            @Query("macId") String macId,
            @Query("defectiveNumber") String defectiveNumber,
            @Query("qualityInspectionId") String qualityInspectionId);

    /**
     * 获取设备在用任务信息
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/getTaskDetailInfo")
    Observable<Response<TaskDetailEntity>> getTaskDetailInfo(@Query("taskNo") String taskNo);

    /**
     * API名称: 查询是否可删除任务
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/judgeWhetherTaskListCanBeDeleted")
    Observable<Response<CanDeleteTaskEntity>> getIsCanDeleteTask(@Query("taskNo") String taskNo);

    /**
     * API名称: 删除任务
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/cnc/POST/deleteTask")
    Observable<Response<Object>> deleteTask(@Field("taskNo") String taskNo,
                                            @Field("deletePlan") String deletePlan);

    /**
     * 获取已绑定客户产品清单
     *
     * @param filterBom 筛选未绑定bom产品
     */
    @GET("v4/cnc/GET/getProductList")
    Observable<Response<List<CNC_ProductEntity>>> getProductList(
            @Query("updateTime") String updateTime, @Query("filterBom") String filterBom);

    /**
     * Lists products belonging to one group. The groupId argument is the same key that addProducts
     * and updateProductInfo post to place a product in a group. The result uses the same
     * CNC_ProductEntity list type as getProductList, so one adapter can show either response. If
     * groupId is null, Retrofit omits the query parameter and the request reaches the server with
     * no group filter.
     */
    @GET("v4/cnc/GET/getProductListByGroupId")
    Observable<Response<List<CNC_ProductEntity>>> getProductListByGroupId(
            @Query("groupId") String groupId
    );

    /**
     * Fetches the product groups with no parameters. The group entities it returns are the source
     * of the groupId values passed to getProductListByGroupId and posted by addProducts and
     * updateProductInfo. Like the other product calls, the path sits under the v4 prefix, not
     * under a highnet service name. It therefore resolves to a different segment of the base URL
     * than the plan and task calls.
     */
    @GET("v4/cnc/GET/getProductGroupList")
    Observable<Response<List<CNC_ProductGroupEntity>>> getProductGroupList();

    /**
     * Loads one product's full record by productId as a single CNC_ProductDetailsResult. The
     * productId here is the same value that updateProductInfo, deleteProduct,
     * getColorTheProductAssociation and getTddocRouteList take. A detail screen can therefore load
     * this record, edit it, and post it back through updateProductInfo. It can also load the
     * colours and routes bound to the same product by passing the same id to those calls.
     */
    @GET("v4/cnc/GET/productDetails")
    Observable<Response<CNC_ProductDetailsResult>> productDetails(
            @Query("productId") String productId);

    /**
     * 获取工艺路线
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getTddocRouteList")
    Observable<Response<List<GetTddocRouteListEntity>>> getTddocRouteList(
            @Query("productId") String productId, @Query("examFilter") String examFilter);

    /**
     * 工序信息获取
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getProcedureList")
    Observable<Response<List<ProcedureListEntity>>> getProcedureList(
            @Query("tdDocRouteId") String tdDocRouteId);

    /**
     * Creates a product from thirty-one form fields. It posts no productId, so the identifier
     * comes from the server. It shares most field names with updateProductInfo, but the two sets
     * differ. Only this call posts processType, tonnage and status. Only the update posts
     * productId, cycletime, moldIdList and productColorId. tdDocRouteIds is one string, so several
     * route ids must be joined by the caller into a format the server accepts. The same applies to
     * images when more than one is sent. A null argument is left out of the form body, not sent as
     * empty.
     */
    @FormUrlEncoded
    @POST("v4/cnc/POST/addProducts")
    Observable<Response<Object>> addProducts(
            @Field("images") String images, @Field("productNo") String productNo,
            @Field("productName") String productName, @Field("productType") String productType,
            @Field("spec") String spec, @Field("weight") String weight,
            @Field("materialId") String materialId, @Field("materialName") String materialName,
            @Field("tonerId") String tonerId, @Field("tonerName") String tonerName,
            @Field("processPrice") String processPrice, @Field("headWeight") String headWeight,
            @Field("flightsPartnum") String flightsPartnum, @Field("price") String price,
            @Field("tdDocRouteIds") String tdDocRouteIds, @Field("productColorName") String productColorName,
            @Field("remarks") String remarks, @Field("standardMolds") String standardMolds,
            @Field("pieceRate") String pieceRate, @Field("packageSpecQty") String packageSpecQty,
            @Field("packageSpecUnit") String packageSpecUnit, @Field("processType") String processType,
            @Field("tonnage") String tonnage, @Field("status") String status,
            @Field("groupId") String groupId, @Field("progressWay") String progressWay,
            @Field("custom1") String custom1, @Field("custom2") String custom2,
            @Field("custom3") String custom3, @Field("custom4") String custom4,
            @Field("custom5") String custom5);

    /**
     * Saves edits to an existing product identified by productId, using form fields that mostly
     * mirror addProducts. This call also sends cycletime, moldIdList and productColorId, which the
     * create call lacks. It does not send processType, tonnage or status, so any change to those
     * three goes through addProducts only. Retrofit skips a null field, so passing null leaves
     * that key out of the request entirely. Whether the stored value is kept or cleared in that
     * case is decided by the server. An empty string, by contrast, is sent as an empty value.
     */
    @FormUrlEncoded
    @POST("v4/cnc/POST/updateProductInfo")
    Observable<Response<Object>> updateProductInfo(
            @Field("productId") String productId,
            @Field("images") String images, @Field("productNo") String productNo,
            @Field("productName") String productName, @Field("cycletime") String cycletime,
            @Field("productType") String productType, @Field("spec") String spec,
            @Field("weight") String weight, @Field("materialId") String materialId,
            @Field("materialName") String materialName, @Field("tonerId") String tonerId,
            @Field("tonerName") String tonerName, @Field("processPrice") String processPrice,
            @Field("headWeight") String headWeight, @Field("flightsPartnum") String flightsPartnum,
            @Field("price") String price, @Field("moldIdList") String moldIdList,
            @Field("tdDocRouteIds") String tdDocRouteIds, @Field("productColorId") String productColorId,
            @Field("productColorName") String productColorName, @Field("remarks") String remarks,
            @Field("standardMolds") String standardMolds, @Field("pieceRate") String pieceRate,
            @Field("packageSpecQty") String packageSpecQty, @Field("packageSpecUnit") String packageSpecUnit,
            @Field("groupId") String groupId, @Field("progressWay") String progressWay,
            @Field("custom1") String custom1, @Field("custom2") String custom2,
            @Field("custom3") String custom3, @Field("custom4") String custom4,
            @Field("custom5") String custom5);

    /**
     * Deletes a product with a form-encoded POST carrying only productId. The FormUrlEncoded
     * annotation needs at least one Field parameter, so this single field is what makes the
     * annotation valid. If productId is null, Retrofit leaves the field out and the request is
     * still sent with an empty form body. The server's reply is typed Object, so the caller learns
     * the outcome only from the Response wrapper, not from a typed payload.
     */
    @FormUrlEncoded
    @POST("v4/cnc/POST/deleteProduct")
    Observable<Response<Object>> deleteProduct(@Field("productId") String productId);

    /**
     * 添加Bom产品
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/cnc/POST/addMeldeTor")
    Observable<Response<CNC_BomAddAndEditResultEntity>> addMeldeTor(
            @Field("planNo") String planNo, @Field("qty") String qty,
            @Field("partId") String partId, @Field("planStartDate") String planStartDate,
            @Field("planFinishDate") String planFinishDate, @Field("urgent") String urgent,
            @Field("orderNo") String orderNo, @Field("customerName") String customerName,
            @Field("comments") String comments, @Field("childPlan") String childPlan,
            @Field("option1") String option1, @Field("option2") String option2,
            @Field("option3") String option3, @Field("option4") String option4,
            @Field("option5") String option5);

    /**
     * Bom产品编辑
     */
    @FormUrlEncoded
    @POST("/highnet_cnc_produce_task/v1/cnc/POST/editMeldeTor")
    Observable<Response<CNC_BomAddAndEditResultEntity>> editMeldeTor(
            @Field("planNo") String planNo, @Field("qty") String qty,
            @Field("planStartDate") String planStartDate,
            @Field("planFinishDate") String planFinishDate, @Field("urgent") String urgent,
            @Field("orderNo") String orderNo, @Field("customerName") String customerName,
            @Field("comments") String comments, @Field("childPlan") String childPlan,
            @Field("planId") String planId, @Field("option1") String option1,
            @Field("option2") String option2, @Field("option3") String option3,
            @Field("option4") String option4, @Field("option5") String option5);

    /**
     * 获取规划排单详情
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/getPlanDetails")
    Observable<Response<CNC_PlanDetailsResult>> getPlanDetails(
            @Query("planId") String planId);

    /**
     * 获取规划排单详情拓展信息
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/getMeldeTorDetail")
    Observable<Response<CNC_MeldeTorDetailsResult>> getMeldeTorDetail(
            @Query("planId") String planId);

    /**
     * 获取Bom规划工序分配明细
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/getMeldeTorProcessDetail")
    Observable<Response<List<CNC_MeldeTorAssignDetailEntity>>> getMeldeTorProcessDetail(
            @Query("planId") String planId);

    /**
     * 获取产品参考清单
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/getBomProductList")
    Observable<Response<List<CNC_PlanBomEntity>>> getBomProductList(
            @Query("partId") String partId);

    /**
     * API名称: 删除规划
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/cnc/POST/deletePlan")
    Observable<Response<Object>> deletePlan(
            @Field("planId") String planId);

    /**
     * 编辑规划
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/cnc/POST/editPlan")
    Observable<Response<Object>> editPlan(
            @Field("planId") String planId, @Field("planSingleNumber") String planSingleNumber,
            @Field("productId") String productId, @Field("plannedQuantity") String plannedQuantity,
            @Field("orderNumber") String orderNumber, @Field("planStartDate") String planStartDate,
            @Field("planCompletionDate") String planCompletionDate, @Field("customerName") String customerName,
            @Field("materialNumber") String materialNumber, @Field("materialName") String materialName,
            @Field("specificationModel") String specificationModel, @Field("productColorName") String productColorName,
            @Field("remarks") String remarks, @Field("routeId") String routeId,
            @Field("customOperationIds") String customOperationIds, @Field("workOrderInfos") String workOrderInfos,
            @Field("urgent") String urgent, @Field("custom1") String custom1,
            @Field("custom2") String custom2, @Field("custom3") String custom3,
            @Field("custom4") String custom4, @Field("custom5") String custom5);

    /**
     * 获取排产明细
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/plannedDistribution")
    Observable<Response<List<CNC_PlannedDistributionResult>>> plannedDistribution(
            @Query("planId") String planId);

    /**
     * 获取程序贮存列表
     *
     * @param searchContent 查询内容
     * @param pageIndex     页面
     * @param machineId     机台编号
     * @param programId     程序id
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/programDiskList")
    Observable<Response<List<CNC_ProgramCloudEntity>>> programDiskList(
            @Query("pageIndex") String pageIndex, @Query("programId") String programId,
            @Query("searchContent") String searchContent, @Query("partId") String partId,
            @Query("machineId") String machineId,@Query("procedureId")String procedureId);

    /**
     * 编辑报格不良原因
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/cnc/POST/editBadProductDetail")
    Observable<Response<Object>> editBadProductDetail(
            @Field("recordId") String recordId, @Field("badReasonId") String badReasonId,
            @Field("badNumber") String badNumber, @Field("productionDate") String productionDate,
            @Field("shiftId") String shiftId, @Field("note") String note,
            @Field("imgs") String imgs);

    /**
     * 删除报格不良原因
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/cnc/POST/deleteBadRecord")
    Observable<Response<Object>> deleteBadRecord(@Field("recordId") String recordId);

    /**
     * 规划插单排产详情
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/getProcessTaskDetails")
    Observable<Response<CNC_GetProcessTaskDetailsEntity>> getProcessTaskDetails(
            @Query("processTaskId") String processTaskId);

    /**
     * 删除规划插单任务
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/cnc/POST/deleteProcessTask")
    Observable<Response<Object>> deleteProcessTask(@Field("processTaskId") String processTaskId);

    /**
     * 规划插单编辑
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/cnc/POST/editProcessTask")
    Observable<Response<Object>> editProcessTask(@Field("processTaskId") String processTaskId,
                                                 @Field("planNo") String planNo,
                                                 @Field("qty") String qty,
                                                 @Field("planStartDate") String planStartDate,
                                                 @Field("planFinishDate") String planFinishDate,
                                                 @Field("comments") String comments,
                                                 @Field("urgent") String urgent);

    /**
     * 报工插单任务详情
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/getJobDetailsProductionInfo")
    Observable<Response<CNC_ReportTaskRecordEntity>> getJobDetailsProductionInfo(
            @Query("productionRecordId") String productionRecordId);

    /**
     * 查询规划是否只有一个任务
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/isOnlyOneTaskOfPlan")
    Observable<Response<OnlyOneTaskOfPlanEntity>> isOnlyOneTaskOfPlan(@Query("taskNo") String taskNo);

    /**
     * 获取程序详情
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getProgramDetail")
    Observable<Response<ProgramDetailEntity>> getProgramDetail(@Query("programId") String programId);

    /**
     * Second variant of the program detail lookup, on the v2 path of the info-manage service.
     * Unlike getProgramDetail, it also sends a macid query parameter and returns
     * ProgramCloudPanDetailEntity in place of ProgramDetailEntity. Callers must pick the method
     * that matches the model their screen parses, because the two payload types are not
     * interchangeable. A null macid is left out of the query, so the request then carries only
     * programId.
     */
    @GET("highnet_cnc_info_manage/v2/cnc/GET/getProgramDetail")
    Observable<Response<ProgramCloudPanDetailEntity>> getProgramDetail2(@Query("programId") String programId,@Query("macid")String macid);


    /**
     * 任务单排产
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/cnc/POST/planAllocation")
    Observable<Response<Object>> planAllocation(
            @Field("procedureTaskId") String procedureTaskId, @Field("machineId") String machineId,
            @Field("taskQty") String taskQty, @Field("programId") String programId,
            @Field("taskStartDate") String taskStartDate, @Field("taskEndDate") String taskEndDate,
            @Field("urgent") String urgent, @Field("colorName") String colorName,
            @Field("planComments") String planComments, @Field("needCut") String needCut,
            @Field("customerName") String customerName, @Field("custom1") String custom1,
            @Field("custom2") String custom2, @Field("custom3") String custom3,
            @Field("custom4") String custom4, @Field("custom5") String custom5);

    /**
     * 任务转序
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/cnc/POST/taskForwarding")
    Observable<Response<Object>> taskForwarding(
            @Field("taskNo") String taskNo, @Field("targetMacId") String targetMacId,
            @Field("planStartTime") String planStartTime, @Field("plaFinishTime") String plaFinishTime,
            @Field("forwardNum") String forwardNum, @Field("programId") String programId,
            @Field("urgent") String urgent, @Field("taskComments") String taskComments,
            @Field("custom1") String custom1, @Field("custom2") String custom2,
            @Field("custom3") String custom3, @Field("custom4") String custom4,
            @Field("custom5") String custom5);

    /**
     * 任务单撤销
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/cnc/POST/taskSheetRevocation")
    Observable<Response<Object>> taskSheetRevocation(@Field("taskNo") String taskNo);

    /**
     * 编辑排产任务
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/cnc/POST/editTaskDetails")
    Observable<Response<Object>> editTaskDetails(
            @Field("taskNo") String taskNo, @Field("planNo") String planNo,
            @Field("macId") String macId, @Field("programId") String programId,
            @Field("taskStartTime") String taskStartTime, @Field("taskFinishTime") String taskFinishTime,
            @Field("urgent") String urgent, @Field("customerName") String customerName,
            @Field("colorId") String colorId, @Field("specifications") String specifications,
            @Field("materialsNo") String materialsNo, @Field("materialsName") String materialsName,
            @Field("taskNote") String taskNote, @Field("planNote") String planNote,
            @Field("shotNum") String shotNum, @Field("custom1") String custom1,
            @Field("custom2") String custom2, @Field("custom3") String custom3,
            @Field("custom4") String custom4, @Field("custom5") String custom5);

    /**
     * API名称: 工序执行原因获取
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getProcessDataList")
    Observable<Response<List<ProcessDataResult>>> getProcessDataList(@Query("taskNo") String taskNo);

    /**
     * API名称: 获取机台参数修改列表
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getCncMachineParaList")
    Observable<Response<List<CNC_ParametricModifierListResult>>> getCncMachineParaList(
            @Query("machineId") String machineId,
            @Query("startTime") String startTime,
            @Query("endTime") String endTime,
            @Query("page") String page);

    /**
     * API名称: 删除其他设备
     */
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v1/cnc/POST/deleteOtherDevice")
    Observable<Response<Object>> deleteOtherDevice(@Field("machineId") String machineId);

    /**
     * API名称: 根据时间类型获取任务
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/getAllMacTaskListDynamic")
    Observable<Response<TaskListDynamicEntity>> getAllMacTaskListDynamic(
            @Query("showType") String showType,
            @Query("machineID") String machineID,
            @Query("timeType") String timeType,
            @Query("shift") String shift,
            @Query("startTime") String startTime,
            @Query("endTime") String endTime,
            @Query("taskType") String taskType,
            @Query("pageIndex") String pageIndex,
            @Query("searchContent") String searchContent,
            @Query("pageEnable") String pageEnable,
            @Query("includeWaitCheck") String includeWaitCheck,
            @Query("processTaskId") String processTaskId,
            @Query("processTypeId") String processTypeId,
            @Query("productIds") String productIds);

    /**
     * API名称: 获取任务清单的样品
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/getAllMacTaskListDynamicForMaterial")
    Observable<Response<TaskListDynamicEntity>> getAllMacTaskListDynamicForMaterial(
            @Query("showType") String showType,
            @Query("machineID") String machineID,
            @Query("timeType") String timeType,
            @Query("shift") String shift,
            @Query("startTime") String startTime,
            @Query("endTime") String endTime,
            @Query("taskType") String taskType,
            @Query("pageIndex") String pageIndex,
            @Query("searchContent") String searchContent,
            @Query("pageEnable") String pageEnable,
            @Query("includeWaitCheck") String includeWaitCheck,
            @Query("processTaskId") String processTaskId,
            @Query("processTypeId") String processTypeId,
            @Query("receiveType") String receiveType,
            @Query("productIds") String productIds);

    /**
     * API名称: 获取任务单挂起原因
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/findStopReason")
    Observable<Response<String>> findStopReason(@Query("taskNo") String taskNo);

    /**
     * API名称: 挂起任务
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/cnc/POST/hangUpTask")
    Observable<Response<Object>> hangUpTask(@Field("taskNo") String taskNo,
                                            @Field("reason") String reason);

    /**
     * API名称: 新增任务
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/cnc/POST/addTask")
    Observable<Response<Object>> addTask(@Field("planNo") String planNo,
                                         @Field("planCount") String planCount,
                                         @Field("productId") String productId,
                                         @Field("workRouterId") String workRouterId,
                                         @Field("planStartTime") String planStartTime,
                                         @Field("planEndTime") String planEndTime,
                                         @Field("orderNo") String orderNo,
                                         @Field("customerName") String customerName,
                                         @Field("productColorId") String productColorId,
                                         @Field("productColorName") String productColorName,
                                         @Field("specModel") String specModel,
                                         @Field("materialNo") String materialNo,
                                         @Field("materialName") String materialName,
                                         @Field("planNote") String planNote,
                                         @Field("workOrderData") String workOrderData,
                                         @Field("urgent") String urgent,
                                         @Field("custom1") String custom1,
                                         @Field("custom2") String custom2,
                                         @Field("custom3") String custom3,
                                         @Field("custom4") String custom4,
                                         @Field("custom5") String custom5);

    /**
     * API名称: endTask
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/cnc/POST/endTask")
    Observable<Response<Object>> endTask(@Field("taskNo") String taskNo);

    /**
     * API名称: 程序上传记录
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getRecentUploadProgram")
    Observable<Response<List<ProgramListEntity>>> getRecentUploadProgram(@Query("page") String page);

    /**
     * API名称: 程序下发结果
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getDistributeResult")
    Observable<Response<ProgramDistributeResultEntity>> getDistributeResult(@Query("machineId") String machineId);

    /**
     * API名称: 复核
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/cnc/POST/reportToWorkCheck")
    Observable<Response<Object>> reportToWorkCheck(@Field("recordId") String recordId,
                                                   @Field("remark") String remark,
                                                   @Field("pass") String pass);

    /**
     * API名称: 反复核
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/cnc/POST/ReportToWorkCounterAudit")
    Observable<Response<Object>> reportToWorkCounterAudit(@Field("recordId") String recordId,
                                                          @Field("remark") String remark);

    /**
     * API名称: 获取数据
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/getEmploymentRecords")
    Observable<Response<CNC_EmploymentRecordsEntity>> getEmploymentRecords(@Query("startTime") String startTime,
                                                                           @Query("endTime") String endTime,
                                                                           @Query("reportingType") String reportingType,
                                                                           @Query("pageIndex") String pageIndex,
                                                                           @Query("searchContent") String searchContent,
                                                                           @Query("machineId") String machineId);

    /**
     * API名称: 获取详情
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/getEmploymentRecordsDetails")
    Observable<Response<CNC_EmploymentRecordsDetailsEntity>> getEmploymentRecordsDetails(@Query("recordId") String recordId);


    /**
     * API名称: 获取多程序组任务列表
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/getMultiJobDetailsProductionInfo")
    Observable<Response<List<CNC_MultiJobDetailsProductionInfoEntity>>> getMultiJobDetailsProductionInfo(@Query("productionRecordId") String productionRecordId);

    /**
     * API名称: 获取已选机台的信息
     */
    @GET("highnet_cnc_info_manage/v2/cnc/GET/getMachineCncData")
    Observable<Response<MachineCncEntity>> getMachineCncData(@Query("macid") String macid);

    /**
     * API名称: 任务排单 任务检测
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/getTaskAssociatedDeviceStatus")
    Observable<Response<List<TaskAssociatedDeviceStatusEntity>>> getTaskAssociatedDeviceStatus(@Query("taskNo") String taskNo);


    /**
     * API名称: 获取主站列表信息
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getMainStations")
    Observable<Response<List<CNC_GetMainStationsResult>>> getMainStations();

    /**
     * API名称: 获取主站详情信息
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getMainStationDetail")
    Observable<Response<MainStationDetailEntity>> getMainStationDetail(@Query("stationId") String stationId);

    /**
     * API名称: 获取设备生命周期详情
     */
    @GET("highnet_cnc_info_manage/v2/cnc/GET/getMonitorDeviceDetail")
    Observable<Response<CNC_GetMonitorDeviceDetailResult>> getMonitorDeviceDetail(@Query("machineId") String machineId);

    /**
     * API名称: 获取其他设备详情
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getOtherDeviceDetail")
    Observable<Response<GetOtherDeviceDetailResult>> getOtherDeviceDetail(@Query("machineId") String machineId);

    /**
     * API名称: 获取控制器
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getController")
    Observable<Response<List<CNC_GetControllerEntity>>> getNewController();

    /**
     * 获取是否开通设备相关权限
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getAddDevicePermission")
    Observable<Response<GetAddDevicePermissionResult>> getAddDevicePermission();

    /**
     * 获取自动审核状态
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/getAutoAuditStatus")
    Observable<Response<AutoAuditStatusEntity>> getAutoAuditStatus();

    /**
     * 获取生产记录
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/getProductionRecords")
    Observable<Response<UseRateReportFormData>> getProductionRecords(@Query("machineId") String machineId,
                                                                     @Query("shiftId") String shiftId,
                                                                     @Query("startTime") String startTime,
                                                                     @Query("endTime") String endTime,
                                                                     @Query("titleId") String titleId,
                                                                     @Query("taskNo") String taskNo,
                                                                     @Query("currentPage") String currentPage);

    /**
     * API名称: 报工日志
     */
    @GET("highnet_cnc_produce_task/v1/cnc/GET/getReportProductionRecords")
    Observable<Response<List<CNC_ReportTaskRecordEntity>>> getReportProductionRecords(@Query("machineId") String machineId,
                                                                                      @Query("timeType") String timeType,
                                                                                      @Query("startTime") String startTime,
                                                                                      @Query("endTime") String endTime,
                                                                                      @Query("pageIndex") String pageIndex,
                                                                                      @Query("isReport") String isReport);

    /**
     * API名称: 四代数量
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/get4gMainStationInfo ")
    Observable<Response<UseRateReportFormData>> get4gMainStationInfo();

    /**
     * API名称: 获取程序云盘列表
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getProgramCloudDisk")
    Observable<Response<List<ProgramCloudPanEntity>>> getProgramCloudDisk(@Query("parentId") String parentId,
                                                                          @Query("page") String page,
                                                                          @Query("searchContent") String searchContent);

    /**
     * API名称: 任务单拆分
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/cnc/POST/taskSingleCut")
    Observable<Response<Object>> taskSingleCut(@Field("data") String data);

}
