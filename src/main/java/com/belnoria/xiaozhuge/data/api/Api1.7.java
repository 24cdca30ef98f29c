package com.belnoria.xiaozhuge.data.api;
import com.belnoria.xiaozhuge.data.api.entity.ReportAppSortEntity;
import com.belnoria.xiaozhuge.data.api.entity.ScanDeviceDetailEntity;
import com.belnoria.xiaozhuge.data.api.entity.ScanMoldDetailEntity;
import com.belnoria.xiaozhuge.data.api.entity.ServerAddressNewEntity;
import com.belnoria.xiaozhuge.data.api.entity.UseRateReportFormData;
import com.belnoria.xiaozhuge.data.api.model.GetReportProductionRecordsEntity;
import com.belnoria.xiaozhuge.data.api.model.GetSmartClassificationResult;
import com.belnoria.xiaozhuge.data.api.model.MaterialReceiveNoEntity;
import com.belnoria.xiaozhuge.data.api.model.ProcessDataResult;
import com.belnoria.xiaozhuge.data.api.model.ProcessQtyEntity;
import com.belnoria.xiaozhuge.data.api.model.ProductListOfMoldEntity;
import com.belnoria.xiaozhuge.data.api.model.PushMsgDetailResult;
import com.belnoria.xiaozhuge.data.api.model.PushMsgGroupResult;
import com.belnoria.xiaozhuge.data.api.model.PushMsgNotReadCountResult;
import com.belnoria.xiaozhuge.data.api.model.PushMsgUnderGroup;
import com.belnoria.xiaozhuge.data.api.model.QtyTaskListFirstChecksResult;
import com.belnoria.xiaozhuge.data.api.model.ReportTotalDataResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.ServerBackupBoxDataFlowStatusResult;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.model.WorkArtCloudFolderResult;
import com.belnoria.xiaozhuge.data.api.model.WorkArtCloudResult;
import com.belnoria.xiaozhuge.data.api.model.WorkArtRecentUploadResult;
import com.belnoria.xiaozhuge.module.cloudpan.model.UploadFileOfTaskResult;
import com.belnoria.xiaozhuge.module.cloudpan.model.WorkFileDetailResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldWaitFixListResult;
import com.belnoria.xiaozhuge.module.machinedetail.model.GetShutdownOperableInfoEntity;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MoldMaintenancePreResult;
import com.belnoria.xiaozhuge.module.maintenance.sparepart.model.AddSparePartEntity;
import com.belnoria.xiaozhuge.module.maintenance.sparepart.model.SparePartGroupEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialReceiveDetailForUserEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialReceiveForPrepareAddEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialReceiveForPrepareInfoAddEntity;
import com.belnoria.xiaozhuge.module.norroto.model.NorroToDetailEntity;
import com.belnoria.xiaozhuge.module.norroto.model.NorroToListEntity;
import com.belnoria.xiaozhuge.module.monitoralarm.model.MonitorAlarmQtyResult;
import com.belnoria.xiaozhuge.module.planreport.model.GetProductPlanNumberRankingEntity;
import com.belnoria.xiaozhuge.module.planreport.model.GetProductPlanQtyRankingEntity;
import com.belnoria.xiaozhuge.module.processflow.model.ProcessingFlowDetailResult;
import com.belnoria.xiaozhuge.module.processflow.model.ProcessingFlowDoneResult;
import com.belnoria.xiaozhuge.module.processflow.model.ProcessingFlowWaitResult;
import com.belnoria.xiaozhuge.module.producerecord.model.GetProductionReportSortEntity;
import com.belnoria.xiaozhuge.module.producereport.model.ProduceReportEntity;
import com.belnoria.xiaozhuge.module.producereport.model.ProductReportEntity;
import com.belnoria.xiaozhuge.module.productmanage.model.ProductEntity;
import com.belnoria.xiaozhuge.module.productmanage.model.ProductGroupEntity;
import com.belnoria.xiaozhuge.module.quality.model.GetProduceDefectiveEntryModeEntity;
import com.belnoria.xiaozhuge.module.quality.model.GetQualityListResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityFirstInspectionListResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionItemDetailResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionItemEntity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionListEndCheckEntity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionListEndResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionListIngResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionListPreResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityOtherInspectionListResult;
import com.belnoria.xiaozhuge.module.qualityreport.model.ProductSortEntity;
import com.belnoria.xiaozhuge.module.qualityreport.model.QualityReportSettingResult;
import com.belnoria.xiaozhuge.module.qualityreport.model.ReasonSortEntity;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportCustomDataEntity;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportRecordOfProduceResult;
import com.belnoria.xiaozhuge.module.stop.model.GetShutdownScreeningResult;
import com.belnoria.xiaozhuge.module.testmold.model.StatusCount;

