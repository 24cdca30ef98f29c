package com.belnoria.xiaozhuge.data.api;

import com.belnoria.xiaozhuge.assembly.welsavan.model.ASSY_ListWelsaVanResult;
import com.belnoria.xiaozhuge.assembly.machinemanage.model.ASSY_DeviceListEntity;
import com.belnoria.xiaozhuge.assembly.machinemanage.model.ASSY_OtherDeviceDetailEntity;
import com.belnoria.xiaozhuge.assembly.machinemanage.model.ASSY_OtherDeviceEntity;
import com.belnoria.xiaozhuge.assembly.machinemanage.model.ASSY_ProductionLineDetailEntity;
import com.belnoria.xiaozhuge.assembly.machinemanage.model.ASSY_WorkCenterListEntity;
import com.belnoria.xiaozhuge.assembly.plan.model.ASSY_CalculationPlanDateEntity;
import com.belnoria.xiaozhuge.assembly.plan.model.ASSY_GetProcessTaskDetailsEntity;
import com.belnoria.xiaozhuge.assembly.plan.model.ASSY_PlanDetailEntity;
import com.belnoria.xiaozhuge.assembly.plan.model.ASSY_PlanListResult;
import com.belnoria.xiaozhuge.assembly.plan.model.ASSY_PlannedDistributionResult;
import com.belnoria.xiaozhuge.assembly.plan.model.ASSY_ProcessDetailEntity;
import com.belnoria.xiaozhuge.assembly.plan.model.ASSY_WorkCenterEntity;
import com.belnoria.xiaozhuge.assembly.quality.model.ASSY_GetQualityListResult;
import com.belnoria.xiaozhuge.assembly.quality.model.ASSY_ProcessListByTaskNoEntity;
import com.belnoria.xiaozhuge.assembly.quality.model.ASSY_QualityDetailsResult;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_CheckProcessEntity;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_EmploymentRecordsDetailsEntity;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_EmploymentRecordsEntity;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_MultiJobDetailsProductionInfoEntity;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_MultiReportRecordOfProduceEntity;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_ProcedureEntity;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_ReportRecordOfProduceEntity;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_ReportTaskRecordEntity;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_DowntimeRecordResult;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_GetMachineStopRecordListResult;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_GetShutdownScreeningResult;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_GetStopRecordListResult;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_MacIfStopNoEndEntity;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_StopDetailsResult;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_StopRainbowBarDataEntity;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_StopReasonResult;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_StopStartRecordEntity;
import com.belnoria.xiaozhuge.assembly.task.model.ASSY_HomeTaskDetailEntity;
import com.belnoria.xiaozhuge.assembly.task.model.ASSY_ParamItemEntity;
import com.belnoria.xiaozhuge.assembly.task.model.ASSY_TaskDetailEntity;
import com.belnoria.xiaozhuge.assembly.task.model.ASSY_WorkCenterMacListEntity;
import com.belnoria.xiaozhuge.cnc.procedure.model.GetTddocRouteListEntity;
import com.belnoria.xiaozhuge.cnc.procedure.model.ProcedureListEntity;
import com.belnoria.xiaozhuge.cnc.productmanage.model.CNC_ProductColorResult;
import com.belnoria.xiaozhuge.cnc.productmanage.model.CNC_ProductDetailsResult;
import com.belnoria.xiaozhuge.cnc.productmanage.model.CNC_ProductEntity;
import com.belnoria.xiaozhuge.cnc.productmanage.model.CNC_ProductGroupEntity;
import com.belnoria.xiaozhuge.cnc.task.model.AutoAuditStatusEntity;
import com.belnoria.xiaozhuge.cnc.task.model.AutomaticPlanNumberEntity;
import com.belnoria.xiaozhuge.cnc.task.model.CanDeleteTaskEntity;
import com.belnoria.xiaozhuge.cnc.task.model.HomeTaskDetailOptRecordEntity;
import com.belnoria.xiaozhuge.cnc.task.model.OnlyOneTaskOfPlanEntity;
import com.belnoria.xiaozhuge.cnc.task.model.TaskAssociatedDeviceStatusEntity;
import com.belnoria.xiaozhuge.cnc.task.model.TaskDetailEntity;
import com.belnoria.xiaozhuge.cnc.task.model.TaskListDynamicEntity;
import com.belnoria.xiaozhuge.data.api.entity.UseRateReportFormData;
import com.belnoria.xiaozhuge.data.api.model.GetAddDevicePermissionResult;
import com.belnoria.xiaozhuge.data.api.model.ListCustomerEntity;
import com.belnoria.xiaozhuge.data.api.model.ProcessDataResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialTaskEntity2;
import com.belnoria.xiaozhuge.module.qualityinspection.model.AddQualityInspectionResult;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 装配相关接口
 */
public interface AssembleApi {

    /**
     * (V1)汇报任务添加生产记录(缺少良品数)
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/assembly/POST/addNoRecordReportWork")
    Observable<Response<Object>> addNoRecordReportWork(@Field("reportData") String reportData,
                                                       @Field("entryMode") String entryMode);

    /**
     * (V1)添加质检记录
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/assembly/POST/qualityTypeIn")
    Observable<Response<Object>> qualityTypeIn(@Field("taskNo") String taskNo,
                                               @Field("processId") String processId,
                                               @Field("badData") String badData,
                                               @Field("shift") String shift,
                                               @Field("remarks") String remarks,
                                               @Field("newImages") String newImages,
                                               @Field("reportDate") String reportDate,
                                               @Field("inputMode") String inputMode,
                                               @Field("productWeight") String productWeight,
                                               @Field("qualityInspectionId") String qualityInspectionId,
                                               @Field("entryType") String entryType);

    /**
     * (V1)机台任务串行分切
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/assembly/POST/taskSingleCut")
    Observable<Response<Object>> taskSingleCut(@Field("data") String data);

    /**
     * (V2)修改任务信息
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v2/assembly/POST/editProduceTask")
    Observable<Response<Object>> editProduceTask(@Field("taskNo") String taskNo,
                                                 @Field("processTaskNo") String processTaskNo,
                                                 @Field("machineId") String machineId,
                                                 @Field("qty") String qty,
                                                 @Field("taskStartTime") String taskStartTime,
                                                 @Field("taskCompTime") String taskCompTime,
                                                 @Field("urgent") String urgent);

    /**
     * (V1)任务调换
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/assembly/POST/swopTask")
    Observable<Response<Object>> swapTask(@Field("oldTaskNo") String oldTaskNo,
                                          @Field("newTaskNo") String newTaskNo);

    /**
     * (V2)工序任务转任务
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v2/assembly/POST/allotTask")
    Observable<Response<Object>> allotTask(@Field("processTaskId") String processTaskId,
                                           @Field("machineId") String machineId,
                                           @Field("qty") String qty,
                                           @Field("taskStartTime") String taskStartTime,
                                           @Field("taskCompTime") String taskCompTime,
                                           @Field("urgent") String urgent,
                                           @Field("taskComments") String taskComments,
                                           @Field("needCut") String needCut);

    /**
     * (V2)转交任务
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v2/assembly/POST/transferProduceTask")
    Observable<Response<Object>> postAssemblyTransferTask(@Field("machineId") String machineId,
                                                          @Field("taskStartTime") String taskStartTime,
                                                          @Field("taskCompTime") String taskCompTime,
                                                          @Field("urgent") String urgent,
                                                          @Field("taskComments") String taskComments,
                                                          @Field("taskNo") String taskNo);

    /**
     * (v1)添加/取消异常标记
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/assembly/POST/taskAgainstCheck")
    Observable<Response<Object>> taskAgainstCheck(@Field("taskNo") String taskNo);

    /**
     * (v1)任务核对
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/assembly/POST/taskCheck")
    Observable<Response<Object>> taskCheck(@Field("taskNo") String taskNo);

    /**
     * (v1)任务转发
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/assembly/POST/taskForwarding")
    Observable<Response<Object>> taskForwarding(@Field("taskNo") String taskNo,
                                                @Field("targetMacId") String targetMacId,
                                                @Field("planStartTime") String planStartTime,
                                                @Field("plaFinishTime") String plaFinishTime,
                                                @Field("forwardNum") String forwardNum,
                                                @Field("programId") String programId,
                                                @Field("urgent") String urgent,
                                                @Field("taskComments") String taskComments,
                                                @Field("custom1") String custom1,
                                                @Field("custom2") String custom2,
                                                @Field("custom3") String custom3,
                                                @Field("custom4") String custom4,
                                                @Field("custom5") String custom5);

    /**
     * (v4)增加互联互通的产品
     */
    @FormUrlEncoded
    @POST("v4/assembly/POST/addProducts")
    Observable<Response<Object>> addProducts
    (@Field("images") String images, @Field("productNo") String productNo, @Field("productName") String productName,
     @Field("productType") String productType, @Field("spec") String spec, @Field("weight") String weight,
     @Field("materialId") String materialId, @Field("materialName") String materialName,
     @Field("tonerId") String tonerId, @Field("tonerName") String tonerName,
     @Field("processPrice") String processPrice, @Field("headWeight") String headWeight,
     @Field("flightsPartnum") String flightsPartnum, @Field("price") String price,
     @Field("tdDocRouteIds") String tdDocRouteIds, @Field("productColorName") String productColorName,
     @Field("remarks") String remarks, @Field("standardMolds") String standardMolds,
     @Field("pieceRate") String pieceRate, @Field("packageSpecQty") String packageSpecQty,
     @Field("packageSpecUnit") String packageSpecUnit, @Field("processType") String processType,
     @Field("tonnage") String tonnage, @Field("status") String status, @Field("groupId") String groupId,
     @Field("custom1") String custom1, @Field("custom2") String custom2, @Field("custom3") String custom3,
     @Field("custom4") String custom4, @Field("custom5") String custom5);

    /**
     * (v4)编辑产品
     */
    @FormUrlEncoded
    @POST("v4/assembly/POST/updateProductInfo")
    Observable<Response<Object>> updateProductInfo
    (@Field("productId") String productId, @Field("images") String images, @Field("productNo") String productNo,
     @Field("productName") String productName, @Field("cycletime") String cycletime,
     @Field("productType") String productType, @Field("spec") String spec, @Field("weight") String weight,
     @Field("materialId") String materialId, @Field("materialName") String materialName,
     @Field("tonerId") String tonerId, @Field("tonerName") String tonerName,
     @Field("processPrice") String processPrice, @Field("headWeight") String headWeight,
     @Field("flightsPartnum") String flightsPartnum, @Field("price") String price,
     @Field("moldIdList") String moldIdList, @Field("tdDocRouteIds") String tdDocRouteIds,
     @Field("productColorId") String productColorId, @Field("productColorName") String productColorName,
     @Field("remarks") String remarks, @Field("standardMolds") String standardMolds,
     @Field("pieceRate") String pieceRate, @Field("packageSpecQty") String packageSpecQty,
     @Field("packageSpecUnit") String packageSpecUnit, @Field("groupId") String groupId,
     @Field("custom1") String custom1, @Field("custom2") String custom2, @Field("custom3") String custom3,
     @Field("custom4") String custom4, @Field("custom5") String custom5);