import io.reactivex.rxjava3.core.o_2;

import java.util.List;
import retrofit2.http.GET;
import retrofit2.http.Query;

// Retrofit HTTP GET endpoints for process flows, products, quality inspection,
// material receiving and returns, production reports, push messages, and scan
// and spare-part lookups.
public interface Api1 {

    /**
     * 获取开机屏显
     * */
    @GET("v2/GET/getShutdownScreening")
    o_2<Response<GetShutdownScreeningResult>> getShutdownScreening(@Query("key") String key);

    /*----------------------------------------我是分隔线-------------------------------------------*/

    /**
     * 获取开机前操作信息
     * */
    @GET("changeMold/v1/GET/getShutdownOperableInfo")
    o_2<Response<GetShutdownOperableInfoEntity>> getShutdownOperableInfo(@Query("key") String key, @Query("deviceId") String deviceId);

    /*----------------------------------------我是分隔线-------------------------------------------*/

    /**
     * 扫描获取设备信息
     */
    @GET("v2/GET/scanCodeGetMacId")
    o_2<Response<ScanDeviceDetailEntity>> getScanDeviceDetails(@Query("key") String key, @Query("machineId") String machineId, @Query("macType") String macType);

    /**
     * 扫描获取模具信息
     */
    @GET("v2/GET/scanCodeGetMold")
    o_2<Response<ScanMoldDetailEntity>> getScanMoldDetails(@Query("key") String key, @Query("moldId") String moldId);

    /*----------------------------------------我是分隔线-------------------------------------------*/

    /**
     * 获取物料领用分类列表
     * */
    @GET("v1/imm/GET/getPrepareReceiveDetails")
    o_2<Response<MaterialReceiveDetailForUserEntity>> getPrepareReceiveDetails(@Query("key") String key, @Query("receiveId") String receiveId);

    /**
     * 获取物料退料明细
     * */
    @GET("v1/imm/GET/getReturnDetailByReturnId")
    o_2<Response<NorroToDetailEntity>> getReturnDetailByReturnId(@Query("key") String key, @Query("returnId") String returnId);

    /**
     * 获取退料列表
     * @param returnState  退料申请状态，空为全部、1待审批、2已审批、3驳回
     * @param applyType    申请类型：0制令单任务申请、1设备物料、2模具物料、3随意申请
     * @param returnReason 退料原因：1物料过量、2制令单取消、3其他
     * @param pageIndex
     * */
    @GET("v1/imm/GET/getReturnMaterialList")
    o_2<Response<List<NorroToListEntity>>> getReturnMaterialList(@Query("key") String key, @Query("returnState") String returnState,
                                                                               @Query("applyType") String applyType, @Query("returnReason") String returnReason,
                                                                               @Query("pageIndex") String pageIndex);

    /**
     * 获取物料领料单号
     * @return 示例： LL20200602001
     * */
    @GET("v1/imm/GET/getReceiveNo")
    o_2<Response<MaterialReceiveNoEntity>> getReceiveNo(@Query("key") String key);

    /**
     * 获取物料退料 或 物料其他退料申请 新增时信息
     * @param materialId 物料id
     * */
    @GET("v1/imm/GET/getReceiveInfoByTaskNo")
    o_2<Response<MaterialReceiveForPrepareInfoAddEntity>> getReceiveInfoByTaskNo(@Query("key") String key, @Query("receiveId") String receiveId,
                                                                                       @Query("materialId") String materialId);

    /**
     * 获取物料领料 或 物料退料 新增时信息
     * @param receiveId 领料单ID
     * */
    @GET("v1/imm/GET/getReceiveInfoByReceiveId")
    o_2<Response<List<MaterialReceiveForPrepareAddEntity>>> getReceiveInfoByReceiveId(@Query("key") String key, @Query("receiveId") String receiveId);

    /*----------------------------------------我是分隔线--------------------------------------------*/


    /**
     * 获取待维修列表
     * @param moldId      模具ID
     * @param dataType    数据类别：0 待维修、1 维修中、2 已维修
     * @param pageIndex   页码 值：1、2、3...
     * @param processType 0待维修、1维修中、2设备审核、3已维修
     * */
    @GET("moldFix/v2/GET/getPreMoldFixList")
    o_2<Response<List<MoldWaitFixListResult>>> getPreMoldFixList(@Query("key") String key, @Query("moldId") String moldId,
                                                                        @Query("dataType") String dataType, @Query("pageIndex") String pageIndex,
                                                                        @Query("processType") String processType);
    /**
     * 获取待模具保养列表
     * @param moldId    模具ID
     * @param planId    计划ID
     * @param pageIndex 页码 值：1、2、3...
     * */
    @GET("moldProtect/v2/GET/getPreMoldProtectList")
    o_2<Response<List<MoldMaintenancePreResult>>> getPreMoldProtectList(@Query("key") String key, @Query("moldId") String moldId,
                                                                               @Query("planId") String planId, @Query("pageIndex") String pageIndex);
    /*----------------------------------------我是分隔线-------------------------------------------*/

    /**
     * 获取品质管理
     **/
    @GET("v2/GET/getQualityList")
    o_2<Response<GetQualityListResult>> getQualityList(@Query("key") String key, @Query("rejectsReasonId") String rejectsReasonId,
                                                              @Query("timeType") String timeType, @Query("shift") String shift,
                                                              @Query("startTime") String startTime, @Query("endTime") String endTime,
                                                              @Query("page") String page, @Query("macId") String macId, @Query("defectiveNumber") String defectiveNumber
            , @Query("qualityInspectionId") String qualityInspectionId, @Query("taskNo") String taskNo);

    /**
     * 获取品质报表设置
     **/
    @GET("v2/GET/getQualityReportSettings")
    o_2<Response<QualityReportSettingResult>> getQualityReportSettings(@Query("key") String key);

    /**
     * 获取生产不良录入方式
     * @return        True 返回所有信息、False 不返回录入方式信息
     * */
    @GET("v1/GET/getProduceDefectiveEntryMode")
    o_2<Response<GetProduceDefectiveEntryModeEntity>> getProduceDefectiveEntryMode(@Query("key") String key);

    /*----------------------------------------我是分隔线-------------------------------------------*/

    /**
     * 获取工艺数据列表
     * */
    @GET("v2/GET/getProcessDataList")
    o_2<Response<List<ProcessDataResult>>> getProcessDataList(@Query("key") String key,@Query("taskNo") String taskNo);

    /**
     * 工艺库-云盘-获取最近上传
     * */
    @GET("v2/GET/getRecentlyUploadedProcessFile")
    o_2<Response<List<WorkArtRecentUploadResult>>> getRecentlyUploadedProcessFile(@Query("key") String key, @Query("pageIndex") String pageIndex,
                                                                                         @Query("deviceId") String deviceId, @Query("enterpriseId") String enterpriseId);

    /**
     * 获取工艺云盘文件夹
     * */
    @GET("v2/GET/getProcessDiskFolder")
    o_2<Response<List<WorkArtCloudFolderResult>>> getProcessDiskFolder(@Query("key") String key, @Query("pid") String pid, @Query("enterpriseId") String enterpriseId);

    /**
     * 获取工艺云盘文件
     * */
    @GET("v2/GET/getProcessDiskFile")
    o_2<Response<List<WorkArtCloudResult>>> getProcessDiskFile(@Query("key") String key, @Query("pageIndex") String pageIndex
            , @Query("pid") String pid, @Query("searchContent") String searchContent, @Query("enterpriseId") String enterpriseId);

    /**
     * 获取工艺-工序内容
     * @param craftId 工艺id
     * */
    @GET("v2/GET/getProcessInfoDetails")
    o_2<Response<WorkFileDetailResult>> getProcessInfoDetails(@Query("key") String key, @Query("craftId") String craftId);

    /**
     * 获取工艺参数-制令单参数文件列表
     * */
    @GET("v2/GET/getProcessParametersForTask")
    o_2<Response<List<UploadFileOfTaskResult>>> getProcessParametersForTask(@Query("key") String key,@Query("taskNo") String taskNo);