    /**
     * (v4)删除产品
     */
    @FormUrlEncoded
    @POST("v4/assembly/POST/deleteProduct")
    Observable<Response<Object>> deleteProduct(@Field("productId") String productId);

    /**
     * (V1)检查是否可以拆分多个工序
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/assembly/POST/checkProcess")
    Observable<Response<ASSY_CheckProcessEntity>> checkProcess(@Field("productionRecordId") String productionRecordId,
                                                               @Field("reportData") String reportData,
                                                               @Field("entryMode") String entryMode,
                                                               @Field("taskNo") String taskNo);

    /**
     * (V1)生产汇报提交
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/assembly/POST/addReportingWork")
    Observable<Response<Object>> addReportingWork(@Field("productionRecordId") String productionRecordId,
                                                  @Field("reportData") String reportData,
                                                  @Field("entryMode") String entryMode);

    /**
     * (v1)编辑生产记录
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/assembly/POST/editReportingWork")
    Observable<Response<Object>> editReportingWork(@Field("qtyEligible") String qtyEligible,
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
                                                   @Field("custom") String custom,
                                                   @Field("processId") String processId,
                                                   @Field("processName") String processName,
                                                   @Field("productWeight") String productWeight,
                                                   @Field("standardWeight") String standardWeight,
                                                   @Field("defectiveWeight") String defectiveWeight);

    /**
     * (v1)删除生产记录
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/assembly/POST/deleteEntryRecord")
    Observable<Response<Object>> deleteEntryRecord(@Field("recordId") String recordId);


    /**
     * (v1)挂起任务
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/assembly/POST/hangUpTask")
    Observable<Response<Object>> hangUpTask(@Field("taskNo") String taskNo,
                                            @Field("reason") String reason);

    /**
     * (V1)结束任务
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/assembly/POST/endTask")
    Observable<Response<Object>> endTask(@Field("taskNo") String taskNo);

    /**
     * (v1)任务单撤销
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/assembly/POST/taskSheetRevocation")
    Observable<Response<Object>> taskSheetRevocation(@Field("taskNo") String taskNo);

    /**
     * (v3)添加多台机台
     */
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v3/assembly/POST/addMonitorDevice")
    Observable<Response<Object>> addMonitorDevice(
            @Field("images") String images,
            @Field("machineName") String machineName,
            @Field("workCenterId") String workCenterId,
            @Field("machineSN") String machineSN,
            @Field("statusMachineId") String statusMachineId,
            @Field("serialNumber") String serialNumber,
            @Field("machineType") String machineType,
            @Field("site") String site,
            @Field("workShop") String workShop,
            @Field("supplier") String supplier,
            @Field("supplierContact") String supplierContact,
            @Field("produceDate") String produceDate,
            @Field("purchaseDate") String purchaseDate,
            @Field("showOrder") String showOrder,
            @Field("stopSign") String stopSign,
            @Field("groupId") String groupId,
            @Field("comments") String comments,
            @Field("custom1") String custom1,
            @Field("custom2") String custom2,
            @Field("custom3") String custom3,
            @Field("custom4") String custom4,
            @Field("custom5") String custom5,
            @Field("stateFountain") String stateFountain,
            @Field("workJudgeInterval") String workJudgeInterval);

    /**
     * (v3)编辑多台机台
     */
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v3/assembly/POST/updateMonitorDevice")
    Observable<Response<Object>> updateMonitorDevice(@Field("machineId") String machineId,
                                                     @Field("images") String images,
                                                     @Field("machineName") String machineName,
                                                     @Field("workCenterId") String workCenterId,
                                                     @Field("machineSN") String machineSN,
                                                     @Field("statusMachineId") String statusMachineId,
                                                     @Field("serialNumber") String serialNumber,
                                                     @Field("machineType") String machineType,
                                                     @Field("site") String site,
                                                     @Field("workShop") String workShop,
                                                     @Field("supplier") String supplier,
                                                     @Field("supplierContact") String supplierContact,
                                                     @Field("produceDate") String produceDate,
                                                     @Field("purchaseDate") String purchaseDate,
                                                     @Field("showOrder") String showOrder,
                                                     @Field("stopSign") String stopSign,
                                                     @Field("groupId") String groupId,
                                                     @Field("comments") String comments,
                                                     @Field("custom1") String custom1,
                                                     @Field("custom2") String custom2,
                                                     @Field("custom3") String custom3,
                                                     @Field("custom4") String custom4,
                                                     @Field("custom5") String custom5,
                                                     @Field("stateFountain") String stateFountain,
                                                     @Field("workJudgeInterval") String workJudgeInterval);

    /**
     * (v2)删除多台机台
     */
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v2/assembly/POST/deleteMonitorDevice")
    Observable<Response<Object>> deleteMonitorDevice(@Field("machineId") String machineId);

    /**
     * (v2)添加机台
     */
    @FormUrlEncoded
    @POST("v2/POST/addAssemblyOtherDevices")
    Observable<Response<Object>> addAssemblyOtherDevices
    (@Field("images") String images, @Field("machineName") String machineName, @Field("machineSN") String machineSN,
     @Field("online") String online, @Field("connectWay") String connectWay, @Field("pickCardId") String pickCardId,
     @Field("isFourG") String isFourG, @Field("stationCode") String stationCode, @Field("machineType") String machineType,
     @Field("site") String site, @Field("workShop") String workShop, @Field("supplier") String supplier,
     @Field("supplierContact") String supplierContact, @Field("produceDate") String produceDate,
     @Field("purchaseDate") String purchaseDate, @Field("showOrder") String showOrder, @Field("stopSign") String stopSign,
     @Field("groupId") String groupId, @Field("comments") String comments, @Field("custom1") String custom1,
     @Field("custom2") String custom2, @Field("custom3") String custom3, @Field("custom4") String custom4,
     @Field("custom5") String custom5);

    /**
     * (v2)编辑机台
     */
    @FormUrlEncoded
    @POST("v2/POST/updateAssemblyOtherDevice")
    Observable<Response<Object>> updateAssemblyOtherDevice
    (@Field("machineId") String machineId, @Field("images") String images, @Field("machineName") String machineName,
     @Field("machineSN") String machineSN, @Field("online") String online, @Field("connectWay") String connectWay,
     @Field("pickCardId") String pickCardId, @Field("isFourG") String isFourG, @Field("stationCode") String stationCode,
     @Field("machineType") String machineType, @Field("site") String site, @Field("workShop") String workShop,
     @Field("supplier") String supplier, @Field("supplierContact") String supplierContact,
     @Field("produceDate") String produceDate, @Field("purchaseDate") String purchaseDate,
     @Field("showOrder") String showOrder, @Field("stopSign") String stopSign, @Field("groupId") String groupId,
     @Field("comments") String comments, @Field("custom1") String custom1, @Field("custom2") String custom2,
     @Field("custom3") String custom3, @Field("custom4") String custom4, @Field("custom5") String custom5);

    /**
     * (v2)删除机台
     */
    @FormUrlEncoded
    @POST("v2/POST/deleteAssemblyOtherDevice")
    Observable<Response<Object>> deleteAssemblyOtherDevice(@Field("machineId") String macId);

    /**
     * (v2)编辑生产计划
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v2/assembly/POST/editProducePlan")
    Observable<Response<Object>> editProducePlan(
            @Field("planId") String planId,
            @Field("planNo") String planNo,
            @Field("qty") String qty,
            @Field("planStartDate") String planStartDate,
            @Field("planFinishDate") String planFinishDate,
            @Field("urgent") String urgent,
            @Field("orderNo") String orderNo,
            @Field("customerName") String customerName,
            @Field("productColor") String productColor,
            @Field("spec") String spec,
            @Field("comments") String comments,
            @Field("processRouteId") String processRouteId,
            @Field("option1") String option1,
            @Field("option2") String option2,
            @Field("option3") String option3,
            @Field("option4") String option4,
            @Field("option5") String option5);

    /**
     * (v1)编辑不良品信息
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/assembly/POST/editBadProductDetail")
    Observable<Response<Object>> editBadProductDetail(
            @Field("recordId") String recordId,
            @Field("badReasonId") String badReasonId,
            @Field("badNumber") String badNumber,
            @Field("productionDate") String productionDate,
            @Field("shiftId") String shiftId,
            @Field("note") String note,
            @Field("uniqueProductCode") String uniqueProductCode,
            @Field("imgs") String imgs);

    /**
     * (v1)删除不良品
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/assembly/POST/deleteBadRecord")
    Observable<Response<Object>> deleteBadRecord(@Field("recordId") String recordId);

    /**
     * (v1)删除任务
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/assembly/POST/deleteTask")
    Observable<Response<Object>> deleteTask(@Field("taskNo") String taskNo,
                                            @Field("deletePlan") String deletePlan);

    /**
     * (v1)填写停机原因
     */
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v1/assembly/POST/fillOutTheReasonsForDowntime")
    Observable<Response<Object>> fillOutTheReasonsForDowntime(@Field("reasonId") String reasonId,
                                                              @Field("note") String note,
                                                              @Field("recordId") String recordId);

    /**
     * (v1)删除工序任务
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/assembly/POST/deleteProcessTask")
    Observable<Response<Object>> deleteProcessTask(@Field("processTaskId") String processTaskId);

    /**
     * (v2)编辑工序任务
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v2/assembly/POST/editProcessTask")
    Observable<Response<Object>> editProcessTask(
            @Field("processTaskId") String processTaskId,
            @Field("processTaskNo") String processTaskNo,
            @Field("qty") String qty,
            @Field("planStartDate") String planStartDate,
            @Field("planFinishDate") String planFinishDate,
            @Field("urgent") String urgent,
            @Field("comments") String comments);
    /**
     * (v1)计划是否仅一个任务
     */
    @GET("highnet_cnc_produce_task/v1/assembly/GET/isOnlyOneTaskOfPlan")
    Observable<Response<OnlyOneTaskOfPlanEntity>> isOnlyOneTaskOfPlan(
            @Query("taskNo") String taskNo);