    /**
     * 工序待处理列表
     * @param processTypeId 工序类别ID，必须，设备为1，模具是2
     * @param startTime     开始时间
     * @param endTime       结束时间
     * */
    @GET("processHandle/v4/GET/getProcessToProcess")
    o_2<Response<List<ProcessingFlowWaitResult>>> getProcessToProcess(@Query("key") String key, @Query("processTypeId") String processTypeId,
                                                                              @Query("startTime") String startTime, @Query("endTime") String endTime);

    /**
     * 获取工序待处理已处理未完成数
     * */
    @GET("processHandle/v3/GET/getProcesseQty")
    o_2<Response<ProcessQtyEntity>> getProcesseQty(@Query("key") String key);

    /**
     * 获取工序已处理完成列表
     * @param processTypeId 工序类别ID，必须，设备为1，模具是2
     * @param allSign       全部标识，选填，设备为1，模具是2
     * @param startTime     开始时间
     * @param endTime       结束时间
     * @param pageIndex     1、2、3...
     * */
    @GET("processHandle/v2/GET/getProcessedProcess")
    o_2<Response<List<ProcessingFlowDoneResult>>> getProcessedProcess(@Query("key") String key, @Query("processTypeId") String processTypeId,
                                                                             @Query("allSign") String allSign, @Query("startTime") String startTime,
                                                                             @Query("endTime") String endTime, @Query("pageIndex") String pageIndex);

    /**
     * 获取工序流程待处理工序信息
     * @param processId 工序ID
     * @param relativeId  设备或是模具
     * */
    @GET("processHandle/v2/GET/getProcessDetails")
    o_2<Response<ProcessingFlowDetailResult>> getProcessDetails(@Query("key") String key, @Query("processId") String processId, @Query("relativeId") String relativeId);

    /**
     * 获取工序流程已处理完成明细
     * @param processId   工序ID
     * @param flowLogId   日志ID
     * @param relativeId  设备或是模具
     * */
    @GET("processHandle/v2/GET/getProcessedProcessDetails ")
    o_2<Response<ProcessingFlowDetailResult>> getProcessedProcessDetails(@Query("key") String key, @Query("processId") String processId,
                                                                                @Query("relativeId") String relativeId, @Query("flowLogId") String flowLogId);

    /**
     * 获取生产报工自定义录入
     * */
    @GET("v1/GET/getProduceReportEntryCustom")
    o_2<Response<List<ReportCustomDataEntity>>> getProduceReportEntryCustom(@Query("key") String key);

    /**
     * 获取自定义工序录入，显示可选的自定义数据名
     * @return 返回录入方式，["扫码报工","制令单列表"]
     * */
    @GET("v2/GET/getProduceReportEntryMode")
    o_2<Response<List<String>>> getProduceReportEntryMode(@Query("key") String key);

    /**
     * 获取生产记录报工记录
     * @param machineId 机台ID
     * @param timeType  时间类型 （本日、本周、本月、自定义 =1、2、3、4），默认为自定义
     * @param startTime 开始时间 日 月 年 格式 如：2021-6-21
     * @param endTime   结束时间 日 月 年 格式 如：2021-6-21
     * @param pageIndex 页码
     * @param isReport  是否只看报工 = 1
     * @param taskNo    制令单号查询（支持模糊搜索）
    * */
    @GET("v2/GET/getReportProductionRecords")
    o_2<Response<GetReportProductionRecordsEntity>> getReportProductionRecords(@Query("key") String key, @Query("machineId") String machineId,
                                                                                      @Query("timeType") String timeType, @Query("startTime") String startTime,
                                                                                      @Query("endTime") String endTime, @Query("pageIndex") String pageIndex,
                                                                                      @Query("isReport") String isReport, @Query("taskNo") String taskNo);

    /**
     * 获取生产报工记录详情
     * @param recordId 报工记录ID参数
    * */
    @GET("v2/GET/getReportRecordOfProduce")
    o_2<Response<List<ReportRecordOfProduceResult>>> getReportRecordOfProduce(@Query("key") String key, @Query("recordId") String recordId);

    /**
     * 获取综合报表总数据
     * */
    @GET("v2/GET/getReportTotalData")
    o_2<Response<ReportTotalDataResult>> getReportTotalData(@Query("key") String key);