    /**
     * (v2)添加生产计划
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v2/assembly/POST/addProducePlan")
    Observable<Response<ASSY_PlanDetailEntity>> addProducePlan(
            @Field("planNo") String planNo,
            @Field("qty") String qty,
            @Field("partId") String partId,
            @Field("processRouteId") String processRouteId,
            @Field("planStartDate") String planStartDate,
            @Field("planFinishDate") String planFinishDate,
            @Field("urgent") String urgent,
            @Field("orderNo") String orderNo,
            @Field("customerName") String customerName,
            @Field("productColor") String productColor,
            @Field("spec") String spec,
            @Field("comments") String comments,
            @Field("option1") String option1,
            @Field("option2") String option2,
            @Field("option3") String option3,
            @Field("option4") String option4,
            @Field("option5") String option5);

    /**
     * (v1)删除生产计划
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/assembly/POST/deletePlan")
    Observable<Response<Object>> deletePlan(@Field("planId") String planId);

    /**
     * (v1)查询任务单是否可以删除
     */
    @GET("highnet_cnc_produce_task/v1/assembly/GET/judgeWhetherTaskListCanBeDeleted")
    Observable<Response<CanDeleteTaskEntity>> getIsCanDeleteTask(@Query("taskNo") String taskNo);

    /**
     * (v1)机台任务操作记录
     */
    @GET("highnet_cnc_produce_task/v1/assembly/GET/taskSingleOperationRecord")
    Observable<Response<List<HomeTaskDetailOptRecordEntity>>> taskDetailsOptRecords(@Query("taskNo") String taskNo);

    /**
     * (v1)报工审核
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/assembly/POST/reportToWorkCheck")
    Observable<Response<Object>> reportToWorkCheck(@Field("recordId") String recordId,
                                                   @Field("remark") String remark,
                                                   @Field("pass") String pass);

    /**
     * (v1)查报工记录详情
     */
    @GET("highnet_cnc_produce_task/v1/assembly/GET/getEmploymentRecordsDetails")
    Observable<Response<ASSY_EmploymentRecordsDetailsEntity>> getEmploymentRecordsDetails(@Query("recordId") String recordId);

    /**
     * (v1)查报工记录
     */
    @GET("highnet_cnc_produce_task/v1/assembly/GET/getEmploymentRecords")
    Observable<Response<ASSY_EmploymentRecordsEntity>> getEmploymentRecords(@Query("startTime") String startTime,
                                                                            @Query("endTime") String endTime,
                                                                            @Query("reportingType") String reportingType,
                                                                            @Query("pageIndex") String pageIndex,
                                                                            @Query("searchContent") String searchContent,
                                                                            @Query("machineId") String machineId);

    /**
     * (v1)报工反审核
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/assembly/POST/ReportToWorkCounterAudit")
    Observable<Response<Object>> reportToWorkCounterAudit(@Field("recordId") String recordId,
                                                          @Field("remark") String remark);

    /**
     * (v2)查计划单
     */
    @GET("highnet_cnc_produce_task/v2/assembly/GET/getPlanById")
    Observable<Response<ASSY_PlanDetailEntity>> getPlanById(@Query("planId") String planId);

    /**
     * (v2)生产计划分配列表
     */
    @GET("highnet_cnc_produce_task/v2/assembly/GET/getProcessTaskByPlanId")
    Observable<Response<List<ASSY_PlannedDistributionResult>>> getProcessTaskByPlanId(@Query("planId") String planId);

    /**
     * (v2)查工序任务
     */
    @GET("highnet_cnc_produce_task/v2/assembly/GET/getProcessTaskById")
    Observable<Response<ASSY_ProcessDetailEntity>> getProcessTaskById(@Query("processTaskId") String processTaskId);

    /**
     * (v2)计算计划预计完成时间(返回结束时间)
     */
    @GET("highnet_cnc_produce_task/v2/assembly/GET/calculatePlanFinishDate")
    Observable<Response<ASSY_CalculationPlanDateEntity>> calculatePlanFinishDate(
            @Query("processRouteId") String processRouteId,
            @Query("processTaskId") String processTaskId,
            @Query("qty") String qty,
            @Query("planStartDate") String planStartDate,
            @Query("workCenterMergeId") String workCenterMergeId);

    /**
     * (v1)可下发设备
     */
    @GET("highnet_cnc_produce_task/v1/assembly/GET/getTaskAssociatedDeviceStatus")
    Observable<Response<List<TaskAssociatedDeviceStatusEntity>>> getTaskAssociatedDeviceStatus(
            @Query("taskNo") String taskNo);

    /**
     * (v2)查关联机台详情
     */
    @GET("v2/GET/getAssemblyOtherDeviceDetail")
    Observable<Response<ASSY_OtherDeviceDetailEntity>> getAssemblyOtherDeviceDetail(@Query("machineId") String machineId);


    /**
     * (v1)工序质检
     */
    @FormUrlEncoded
    @POST("kq_cnc_product_inspection/v1/assembly/POST/addInspectionOrFirstInspection")
    Observable<Response<AddQualityInspectionResult>> addInspectionOrFirstInspection(
            @Field("taskNo") String taskNo,
            @Field("inspectionType") String inspectionType,
            @Field("forWho") String forWho,
            @Field("templateId") String templateId,
            @Field("lastTemplateId") String lastTemplateId,
            @Field("processId") String processId);

    /**
     * (v2)添加计划单及工序任务
     */
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v2/assembly/POST/addProducePlanAndTask")
    Observable<Response<Object>> addProducePlanAndTask(
            @Field("planNo") String planNo,
            @Field("qty") String qty,
            @Field("productName") String productName,
            @Field("partId") String partId,
            @Field("processRouteId") String processRouteId,
            @Field("planStartDate") String planStartDate,
            @Field("planFinishDate") String planFinishDate,
            @Field("urgent") String urgent,
            @Field("orderNo") String orderNo,
            @Field("customerName") String customerName,
            @Field("productColor") String productColor,
            @Field("materialId") String materialId,
            @Field("materialName") String materialName,
            @Field("spec") String spec,
            @Field("comments") String comments,
            @Field("option1") String option1,
            @Field("option2") String option2,
            @Field("option3") String option3,
            @Field("option4") String option4,
            @Field("option5") String option5,
            @Field("processList") String processList);

    /**
     * (v1)查停机记录列表
     */
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getStopRecordList")
    Observable<Response<List<ASSY_GetStopRecordListResult>>> getStopRecordList(@Query("macId") String macId);

    /**
     * (v1)机台停机记录列表
     */
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getMachineStopRecordList")
    Observable<Response<List<ASSY_GetMachineStopRecordListResult>>> getMachineStopRecordList(@Query("indexPage") String indexPage, @Query("machineId") String machineId);

    /**
     * (v1)查报工机台
     */
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getWorkMachineList")
    Observable<Response<List<ASSY_WorkCenterMacListEntity>>> getWorkMachineList(@Query("macId") String macId);

    /**
     * (v3)查代办任务详情
     */
    @GET("highnet_cnc_produce_task/v3/assembly/GET/taskDetailsDetails")
    Observable<Response<ASSY_HomeTaskDetailEntity>> taskDetailsDetails(@Query("taskNo") String taskNo);

    /**
     * (v2)实时详情数据
     */
    @GET("highnet_cnc_info_manage/v2/assembly/GET/getMachineAssyData")
    Observable<Response<List<ASSY_ParamItemEntity>>> getMachineAssyData(@Query("macid") String macId, @Query("taskno") String taskNo);

    /**
     * (v1)获取添加设备权限
     */
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getAddDevicePermission")
    Observable<Response<GetAddDevicePermissionResult>> getAddDevicePermission();

    /**
     * (V2)获取机台列表
     */
    @GET("highnet_cnc_info_manage/v2/assembly/GET/getDeviceList")
    Observable<Response<ASSY_DeviceListEntity>> getDeviceList();

    /**
     * (v1)指定时间段的节拍停机记录
     */
    @GET("highnet_cnc_info_manage/v1/assembly/GET/downtimeRecord")
    Observable<Response<List<ASSY_DowntimeRecordResult>>> downtimeRecord(@Query("timeType") String timeType,
                                                                         @Query("startTime") String startTime,
                                                                         @Query("endTime") String endTime,
                                                                         @Query("page") String page,
                                                                         @Query("macId") String macId);


    /**
     * (v1)查报工记录任务汇报
     */
    @GET("highnet_cnc_produce_task/v1/assembly/GET/getReportProductionRecords")
    Observable<Response<List<ASSY_ReportTaskRecordEntity>>> getReportProductionRecords(
            @Query("machineId") String machineId,
            @Query("timeType") String timeType,
            @Query("startTime") String startTime,
            @Query("endTime") String endTime,
            @Query("pageIndex") String pageIndex,
            @Query("isReport") String isReport);