    /**
     * 获取报表应用排序
     * */
    @GET("v4/GET/getReportAppSort")
    o_2<Response<ReportAppSortEntity>> getReportAppSort(@Query("key") String key);

    /**
     * 试模管理-试模结果/总报告/试模时间软件-获取试模中方法
     * */
    @GET("moldTest/v2/GET/getProgressQuantityMoldTrial")
    o_2<Response<StatusCount>> getProgressQuantityMoldTrial(@Query("key") String key,@Query("moldId") String moldId, @Query("dataType") String dataType);

    /**
     * 获取值智阁企业列表
     * @param mobile 手机号
     * @param pwd    密码
     * @param comType 状态 0 原产品 1 新产品
     * */
    @GET("v1/GET/serverAddress")
    o_2<Response<List<ServerAddressNewEntity>>> getServerAddressNew(@Query("key") String key, @Query("phone") String mobile, @Query("pwd") String pwd, @Query("comType") String comType);

    /**
     * 获取组织结构-生产人员列表
     * @param sysType      智阁系统
     * @param departmentId 部门ID
     * @param roleId       角色ID
     * */
    @GET("v2/GET/getProductionPersonList")
    o_2<Response<List<UserEntity>>> getProductionPersonList(@Query("key") String key, @Query("sysType") String sysType,
                                                            @Query("departmentId") String departmentId, @Query("roleId") String roleId);

    /**
     * 获取组织结构-生产人员列表
     * @param sysType 智阁系统
     * 1 单台设备系统、4 模具数字孪生系统、不填参照需求文档
     * */
    @GET("v3/GET/getProductionPersonList")
    o_2<Response<List<UserEntity>>> getProductionPersonListV3(@Query("key") String key, @Query("sysType") String sysType);

    /**
     * 获取生产记录表、模具生产记录表
     * @param machineId 机台ID，公用参数 ,取值范围 1
     * @param shiftId   班次ID，上班时间用“#”进行分隔
     * @param startTime 开始时间，如果是自定义时间段，则为必填，格式年 月 日
     * @param endTime   结束时间，如果是自定义时间段，则为必填，格式年 月 日
     * @param titleId   班号，模糊搜索关键字：1、2、3、4、A、B...
     * @param currentPage        当前页码
     * @param taskNo    制令单号查询（支持模糊搜索）
     * @param productNameOrNoOrSpec 产品名称，货号，规格查询（支持模糊搜索）
     * */
    @GET("v2/GET/getProductionRecords")
    o_2<Response<UseRateReportFormData>> getProductionRecords(@Query("key") String key, @Query("machineId") String machineId,
                                                                     @Query("shiftId") String shiftId, @Query("startTime") String startTime,
                                                                     @Query("endTime") String endTime, @Query("titleId") String titleId,
                                                                     @Query("taskNo") String taskNo,
                                                                     @Query("currentPage") String currentPage, @Query("productNameOrNoOrSpec") String productNameOrNoOrSpec);

    /**
     * 生产记录表-异常筛选查询
     * @param search       搜索参数：（设备编号或模具编号 | 制令单号 | 产品名称 | 产品货号 | 产品规格）
     * @param currentPage  页数
     * */
    @GET("v2/GET/getProductionRecordSearch")
    o_2<Response<UseRateReportFormData>> getProductionRecordSearch(@Query("key") String key, @Query("search") String search, @Query("currentPage") String currentPage);

    /**
     * 获取生产记录表-自定义录入排序
     **/
    @GET("v2/GET/getProductionReportSort")
    o_2<Response<List<GetProductionReportSortEntity>>> getProductionReportSort(@Query("key") String key);

    /**
     * 获取计划排产，按产品计划数量排产周期数排序
     * @param timeType    时间段 0本日、1本周、2本月、3自定义 必传，缺省 0
     * @param currentPage 页数
     * @param startTime   开始时间 年 月 日 格式 如：2021-6-21
     * @param endTime     结束时间 年 月 日 格式 如：2021-6-21
     * */
    @GET("v2/GET/getProductPlanNumberRanking")
    o_2<Response<List<GetProductPlanNumberRankingEntity>>> getProductPlanNumberRanking(@Query("key") String key, @Query("timeType") String timeType,
                                                                                              @Query("currentPage") String currentPage, @Query("startTime") String startTime,
                                                                                              @Query("endTime") String endTime);