    /**
     * (v1)查质量记录
     */
    @GET("highnet_cnc_produce_task/v1/assembly/GET/getQualityList")
    Observable<Response<ASSY_GetQualityListResult>> getQualityList(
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
     * (v1)查质量详单
     */
    @GET("highnet_cnc_produce_task/v1/assembly/GET/qualityDetails")
    Observable<Response<ASSY_QualityDetailsResult>> qualityDetails(@Query("rejectsId") String rejectsId);

    /**
     * (v1)停机总览
     */
    @GET("highnet_cnc_info_manage/v1/assembly/GET/stopRainbowBarData")
    Observable<Response<ASSY_StopRainbowBarDataEntity>> stopRainbowBarData(@Query("machineId") String machineId,
                                                                           @Query("timeType") String timeType,
                                                                           @Query("customStartTime") String customStartTime,
                                                                           @Query("customEndTime") String customEndTime);

    /**
     * (v1)报警记录
     */
    @GET("highnet_cnc_device_data_handle/v1/assembly/GET/listWelsaVan")
    Observable<Response<List<ASSY_ListWelsaVanResult>>> listWelsaVan(@Query("machineId") String machineId,
                                                                              @Query("startTime") String startTime,
                                                                              @Query("endTime") String endTime,
                                                                              @Query("page") String page);

    /**
     * (v1)停机详情
     */
    @GET("highnet_cnc_info_manage/v1/assembly/GET/stopDetails")
    Observable<Response<ASSY_StopDetailsResult>> stopDetails(@Query("downtimeId") String downtimeId);

    /**
     * (v1)停机筛查
     */
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getShutdownScreening")
    Observable<Response<ASSY_GetShutdownScreeningResult>> getShutdownScreening();

    /**
     * (v1)手动停机详情
     */
    @GET("highnet_cnc_info_manage/v1/assembly/GET/handStopDetails")
    Observable<Response<ASSY_StopDetailsResult>> handStopDetails(@Query("downtimeId") String downtimeId);

    /**
     * (v1)停机筛查编辑
     */
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v1/assembly/POST/shutdownScreening")
    Observable<Response<Object>> shutdownScreening(@Field("showDefault") String showDefault,
                                                   @Field("stopReasonIds") String stopReasonIds,
                                                   @Field("stopDuration") String stopDuration,
                                                   @Field("isItNecessary") String isItNecessary,
                                                   @Field("timeUnit") String timeUnit,
                                                   @Field("judgeSymbol") String judgeSymbol);

    /**
     * (v1)获取自动审核状态
     */
    @GET("highnet_cnc_produce_task/v1/assembly/GET/getAutoAuditStatus")
    Observable<Response<AutoAuditStatusEntity>> getAutoAuditStatus();

    /**
     * (v1)系统配置-获取所有的停机原因
     */
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getAllTheReasonsForDowntime")
    Observable<Response<List<ASSY_StopReasonResult>>> getAllTheReasonsForDowntime();


    /**
     * (v1)正在运行机台实时详单
     */
    @GET("highnet_cnc_produce_task/v1/assembly/GET/getAllMacTaskListDynamic")
    Observable<Response<TaskListDynamicEntity>> getAllMacTaskListDynamic(@Query("showType") String showType,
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
     * (v1)物料绑定用的机台任务列表
     */
    @GET("highnet_cnc_produce_task/v1/assembly/GET/getAllMacTaskListDynamicForMaterial")
    Observable<Response<TaskListDynamicEntity>> getAllMacTaskListDynamicForMaterial(@Query("showType") String showType,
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
     * (v3)关联机台列表
     */
    @GET("highnet_cnc_info_manage/v3/assembly/GET/getRelationMachineList")
    Observable<Response<List<ASSY_OtherDeviceEntity>>> getRelationMachineList();

    /**
     * (v4)系统配置----查看产品
     */
    @GET("v4/assembly/GET/getProductList")
    Observable<Response<List<CNC_ProductEntity>>> getProductList(@Query("updateTime") String updateTime);


    /**
     * (v1)获取流程卡列表
     */
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getTddocRouteList")
    Observable<Response<List<GetTddocRouteListEntity>>> getTddocRouteList(@Query("productId") String productId,
                                                                          @Query("examFilter") String examFilter);

    /**
     * (v1)查看流程卡
     */
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getProcedureList")
    Observable<Response<List<ProcedureListEntity>>> getProcedureList(@Query("tdDocRouteId") String tdDocRouteId);

    /**
     * (v1)获取报工各个下拉列表数据（次品，上一工序）
     */
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getProcessDataList")
    Observable<Response<List<ProcessDataResult>>> getProcessDataList(@Query("taskNo") String taskNo);

    /**
     * (v1)查产线
     */
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getWorkCenterList")
    Observable<Response<List<ASSY_WorkCenterListEntity>>> getWorkCenterList();

    /**
     * (v1)查产线下的设备
     */
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getDeviceListChoose")
    Observable<Response<ASSY_DeviceListEntity>> getDeviceListChoose(@Query("workCenterId") String workCenterId, @Query("machineId") String machineId);

    /**
     * (v1)按流程卡查产线
     */
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getWorkCenterByTdDocId")
    Observable<Response<List<ASSY_WorkCenterEntity>>> getWorkCenterByTdDocId(@Query("tdDocId") String tdDocId);

    /**
     * (v3)工序过站记录
     */
    @GET("highnet_cnc_info_manage/v3/GET/getProPassRecords")
    Observable<Response<UseRateReportFormData>> getProPassRecords(@Query("taskNo") String taskNo,
                                                                  @Query("processId") String processId,
                                                                  @Query("pageIndex") String pageIndex);


    /**
     * (v1)质检管理单次质检中列表
     */
    @GET("kq_cnc_product_inspection/v1/assembly/GET/listProcessByTaskNo")
    Observable<Response<List<ASSY_ProcedureEntity>>> listProcessByTaskNo(@Query("taskNo") String taskNo,
                                                                         @Query("checkedOutType") int checkedOutType);

    /**
     * (v1)报工-查重复报工
     */
    @GET("highnet_cnc_produce_task/v1/assembly/GET/getMultiReportRecordOfProduce")
    Observable<Response<List<ASSY_MultiReportRecordOfProduceEntity>>> getMultiReportRecordOfProduce(@Query("recordId") String recordId);

    /**
     * (v1)报工-查不重复报工
     */
    @GET("highnet_cnc_produce_task/v1/assembly/GET/getReportRecordOfProduce")
    Observable<Response<List<ASSY_ReportRecordOfProduceEntity>>> getReportRecordOfProduce(@Query("recordId") String recordId);

    /**
     * (v1)所有生产记录
     */
    @GET("highnet_cnc_produce_task/v1/assembly/GET/getProductionRecords")
    Observable<Response<UseRateReportFormData>> getProductionRecords(@Query("machineId") String machineId,
                                                                     @Query("shiftId") String shiftId,
                                                                     @Query("startTime") String startTime,
                                                                     @Query("endTime") String endTime,
                                                                     @Query("titleId") String titleId,
                                                                     @Query("taskNo") String taskNo,
                                                                     @Query("currentPage") String currentPage);

    /**
     * (v1)机床判断是否有未结束的停机
     */
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getMacIfStopNoEnd")
    Observable<Response<ASSY_MacIfStopNoEndEntity>> getMacIfStopNoEnd(@Query("macId") String macId);

    /**
     * (v2)机床判断是否有未结束的停机
     */
    @GET("highnet_cnc_info_manage/v2/assembly/GET/getMacIfStopNoEnd")
    Observable<Response<ASSY_MacIfStopNoEndEntity>> getMacIfStopNoEndForMulti(@Query("macId") String macId);

    /**
     * (v4)查产品详情
     */
    @GET("v4/assembly/GET/productDetails")
    Observable<Response<CNC_ProductDetailsResult>> productDetails(@Query("productId") String productId);

    /**
     * (v1)查任务停机原因
     */
    @GET("highnet_cnc_produce_task/v1/assembly/GET/findStopReason")
    Observable<Response<String>> findStopReason(@Query("taskNo") String taskNo);

    /**
     * (v2)查机台当前任务单
     */
    @GET("highnet_cnc_produce_task/v2/assembly/GET/getProduceTaskById")
    Observable<Response<ASSY_TaskDetailEntity>> getProduceTaskById(@Query("taskNo") String taskNo);

    /**
     *(v2)开始停机(多机台)
     */
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v2/assembly/POST/stopStartRecord")
    Observable<Response<List<ASSY_StopStartRecordEntity>>> stopStartRecordForMulti(@Field("machineId") String machineId,
                                                                                   @Field("stopReasonId") String stopReasonId,
                                                                                   @Field("remark") String remark);

    /**
     * (v1)开始停机
     */
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v1/assembly/POST/stopStartRecord")
    Observable<Response<ASSY_StopStartRecordEntity>> stopStartRecord(@Field("machineId") String machineId,
                                                                     @Field("stopReasonId") String stopReasonId,
                                                                     @Field("remark") String remark);

    /**
     * (v1)结束停机
     */
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v1/assembly/POST/stopEndRecord")
    Observable<Response<Object>> stopEndRecord(@Field("stopId") String stopId,
                                               @Field("machineId") String machineId);

    /**
     * (v4)查产品颜色是否存在
     */
    @GET("v4/assembly/GET/getColorTheProductAssociation")
    Observable<Response<CNC_ProductColorResult>> getColorTheProductAssociation(@Query("productId") String productId);

    /**
     * (v1)展示自动生产计划号
     */
    @GET("highnet_cnc_produce_task/v1/assembly/GET/getAutomaticPlanNumber")
    Observable<Response<List<AutomaticPlanNumberEntity>>> getAutomaticPlanNumber(@Query("isDefault") String isDefault);

    /**
     * (v1)查任务单详情
     */
    @GET("highnet_cnc_produce_task/v1/assembly/GET/getTaskDetailInfo")
    Observable<Response<TaskDetailEntity>> getTaskDetailInfo(@Query("taskNo") String taskNo);

    /**
     * (v1)查任务单详情(物料对应条码)
     */
    @GET("highnet_cnc_produce_task/v1/assembly/GET/getTaskDetailInfoByPartCode")
    Observable<Response<MaterialTaskEntity2>> getTaskDetailInfoByPartCode(@Query("partCode") String partCode);

    /**
     * (v1)展示客户列表
     */
    @GET("highnet_cnc_produce_task/v1/assembly/GET/listCustomer")
    Observable<Response<List<ListCustomerEntity>>> listCustomer(@Query("partId") String partId);


    /**
     * (v1)报工任务信息
     */
    @GET("highnet_cnc_produce_task/v1/assembly/GET/getJobDetailsProductionInfo")
    Observable<Response<ASSY_ReportTaskRecordEntity>> getJobDetailsProductionInfo(@Query("productionRecordId") String productionRecordId);

    /**
     * (v1)报工-查可以分割的工序
     */
    @GET("highnet_cnc_produce_task/v1/assembly/GET/getMultiJobDetailsProductionInfo")
    Observable<Response<List<ASSY_MultiJobDetailsProductionInfoEntity>>> getMultiJobDetailsProductionInfo(@Query("productionRecordId") String productionRecordId);

    /**
     * (v1)报工-按任务单查工序列表
     */
    @GET("highnet_cnc_produce_task/v1/assembly/GET/listProcessByTaskNo")
    Observable<Response<List<ASSY_ProcedureEntity>>> listReportProcessByTaskNo(@Query("taskNo") String taskNo);

    /**
     * (v1)一键拆分最后一道工序list
     */
    @GET("highnet_cnc_produce_task/v1/assembly/GET/getProcessListByTaskNo")
    Observable<Response<List<ASSY_ProcessListByTaskNoEntity>>> getProcessListByTaskNo(@Query("taskNo") String taskNo);

    /**
     * (v1)计划列表
     */
    @GET("highnet_cnc_produce_task/v1/assembly/GET/planList")
    Observable<Response<List<ASSY_PlanListResult>>> planList(@Query("state") String state,
                                                             @Query("startDate") String startDate,
                                                             @Query("searchContent") String searchContent,
                                                             @Query("endDate") String endDate,
                                                             @Query("pageIndex") String pageIndex,
                                                             @Query("mode") String mode);


    /**
     * (v1)工序任务详情
     */
    @GET("highnet_cnc_produce_task/v1/assembly/GET/getProcessTaskDetails")
    Observable<Response<ASSY_GetProcessTaskDetailsEntity>> getProcessTaskDetails(@Query("processTaskId") String processTaskId);

    /**
     * (v4)产品分组列表
     */
    @GET("v4/assembly/GET/getProductGroupList")
    Observable<Response<List<CNC_ProductGroupEntity>>> getProductGroupList();

    /**
     * (v4)按分组查产品列表
     */
    @GET("v4/assembly/GET/getProductListByGroupId")
    Observable<Response<List<CNC_ProductEntity>>> getProductListByGroupId(@Query("groupId") String groupId);

    /**
     * (v3)监控设备详情
     */
    @GET("highnet_cnc_info_manage/v3/assembly/GET/getMonitorDeviceDetail")
    Observable<Response<ASSY_ProductionLineDetailEntity>> getMonitorDeviceDetail(@Query("machineId") String machineId);

}