    /**
     * 获取计划排产，按产品计划数量排产周期数排序
     * @param timeType    时间段 0本日、1本周、2本月、3自定义 必传，缺省 0
     * @param currentPage 页数
     * @param startTime   开始时间 年 月 日 格式 如：2021-6-21
     * @param endTime     结束时间 年 月 日 格式 如：2021-6-21
     * */
    @GET("v2/GET/getProductPlanQtyRanking")
    o_2<Response<List<GetProductPlanQtyRankingEntity>>> getProductPlanQtyRanking(@Query("key") String key, @Query("timeType") String timeType,
                                                                                        @Query("currentPage") String currentPage, @Query("startTime") String startTime,
                                                                                        @Query("endTime") String endTime);

    /**
     * 获取新产品品质合格率排序
     * @param timeType 时间段参数（本日、本周、本月、自定义） 传1、2、3、4，默认为本日。
     * */
    @GET("v1/GET/getNewProductQualityRateRanking")
    o_2<Response<ProductSortEntity>> getProductQualityRateRanking(@Query("key") String key, @Query("timeType") String timeType);

    /**
     * 获取组装完成统计表
     */
    @GET("v2/GET/getProductReport")
    o_2<Response<ProductReportEntity>> getProductReport(@Query("key") String key);

    /**
     * 获取品质排序
     * @param timeType 时间段参数（本日、本周、本月、自定义） 传1、2、3、4，默认为本日。
     * */
    @GET("v1/GET/getNewQualityReasonsRanking")
    o_2<Response<ReasonSortEntity>> getQualityReasonsRanking(@Query("key") String key, @Query("timeType") String timeType);

    /**
     * 获取产量、成本报表
     * @param year        年份 （例:2020）
     * @param productId   产品ID
     * @param page        页码
     * */
    @GET("v2/GET/getProductOutputWithChart")
    o_2<Response<UseRateReportFormData>> getProductOutputWithChart(@Query("key") String key, @Query("year") String year,
                                                                          @Query("productId") String productId, @Query("page") String page);

    /**
     * 获取产量报表
     * @param year   年
     * @param month  月
     * @param rId    设备或模具id （传1、2、3 等）
     * @return       模具或设备内容，根据navIndex来定，=01是模具机台，=02是机台
     * */
    @GET("v3/GET/getProductOutput")
    o_2<Response<ProduceReportEntity>> getProductOutput(@Query("key") String key, @Query("year") String year, @Query("month") String month, @Query("rId") String rId);

    /**
     * 获取产品列表
     * @param startTime 查询起始时间 格式 年 月 日 时 分 秒。 如:2021-07-02 17:31:00
     * @return          参考getLastUpdateTime
     * */
    @GET("v4/imm/GET/getProductList")
    o_2<Response<List<ProductEntity>>> getProductList(@Query("key") String key, @Query("updateTime") String startTime);

    /**
     * 获取产品列表 （报工专用接口）
     **/
    @GET("v3/GET/getProductListOfMold")
    o_2<Response<List<ProductEntity>>> getProductListOfMold(@Query("key") String key, @Query("moldId") String moldId, @Query("dataLimit") String type);

    /**
     * 获取产品列表-根据条件获取产品列表
     * @param moldId 模具ID
     * */
    @GET("v4/imm/GET/getProductListChoose")
    o_2<Response<ProductListOfMoldEntity>> getProductListChoose(@Query("key") String key, @Query("moldId") String moldId);

    /**
     * 获取产品群组
     * */
    @GET("v4/imm/GET/getProductGroupList")
    o_2<Response<List<ProductGroupEntity>>> getProductGroupList(@Query("key") String key);

    /**
     * 获取产品列表-根据产品组ID获取产品信息
     * */
    @GET("v4/imm/GET/getProductListByGroupId")
    o_2<Response<List<ProductEntity>>> getProductListByGroupId(@Query("key") String key, @Query("groupId") String groupId);

    /*----------------------------------------我是分隔线-------------------------------------------*/

    /**
     * 获取推送消息组
     **/
    @GET("v2/GET/getPushMsgGroup")
    o_2<Response<List<PushMsgGroupResult>>> getPushMsgGroup(@Query("key") String key);

    /**
     * 看点（消息列表）
     * @param msgTypeId 消息组ID 如：1、2、3...
     *                  =1：推送消息：施工品质中质检相关、保养维修中报修计划、保养计划预警、生产品质中所有、机台中心（取消变更/增减产通知/维修提醒/私信/移机通知/转移）
     *                  =2：工作提醒：经营中投入产出相关、推送通知中的工作报告
     *                  =3：系统通知：迭代版本推送、日程提醒（我的代办-逾期预警提示）
     *                  =4：测试推送：新功能测试提醒
     *                  =5：模具保养（模具保养两个版本，模具保养预警）
     * @param pageIndex 页码
     **/
    @GET("v3/GET/getPushMsgUnderGroup")
    o_2<Response<List<PushMsgUnderGroup>>> getPushMsgUnderGroup(@Query("key") String key, @Query("msgTypeId") String msgTypeId,
                                                                        @Query("pageIndex") String pageIndex);

    /**
     * 获取推送消息详情
     * @param msgId 消息ID 等于推送消息详细中的relationId
     * */
    @GET("v2/GET/getPushMsgDetail")
    o_2<Response<PushMsgDetailResult>> getPushMsgDetail(@Query("key") String key, @Query("msgId") String msgId);

    /**
     * 获取未读信息条数
     * */
    @GET("v2/GET/getQtyUnreadMsg")
    o_2<Response<PushMsgNotReadCountResult>> getQtyUnreadMsg(@Query("key") String key);

    /*----------------------------------------我是分隔线-------------------------------------------*/

    /**
     * 获取质检报验（首件、巡检、自检）
     * @param inspectType 质检分类ID ， 1-品保质检 2-自检 3-首件 ， 默认 1-品保质检
     * @param checkPid    审核状态ID 默认不传--全部 0-待审 2-合格 1-不合格
     * @param machineId   生产机台ID 必填
     * @param taskNo      制令单号查询（支持模糊搜索）
     * @param checkDateType  审核时间 ，1-本日 2-本周 3-本月 4-自定义
     * @param checkStarData  审核开始时间 例如：2021-07-13
     * @param checkEndData   审核结束时间 例如：2021-07-13
     * @param tour        班次 选填，例 0的时候 是默认，1的时候 是白班ID值，2的时候 是和第二班。ID传入值要用“#”分隔
     * @param pageIndex   页码 值：1、2、3...
     * */
    @GET("inspection/v2/GET/getQualityInspectionListEnd")
    o_2<Response<List<QualityInspectionListEndResult>>> getQualityInspectionListEnd(@Query("key") String key,@Query("macId") String machineId,
                                                                                           @Query("taskNo") String taskNo, @Query("pageIndex") String pageIndex,
                                                                                           @Query("inspectType") String inspectType, @Query("checkPid") String checkPid,
                                                                                           @Query("checkDateType") String checkDateType, @Query("checkStartDate") String checkStarData,
                                                                                           @Query("checkEndDate") String checkEndData, @Query("tour") String tour);
    /**
     * 获取进行中制令单品保质检列表
     * @param machineId 机台ID 默认不传--全部 0-待审 2-合格 1-不合格
     * @param taskNo    制令单号查询（支持模糊搜索）
     * @param pageIndex 页码 值：1、2、3...
     * */
    @GET("inspection/v2/GET/getQualityInspectionListIng")
    o_2<Response<List<QualityInspectionListIngResult>>> getQualityInspectionListIng(@Query("key") String key,@Query("macId") String machineId,
                                                                                           @Query("taskNo") String taskNo, @Query("pageIndex") String pageIndex);

    /**
     * 获取完工制令单品保质检列表
     * @param machineId 机台ID 默认不传--全部 0-待审 2-合格 1-不合格
     * @param taskNo    制令单号查询（支持模糊搜索）
     * @param pageIndex 页码 值：1、2、3...
     * */
    @GET("inspection/v2/GET/getEndInspectionList")
    o_2<Response<List<QualityInspectionListEndCheckEntity>>> getQualityInspectionListEndCheck(@Query("key") String key,@Query("macId") String machineId,
                                                                                                     @Query("taskNo") String taskNo, @Query("pageIndex") String pageIndex);

    /**
     * 获取待开始制令单品保质检列表
     * @param machineId 机台ID 默认不传
     * @param taskNo    制令单号查询（支持模糊搜索）
     * @param pageIndex 页码 值：1、2、3...
     * */
    @GET("inspection/v2/GET/getQualityInspectionListPre")
    o_2<Response<List<QualityInspectionListPreResult>>> getQualityInspectionListPre(@Query("key") String key,@Query("macId") String machineId,
                                                                                           @Query("taskNo") String taskNo, @Query("pageIndex") String pageIndex);

    /**
     * 获取品保质检详情
     * @param itemId   审核内容Id
     * */
    @GET("inspection/v2/GET/getQualityInspectionListDetails")
    o_2<Response<QualityInspectionItemDetailResult>> getQualityInspectionListDetails(@Query("key") String key,@Query("itemId") String itemId);

    /**
     * 获取品保质检项
     * @param pid      巡检项性质, 1客户不良 2型腔不良
     * @param templateId 质检项目id
     * @param inspectionRecordId 质检记录ID
     * */
    @GET("inspection/v2/GET/getQualityInspectionListItems")
    o_2<Response<List<QualityInspectionItemEntity>>> getQualityInspectionListItems(@Query("key") String key, @Query("pid") String pid,
                                                                                          @Query("templateId") String templateId,@Query("inspectionRecordId") String inspectionRecordId,
                                                                                          @Query("searchText") String searchText);

    /**
     * 获取首件巡检列表
     * @param macId     机台id
     * @param taskNo    制令单号
     * @param pageIndex 页码 值：1、2、3...
     * */
    @GET("inspection/v2/GET/getQualityFirstInspectionListPre")
    o_2<Response<List<QualityFirstInspectionListResult>>> getQualityFirstInspectionListPre(@Query("key") String key,@Query("macId") String macId,
                                                                                                   @Query("taskNo") String taskNo, @Query("pageIndex") String pageIndex);

    /**
     * 获取制令单首件巡检信息
     * */
    @GET("inspection/v2/GET/getQtyTaskListFirstChecks")
    o_2<Response<QtyTaskListFirstChecksResult>> getQtyTaskListFirstChecks(@Query("key") String key,@Query("taskNo") String taskNo);

    /**
     * 获取其他质检列表
     * @param macId     机台id
     * @param taskNo    制令单号
     * */
    @GET("inspection/v2/GET/getQualityOtherInspectionList")
    o_2<Response<List<QualityOtherInspectionListResult>>> getQualityOtherInspectionList(@Query("key") String key,@Query("macId") String macId,
                                                                                               @Query("taskNo") String taskNo);

    /**
     * 获取备件组
     * @param macOrMoldId 机台或是模具ID值
     * @param sysType     智阁系统：1单台设备系统、4模具数字孪生系统、不填参照需求文档
     * */
    @GET("v1/GET/getSparePartChooseList")
    o_2<Response<List<SparePartGroupEntity>>> getSparePartChooseList(@Query("key") String key, @Query("macOrMoldId") String macOrMoldId,
                                                                            @Query("sysType") String sysType);

    /**
     * 获取备件使用记录
     * @param objectId 机台或是模具ID值
     * @param useType  0:机台保养计划、1:模具保养计划、2:其他表示手动添加
     * */
    @GET("v1/GET/getSparePartRecordList")
    o_2<Response<List<AddSparePartEntity>>> getSparePartRecordList(@Query("key") String key, @Query("objectId") String objectId,
                                                                          @Query("useType") String useType, @Query("sysType") String sysType);

    /*----------------------------------------我是分隔线-------------------------------------------*/

    /**
     * 获取IOT设备可连接备份箱
     * @param deviceId  设备ID
     * */
    @GET("v2/GET/getServerBackupBoxDataFlowStatus")
    o_2<Response<ServerBackupBoxDataFlowStatusResult>> getServerBackupBoxDataFlowStatus(@Query("key") String key,@Query("deviceId") String deviceId);


    @GET("highnet_alert/v2/GET/getSecurityAlertQty")
    o_2<Response<MonitorAlarmQtyResult>> getSecurityAlertQty(@Query("key") String key);


    /*----------------------------------------我是分隔线-------------------------------------------*/

    @GET("v2/GET/getSmartClassification")
    o_2<Response<GetSmartClassificationResult>> getSmartClassification(@Query("key") String key, @Query("enterpriseId") String linkId);

}
