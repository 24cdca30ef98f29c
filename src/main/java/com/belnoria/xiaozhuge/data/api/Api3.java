/*
 * Declares the HTTP endpoints a Retrofit client uses for materials receiving and return, material
 * labels and binding, incoming checks, quality inspection, device spot checks, maintenance calls,
 * machine groups and display, production records, and use-rate and OEE reports. Each method
 * redeclares one from Api2 and returns an RxJava Observable of the shared Response wrapper. No
 * request goes out until that Observable is subscribed, and each subscription sends it again. GET
 * methods bind every argument with @Query, and POST methods send a form-encoded body built from
 * @Field arguments. The path prefix picks the backend service: bare v1/v2 assembly,
 * highnet_cnc_info_manage, highnet_cnc_produce_task, highnet_cnc_report_handle,
 * kq_cnc_product_inspection or deviceTally. Every argument is a String: numbers, flags and whole
 * JSON arrays are all serialised by the caller before the call.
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
import com.belnoria.xiaozhuge.module.stop.model.StopReasonResult;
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
 * api请求定义
 */
public interface Api3 extends Api2 {

    /**
     * 获取领料汇总记录
     *
     * @param key         令牌
     * @param receiveType 领料类型 1工单领料 2公用物料 -->传1，2 获取全部
     * @param applyType   申请类型 1申请中 2备料中 3准备完毕
     */
    @Override
    @GET("v1/assembly/GET/countMaterialReceiveRecords")
    Observable<Response<CountMaterialReceiveEntity>> countMaterialReceiveRecords(
            @Query("key") String key, @Query("receiveType") String receiveType,
            @Query("applyType") String applyType);

    /**
     * 获取发起领料任务
     *
     * @param key 令牌
     */
    @Override
    @GET("v1/assembly/GET/findMaterialList")
    Observable<Response<List<ChooseMaterialEntity>>> findMaterialList(@Query("key") String key);

    /**
     * 分页获取领料单
     *
     * @param key          令牌
     * @param receiveState 领料状态 tab筛选数字 0全部 1待接收 2待送出 3待完成
     * @param receiveType  领料类型 1工单领料 2公用物料 -->传1，2 获取全部
     * @param applyType    申请类型 1申请中 2备料中 3准备完毕
     * @param pageIndex    页码
     */
    @Override
    @GET("v1/assembly/GET/findMaterialReceiveRecords")
    Observable<Response<List<MaterialReceiveListEntity>>> findMaterialReceiveRecords(
            @Query("key") String key, @Query("receiveState") String receiveState,
            @Query("receiveType") String receiveType, @Query("applyType") String applyType,
            @Query("pageIndex") String pageIndex);

    /**
     * 获取领料记录详情
     *
     * @param key       令牌
     * @param receiveId 领料单id
     */
    @Override
    @GET("v1/assembly/GET/getMaterialReceiveDetails")
    Observable<Response<MaterialReceiveDetailForTaskEntity>> getMaterialReceiveDetails(
            @Query("key") String key, @Query("receiveId") String receiveId);

    /**
     * h核对标签(仅领料,取消检验)
     *
     * @param key            令牌
     * @param taskNo         任务条码
     * @param id             送料单id
     * @param page           页码
     * @param scanningContent 物料标签id
     * @param produceId      生产单id
     */
    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/checkoutLabelForMaterialReceive")
    Observable<Response<Object>> checkoutLabelForMaterialReceive(
            @Field("key") String key, @Field("taskNo") String taskNo, @Field("id") String id,
            @Field("page") String page, @Field("scanningContent") String scanningContent, @Field("produceId") String produceId);

    /**
     * 无系统信息生成物料标签
     *
     * @param key 令牌
     * @param barCode 扫码内容
     * @param materialId 物料id
     * @param number 物料编号
     * @param name 物料名
     * @param unit 物料单位
     * @param remarks 备注
     * @param batchNum 批次号
     * @param provider 供应商
     * @param securityStock 数量
     */
    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/addMaterialLabelForNotSystem")
    Observable<Response<String>> addMaterialLabelForNotSystem(
            @Field("key") String key, @Field("scanningContent") String barCode, @Field("materialId") String materialId,
            @Field("materialNo") String number, @Field("materialName") String name,
            @Field("unit") String unit, @Field("remark") String remarks, @Field("batchNo") String batchNum,
            @Field("supplier") String provider, @Field("amount") String securityStock);


    /**
     * 根据产品匹配颜色
     *
     * @param key       令牌
     * @param productId 产品id
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getColorTheProductAssociation")
    Observable<Response<ProductColorResult>> getColorTheProductAssociation(
            @Query("key") String key, @Query("productId") String productId);

    /**
     * 计算计划开始时间
     *
     * @param key       令牌
     * @param macId     机器id
     * @param planNo    计划单号
     */
    @Override
    @GET("highnet_cnc_produce_task/v1/assembly/GET/calculatePlanStartTime")
    Observable<Response<CalculatePlanStartTimeResult>> calculatePlanStartTime(
            @Query("key") String key, @Query("macId") String macId, @Query("planNo") String planNo);

    /**
     * 自定义数据展示修改.
     *
     * @param key        令牌
     * @param data       自定义展示数据
     * @param allCustoms 是否创建/编辑所有自定义信息
     */
    @Override
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v1/assembly/POST/customMacDisplay")
    Observable<Response<Object>> customMacDisplay(@Field("key") String key,
                                                  @Field("data") String data,
                                                  @Field("isAllOpt") String allCustoms);

    /**
     * 获取用户编辑后的机器展示
     *
     * @param key      令牌
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getCustomMacDisplay")
    Observable<Response<List<MacDisplayResult>>> getCustomMacDisplay(@Query("key") String key);

    /**
     * 两层分组设置.
     * <p>
     * 注意事项：
     * <p>
     * 01 二级分组id为负数时为新建二级分组
     * <p>
     * 02 批量二级分组名称重复
     *
     * @param key        令牌
     * @param moduleType 模块类型
     * @param groupJson  分组json数据
     */
    @Override
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v3/assembly/POST/addGroup")
    Observable<Response<Object>> addGroup(@Field("key") String key, @Field("moduleType") String moduleType,
                                          @Field("groupJson") String groupJson);


    /**
     * v3版本 创建修改机器分组.
     *
     * @param key        令牌
     * @param moduleType 模块类型
     * @param json json数据
     *             [
     *                {
     *                    "groupName":"分组名称",
     *                    "macIds": [ "124654","153342"]
     *                 }
     *             ]
     */
    @Override
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v3/assembly/POST/updateGroup")
    Observable<Response<Object>> updateGroup(@Field("key") String key,@Field("moduleType") String moduleType, @Field("groupJson") String json);
    /**
     * v3版本新增 删除机器分组.
     *
     * @param key     令牌
     * @param groupId 分组id
     */
    @Override
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v3/assembly/POST/deleteGroup")
    Observable<Response<Object>> deleteGroup(@Field("key") String key, @Field("groupId") String groupId);
    /**
     * v3版本新增 移动分组排序.
     *
     * @param key     令牌
     * @param groupId 分组id
     */
    @Override
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v3/assembly/POST/sortGroups")
    Observable<Response<Object>> sortGroups(@Field("key") String key, @Field("groupIds") String groupId);

    /**
     * v3版本 获取组外机器列表
     *
     * @param key        令牌
     * @param moduleType 模块类型
     * @param groupId    分组id
     */
    @Override
    @GET("highnet_cnc_info_manage/v3/assembly/GET/listMachineOutOfGroup" )
    Observable<Response<List<ListMachineOutOfGroupEntity>>> listMachineOutOfGroup(
            @Query("key") String key, @Query("moduleType") String moduleType, @Query("groupId") String groupId);

    /**
     * 获取详情
     * <p>
     *
     * @param key  令牌
     * @param macId 机器id
     */
    @Override
    @GET("highnet_cnc_info_manage/v3/assembly/GET/getHomePageDetails")
    Observable<Response<List<MachineDetailDetailsEntity>>> getHomePageDetails(@Query("key") String key, @Query("macId") String macId);
    /**
     * 首页一级下拉列表分组
     *
     * @param key     令牌
     * @param groupId 分组id
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/assembly/GET/homePageMachineList")
    Observable<Response<List<HomePageMachineListResult>>> homePageMachineList(@Query("key") String key, @Query("groupId") String groupId);

    /**
     * 首页展示设置
     *
     * @param key4 令牌
     */
    @Override
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v1/assembly/POST/homePageMachineListShowSet")
    Observable<Response<Object>> homePageMachineListShowSet(@Field("key") String key4, @Field("T1") String mac, @Field("T2") String json,@Field("T3") String productId, @Field("default") String status);

    /**
     * Sends only the token and gets the whole device list back in one emission. There is no page
     * or filter argument, so the caller must handle any number of DeviceSimpleInfoResult entries,
     * including none.
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getDeviceSimpleInfo")
    Observable<Response<List<DeviceSimpleInfoResult>>> getDeviceSimpleInfo(@Query("key") String key);

    @Override
    @GET("highnet_cnc_info_manage/v2/assembly/GET/getMonitorDeviceDetail")
    Observable<Response<GetMonitorDeviceDetailResult>> getMonitorDeviceDetail(@Query("key") String key,
                                                                              @Query("machineId") String machineId,
                                                                              @Query("isQRCode") String isQRCode);

    /**
     * This two-argument overload and the next one share the same path, and Java picks between them
     * by argument count. Because Retrofit drops null query values, calling the three-argument form
     * with a null procedureId produces the same URL as this one.
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getNormalDropdownOption")
    Observable<Response<List<DropdownItem>>> getNormalDropdownOption(@Query("key") String key,
                                                                     @Query("dropType") String dropType);

    /**
     * This overload adds procedureId to the query. For example, dropType "3" and procedureId "12"
     * give getNormalDropdownOption?key=…&dropType=3&procedureId=12. The result type is the same
     * list of DropdownItem as the shorter overload.
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getNormalDropdownOption")
    Observable<Response<List<DropdownItem>>> getNormalDropdownOption(@Query("key") String key,
                                                                     @Query("dropType") String dropType,
                                                                     @Query("procedureId") String procedureId);

    /**
     * Looks up process data for a single task by its taskNo and returns it as a list. An empty
     * list and a server error reach the subscriber by different routes, the first through onNext
     * and the second through onError.
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getProcessDataList")
    Observable<Response<List<ProcessDataResult>>> getProcessDataList(@Query("key") String key,
                                                                     @Query("taskNo") String taskNo);

    /**
     * Calls the v2 report-app-sort endpoint with the token alone. The result is one
     * ReportAppSortEntity, not a list, so the sort settings come back as a single object.
     */
    @Override
    @GET("highnet_cnc_info_manage/v2/assembly/GET/getReportAppSort")
    Observable<Response<ReportAppSortEntity>> getReportAppSort(@Query("key") String key);

    /**
     * 获取所有停机原因
     *
     * @param key 令牌
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getAllTheReasonsForDowntime")
    Observable<Response<List<StopReasonResult>>> getAllTheReasonsForDowntime(@Query("key") String key);

    /**
     * 停机记录
     *
     * @param key       令牌
     * @param timeType  时间类型
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param page      页码
     * @param macId     机器id
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/assembly/GET/downtimeRecord")
    Observable<Response<List<DowntimeRecordResult>>> downtimeRecord(@Query("key") String key,
                                                                    @Query("timeType") String timeType,
                                                                    @Query("startTime") String startTime,
                                                                    @Query("endTime") String endTime,
                                                                    @Query("page") String page,
                                                                    @Query("macId") String macId);
    /**
     * 生产记录
     * <p>
     *
     * @param key  令牌
     */
    @Override
    @GET("highnet_cnc_produce_task/v1/assembly/GET/getProductionReportSort")
    Observable<Response<List<GetProductionReportSortEntity>>> getProductionReportSort(@Query("key") String key);

    /**
     * 重置排序操作
     * <p>
     *
     * @param key  令牌
     */
    @Override
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/assembly/POST/resetProductionReportTitleSort")
    Observable<Response<Object>> resetProductionReportTitleSort(@Field("key") String key);
    /**
     * 保存排序操作
     * <p>
     *
     * @param key  令牌
     * @param sort 排序数组[1,2,3,4,5]
     */
    @Override
    @FormUrlEncoded
    @POST("highnet_cnc_produce_task/v1/assembly/POST/saveProductionReportTitleSort")
    Observable<Response<Object>> saveProductionReportTitleSort(@Field("key") String key, @Field("sort") String sort);
    /**
     * 生产记录查询
     * <p>
     *
     * @param key  令牌
     * @param machineId 机器id
     * @param shiftId   班次id
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param titleId   标题id
     * @param taskNo    任务id
     * @param currentPage  页数
     * @param productNameOrNoOrSpec    货号
     */
    @Override
    @GET("highnet_cnc_produce_task/v1/assembly/GET/getProductionRecords")
    Observable<Response<UseRateReportFormData>> getProductionRecords(@Query("key") String key, @Query("machineId") String machineId, @Query("shiftId") String shiftId, @Query("startTime") String startTime, @Query("endTime") String endTime, @Query("titleId") String titleId, @Query("taskNo") String taskNo, @Query("currentPage") String currentPage,@Query("productNameOrNoOrSpec") String productNameOrNoOrSpec);
    /**
     * 生产记录搜索
     * <p>
     *
     * @param key  令牌
     * @param search 搜索关键字
     * @param currentPage   页数
     */
    @Override
    @GET("highnet_cnc_produce_task/v1/assembly/GET/getProductionRecordSearch")
    Observable<Response<UseRateReportFormData>> getProductionRecordSearch(@Query("key") String key, @Query("search") String search, @Query("currentPage") String currentPage);

    // ==================================产品============================
    /**
     * 获取报工模式
     *
     * @param key 令牌
     */
    @Override
    @GET("highnet_cnc_produce_task/v1/assembly/GET/getProduceReportEntryMode")
    Observable<Response<List<String>>> getProduceReportEntryMode(@Query("key") String key);

    /**
     * 产品报工流水（产品汇总清单）
     *
     * @param key      令牌
     * @param year     年份
     * @param month    月份
     * @param rId      父级cId
     */
    @Override
    @GET("highnet_cnc_report_handle/v2/assembly/GET/getProductOutput")
    Observable<Response<ProduceReportEntity>> getProductOutput(@Query("key") String key, @Query("year") String year,
                                                               @Query("month") String month, @Query("rId") String rId);

    /**
     * Sends only the token to the report-handle service and receives one ProductReportEntity.
     * Unlike getProductOutput, no year, month or parent id narrows the request.
     */
    @Override
    @GET("highnet_cnc_report_handle/v1/assembly/GET/getProductReport")
    Observable<Response<ProductReportEntity>> getProductReport(@Query("key") String key);

    /**
     * Fetches report totals with the token as the only parameter. The ReportTotalDataResult
     * payload arrives as a single emission, followed by completion.
     */
    @Override
    @GET("highnet_cnc_report_handle/v1/assembly/GET/getReportTotalData")
    Observable<Response<ReportTotalDataResult>> getReportTotalData(@Query("key") String key);

    /**
     * 根据条件搜索任务列表
     *
     * @param key          令牌
     * @param macId        机器id
     * @param taskStatus   任务状态
     * @param limit        分页
     */
    @Override
    @GET("highnet_cnc_produce_task/v1/assembly/GET/getTasksOnMac")
    Observable<Response<List<TasksOnMacResult>>> getTasksOnMac(@Query("key") String key, @Query("macId") String macId,
                                                               @Query("taskStatus") String taskStatus, @Query("limit") String limit);
    /**
     * 根据机器获取任务列表.
     *
     * @param key   令牌
     * @param macId 机器id
     */
    @Override
    @GET("highnet_cnc_produce_task/v1/assembly/GET/getAListTasksOnMac")
    Observable<Response<List<TasksOnMacResult>>> getAListTasksOnMac(@Query("key") String key,
                                                                    @Query("macId") String macId);
    /**
     * 生产任务报工定制列.
     *
     * @param key 令牌
     */
    @Override
    @GET("highnet_cnc_produce_task/v1/assembly/GET/getProduceReportEntryCustom")
    Observable<Response<List<ReportCustomDataEntity>>> getProduceReportEntryCustom(@Query("key") String key);

    // ==========================工序汇总==================================
    /**
     * 工序汇总
     *
     * @param key      令牌
     * @param year     年份
     * @param productId    产品id
     * @param page      页码
     */
    @Override
    @GET("highnet_cnc_report_handle/v1/assembly/GET/getProductOutputWithChart")
    Observable<Response<UseRateReportFormData>> getProductOutputWithChart(@Query("key") String key, @Query("year") String year,
                                                               @Query("productId") String productId, @Query("page") String page);
    /**
     * 根据接取巡检任务统计画面查询所有模板
     *
     * @param key    令牌
     * @param taskNo 任务条码
     */
    @Override
    @GET("kq_cnc_product_inspection/v1/assembly/GET/getQtyTaskListFirstChecks")
    Observable<Response<QtyTaskListFirstChecksResult>> getQtyTaskListFirstChecks(@Query("key") String key, @Query("taskNo") String taskNo);

    /**
     * 获取巡检人员
     *
     * @param key          令牌
     */
    @Override
    @GET("kq_cnc_product_inspection/v1/assembly/GET/getInspectPersons")
    Observable<Response<List<InspectPersonsResult>>> getInspectPersons(@Query("key") String key);

    // ==========================巡检管理==================================
    /**
     * 获取巡检模板
     *
     * @param key      令牌
     * @param taskId      任务id
     * @param processId 工序等级的Id
     */
    @Override
    @GET("kq_cnc_product_inspection/v1/assembly/GET/getPatrolTemplate")
    Observable<Response<List<QualityInspectionTemplateResult>>> getPatrolTemplate(@Query("key") String key, @Query("taskId") String taskId, @Query("processId") String processId);

    /**
     * 巡检进度扫码填充巡检结论
     *
     * @param key      令牌
     * @param itemId   项目id
     * @param conclusionId   点验类型id（合格、不合格等）
     */
    @Override
    @FormUrlEncoded
    @POST("kq_cnc_product_inspection/v1/assembly/POST/justSaveInspectionItemConclusion")
    Observable<Response<Object>> justSaveInspectionItemConclusion(@Field("key") String key,
                                                                  @Field("itemId") String itemId, @Field("conclusionId") String conclusionId);

    /**
     * 保存点验结果
     *
     * @param key      令牌
     * @param itemId   模板id
     * @param conclusionId 扫码或手动选择内容
     * @param remarks   备注
     */
    @Override
    @FormUrlEncoded
    @POST("kq_cnc_product_inspection/v1/assembly/POST/saveInspectionConclusions")
    Observable<Response<Object>> saveInspectionConclusions(@Field("key") String key,
                                                                         @Field("templateId") String itemId,
                                                                         @Field("conclusionId") String conclusionId,
                                                                         @Field("remarks") String remarks);

    /**
     * 保存巡检结果
     *
     * @param key      令牌
     * @param itemId   项目id
     * @param note   备注
     * @param image 图片（image是json字段）
     * @param customContent   操作内容描述
     * @param conclusionId  操作结论
     */
    @Override
    @FormUrlEncoded
    @POST("kq_cnc_product_inspection/v1/assembly/POST/submitQualityInspectionResult")
    Observable<Response<Object>> submitQualityInspectionResult(@Field("key") String key, @Field("itemId") String itemId,
                                                                  @Field("note") String note, @Field("images") String image,
                                                                  @Field("customContent") String customContent, @Field("conclusionId") String conclusionId);
    /**
     * 获取首检任务清单
     *
     * @param key       令牌
     * @param macId     机器id
     * @param taskNo    任务条码
     * @param pageIndex 页码
     */
    @Override
    @GET("kq_cnc_product_inspection/v1/assembly/GET/getQualityFirstInspectionListPre")
    Observable<Response<List<QualityFirstInspectionListResult>>> getQualityFirstInspectionListPre(@Query("key") String key, @Query("macId") String macId,
                                                                                                  @Query("taskNo") String taskNo, @Query("pageIndex") String pageIndex);
    /**
     * 获取巡检清单
     *
     * @param key      令牌
     * @param macId    铭牌
     * @param taskNo   任务条码
     * @param pageIndex 页码
     */
    @Override
    @GET("kq_cnc_product_inspection/v1/assembly/GET/getQualityInspectionListPre")
    Observable<Response<List<QualityInspectionListPreResult>>> getQualityInspectionListPre(@Query("key") String key, @Query("macId") String macId,
                                                                                                  @Query("taskNo") String taskNo, @Query("pageIndex") String pageIndex);
    /**
     * 获取各工序巡检统计
     *
     * @param key      令牌
     * @param macId    铭牌
     * @param taskNo   任务条码
     */
    @Override
    @GET("kq_cnc_product_inspection/v1/assembly/GET/getInspectionTaskQty")
    Observable<Response<QualityInspectionQtyResult>> getInspectionTaskQty(@Query("key") String key, @Query("macId") String macId,
                                                                                            @Query("taskNo") String taskNo);

    /**
     * 作废巡检模板
     *
     * @param key      令牌
     * @param templateId   点检模板id
     */
    @Override
    @FormUrlEncoded
    @POST("kq_cnc_product_inspection/v1/assembly/POST/invalidInspection")
    Observable<Response<Object>> invalidInspection(@Field("key") String key,
                                                                  @Field("templateId") String templateId);

    /**
     * 获取巡检审核任务
     *
     * @param key      令牌
     * @param macId    铭牌
     * @param taskNo   任务条码
     * @param pageIndex 页码
     */
    @Override
    @GET("kq_cnc_product_inspection/v1/assembly/GET/getEndInspectionList")
    Observable<Response<List<QualityInspectionListEndCheckEntity>>> getQualityInspectionListEndCheck(
            @Query("key") String key, @Query("macId") String macId, @Query("taskNo") String taskNo,
            @Query("pageIndex") String pageIndex);


    /**
     * 获取初巡检查清单
     *
     * @param key      令牌
     * @param macId    机器id
     * @param taskNo   任务条码
     * @param pageIndex 页码
     */
    @Override
    @GET("kq_cnc_product_inspection/v1/assembly/GET/getQualityInspectionListIng")
    Observable<Response<List<QualityInspectionListIngResult>>> getQualityInspectionListIng(@Query("key") String key, @Query("macId") String macId,
                                                                                                  @Query("taskNo") String taskNo, @Query("pageIndex") String pageIndex);
    /**
     * 获取已结束巡检清单
     *
     * @param key      令牌
     * @param macId    铭牌
     * @param taskNo   任务条码
     * @param pageIndex   页码
     * @param inspectType    巡检类型  星级：STARS  时间：TIME  抽检：SPOT
     * @param checkPid   巡检人ID
     * @param checkDateType    巡检日期分类  自定义：CUSTOM  今天：TODAY  本周：WEEK  本月：MONTH
     * @param checkStartDate   巡检开始日期
     * @param checkEndDate   巡检结束日期
     * @param tour   巡检
     */
    @Override
    @GET("kq_cnc_product_inspection/v1/assembly/GET/getQualityInspectionListEnd")
    Observable<Response<List<QualityInspectionListEndResult>>> getQualityInspectionListEnd(@Query("key") String key, @Query("macId") String macId,
                                                                                                  @Query("taskNo") String taskNo, @Query("pageIndex") String pageIndex,
                                                                                                  @Query("inspectType") String inspectType, @Query("checkPid") String checkPid,
                                                                                                  @Query("checkDateType") String checkDateType, @Query("checkStartDate") String checkStartDate,
                                                                                                  @Query("checkEndDate") String checkEndDate, @Query("tour") String tour);

    /**
     * 巡检过程单项巡检添加或删除添加挑选项
     *
     * @param key      令牌
     * @param recordId   巡检详情id
     * @param inspectionRecordId   第一层级id
     * @param optType    0添加  1删除
     */
    @Override
    @FormUrlEncoded
    @POST("kq_cnc_product_inspection/v1/assembly/POST/addOrDeleteCheckRecord")
    Observable<Response<SendCheckItemEntity>> addOrDeleteCheckRecord(@Field("key") String key, @Field("recordId") String recordId,
                                                                     @Field("inspectionRecordId") String inspectionRecordId, @Field("optType") String optType);

    /**
     * 获取巡检/点验项目列表
     *
     * @param key                钥匙
     * @param pid                父级id
     * @param templateId         点检模板id
     * @param inspectionRecordId 巡检记录id
     * @param searchText         搜索内容
     */
    @Override
    @GET("kq_cnc_product_inspection/v1/assembly/GET/getQualityInspectionListItems")
    Observable<Response<List<QualityInspectionItemEntity>>> getQualityInspectionListItems(@Query("key") String key, @Query("pid") String pid,
                                                                                          @Query("templateId") String templateId,@Query("inspectionRecordId") String inspectionRecordId,
                                                                                          @Query("searchText") String searchText);



    /**
     * 获取巡检结论项目列表
     *
     * @param key        钥匙
     * @param inspectionId 巡检id
     */
    @Override
    @GET("kq_cnc_product_inspection/v1/assembly/GET/getQualityInspectionListDetails")
    Observable<Response<QualityInspectionItemDetailResult>> getQualityInspectionListDetails(@Query("key") String key, @Query("itemId") String inspectionId);


    /**
     * 结束本次巡检
     *
     * @param key      令牌
     * @param checkId      巡检记录id
     */
    @Override
    @FormUrlEncoded
    @POST("kq_cnc_product_inspection/v1/assembly/POST/endThisInspection")
    Observable<Response<Object>> endThisInspection(@Field("key") String key,
                                                               @Field("templateId") String checkId);

    /**
     * Reads inspection details by templateId through GET. The same templateId field name is used
     * by endThisInspection and invalidInspection, so callers can pass one id value to all three.
     */
    @Override
    @GET("kq_cnc_product_inspection/v1/assembly/GET/getInspectionDetails")
    Observable<Response<QualityInspectionDetailResult>> getInspectionDetails(@Query("key") String key,
                                                                             @Query("templateId") String templateId);

    /**
     * Deletes inspection records by posting recordId as a form field. The payload type is Object,
     * so callers can learn success or failure only from the Response wrapper or an error, not from
     * a typed body.
     */
    @Override
    @FormUrlEncoded
    @POST("kq_cnc_product_inspection/v1/assembly/POST/deleteInspectionRecords")
    Observable<Response<Object>> deleteInspectionRecords(@Field("key") String key, @Field("recordId") String recordId);

    /**
     * Saves a custom conclusion for one item. Unlike justSaveInspectionItemConclusion, which sends
     * only itemId and conclusionId, this also posts recordId, tying the conclusion to a specific
     * inspection record.
     */
    @Override
    @FormUrlEncoded
    @POST("kq_cnc_product_inspection/v1/assembly/POST/saveInspectionCustomResult")
    Observable<Response<Object>> saveInspectionCustomResult(@Field("key") String key,
                                                            @Field("recordId") String recordId,
                                                            @Field("itemId") String itemId,
                                                            @Field("conclusionId") String conclusionId);
    // ==========================任务巡检==================================

    /**
     * 巡检审核通过驳回
     *
     * @param key      令牌
     * @param templateIdId   模板id
     * @param reviewType   0通过  1驳回
     * @param note    审核备注
     */
    @Override
    @FormUrlEncoded
    @POST("kq_cnc_product_inspection/v1/assembly/POST/qualityFirstInspectionAudit")
    Observable<Response<Object>> qualityFirstInspectionAudit(@Field("key") String key, @Field("templateIdId") String templateIdId,
                                                                   @Field("reviewType") String reviewType,@Field("note") String note);

    /**
     * 巡检反审核
     *
     * @param key    令牌
     * @param templateIdId   模板id
     * */
    @Override
    @FormUrlEncoded
    @POST("kq_cnc_product_inspection/v1/assembly/POST/qualityFirstInspectionReverseAudit")
    Observable<Response<Object>> qualityFirstInspectionReverseAudit(@Field("key") String key, @Field("templateIdId") String templateIdId);

    // ==========================物料查询==================================

    @Override
    @FormUrlEncoded
    @POST("v2/assembly/POST/editMaterialReceive")
    Observable<Response<Object>> editMaterialReceive(@Field("key") String key, @Field("receiveId") String receiveId,
                                                     @Field("receiveNo") String receiveNo, @Field("receiveType") String receiveType,
                                                     @Field("receiveDepartment") String receiveDepartment, @Field("departmentId") String departmentId,
                                                     @Field("remark") String remark, @Field("taskInfoJson") String taskInfoJson,
                                                     @Field("materialInfoJson") String materialInfoJson, @Field("showType") String showType);

    /**
     * 保存领料单接口
     *
     * @param key                            令牌
     * @param receiveNo                      领料单号
     * @param receiveType                    1工单领料 2非工单领料（公共物料）
     * @param receiveDepartmentId            领料部门
     * @param receiveDepartmentName          领料部门id
     * @param remarks                        备注
     * @param receiveTaskJson                [{"taskNo":"","planNo":""}, {"taskNo":"","planNo":""}]
     * @param receiveMaterialJson            [{"materialId":"1","id":"1","materialName":"","materialNo":"","materialSpec":"","materialUnit":"","receiveNum":"1"},{"materialId":"2","id":"2","materialName":"","materialNo":"","materialSpec":"","materialUnit":"","receiveNum":"1"}]
     * @param type                           展示类型
     */
    @Override
    @FormUrlEncoded
    @POST("v2/assembly/POST/saveMaterialReceive")
    Observable<Response<AddReceiveReturnEntity>> saveMaterialReceive(
            @Field("key") String key, @Field("receiveNo") String receiveNo,
            @Field("receiveType") String receiveType,
            @Field("receiveDepartment") String receiveDepartmentId, @Field("departmentId") String receiveDepartmentName,
            @Field("remark") String remarks, @Field("taskInfoJson") String receiveTaskJson,
            @Field("materialInfoJson") String receiveMaterialJson, @Field("showType") String type);

    /**
     * 获取领料详情
     *
     * @param key                      令牌
     * @param taskNo                   领料单id
     * @param materialId               物料id
     */
    @Override
    @GET("v1/assembly/GET/getReceiveInfoByTaskNo")
    Observable<Response<MaterialReceiveForPrepareInfoAddEntity>> getReceiveInfoByTaskNo(
            @Query("key") String key, @Query("receiveId") String taskNo, @Query("materialId") String materialId);

    /**
     * The only value sent is the token, so the department returned as DepartmentEntity is resolved
     * from whatever user that key identifies, not from an explicit id argument.
     */
    @Override
    @GET("v1/assembly/GET/findDepartmentByUserId")
    Observable<Response<DepartmentEntity>> findDepartmentByUserId(@Query("key") String key);

    /**
     * Asks the server for a new checkout number with the token alone. The payload type is String,
     * so the number is read straight from the Response wrapper. addMaterialCheck later posts a
     * field of the same name, checkoutNo.
     */
    @Override
    @GET("v1/assembly/GET/generateMaterialCheckoutNo")
    Observable<Response<String>> generateMaterialCheckoutNo(@Query("key") String key);

    /**
     * Unlike generateMaterialCheckoutNo, the return number comes back wrapped in
     * NorroToNoEntity.
     */
    @Override
    @GET("v1/assembly/GET/generateReturnNo")
    Observable<Response<NorroToNoEntity>> generateReturnNo(@Query("key") String key);


    /**
     * 获取退料单列表
     *
     * @param key          令牌
     * @param returnState  退料进度
     * @param applyType    申请类型 1 申请中；2 仓库接收中；3 质检中；4 已完成(不需质检直接到下单);
     * @param returnReason 退料理由 1 多余；2 不良
     * @param pageIndex    页码
     */
    @Override
    @GET("v1/assembly/GET/getReturnMaterialList")
    Observable<Response<List<NorroToListEntity>>> getReturnMaterialList(@Query("key") String key,
                                                                                  @Query("returnState") String returnState,
                                                                                  @Query("applyType") String applyType,
                                                                                  @Query("returnReason") String returnReason,
                                                                                  @Query("pageIndex") String pageIndex);

    /**
     * Takes the same applyType and returnReason filters as getReturnMaterialList but no
     * returnState or pageIndex, so the counts cover every state for that filter. For example,
     * applyType "1" and returnReason "2" give
     * countReturnStateNum?key=…&applyType=1&returnReason=2.
     */
    @Override
    @GET("v1/assembly/GET/countReturnStateNum")
    Observable<Response<CountReturnStateNumEntity>> countReturnStateNum(@Query("key") String key,
                                                                          @Query("applyType") String applyType,
                                                                          @Query("returnReason") String returnReason);

    /**
     * Fetches one return order's full detail by returnId. The returnId query name matches the form
     * field used by the delete, status-change, update, conclusion and storage calls below.
     */
    @Override
    @GET("v1/assembly/GET/getReturnDetailByReturnId")
    Observable<Response<NorroToDetailEntity>> getReturnDetailByReturnId(
            @Query("key") String key, @Query("returnId") String returnId);

    /**
     * Deletes a return order with a form POST of the token and returnId. A null returnId is
     * dropped from the form body entirely rather than sent as an empty value.
     */
    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/deleteReturnByReturnId")
    Observable<Response<Object>> deleteReturnByReturnId(@Field("key") String key, @Field("returnId") String returnId);

    /**
     * Returns the operation history of a return order as a list of MacFixTimeAxisResult.
     * receiveOperationRecord uses the same element type, so one timeline view can render both
     * histories.
     */
    @Override
    @GET("v1/assembly/GET/returnOperationRecord")
    Observable<Response<List<MacFixTimeAxisResult>>> returnOperationRecord(
            @Query("key") String key, @Query("returnId") String returnId);

    /**
     * Moves a return order to another state according to changeType. The Java argument desc is
     * sent under the wire name backReason, so the reason text must be passed fourth.
     */
    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/changeReturnListStatusByReturnId")
    Observable<Response<Object>> changeReturnListStatusByReturnId(@Field("key") String key, @Field("returnId") String returnId,
                                                                    @Field("changeType") String changeType, @Field("backReason") String desc);

    /**
     * Posts the same fields as addNewReturnOrder plus returnId, which picks the order to
     * overwrite. The argument remarks goes out as remark and taskInfoJson as taskInfo. Task
     * details therefore travel as one JSON string inside a form field.
     */
    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/updateReturnListByReturnId")
    Observable<Response<Object>> updateReturnListByReturnId(@Field("key") String key,
                                                              @Field("returnId") String returnId,
                                                              @Field("returnNo") String returnNo,
                                                              @Field("returnReason") String returnReason,
                                                              @Field("remark") String remarks,
                                                              @Field("taskInfo") String taskInfoJson);

    /**
     * Creates a return order. The returnNo field carries the number the caller supplies.
     * generateReturnNo yields one wrapped in NorroToNoEntity, which the caller would unwrap before
     * passing it here. Task information is a JSON string sent as taskInfo.
     */
    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/addNewReturnOrder")
    Observable<Response<Object>> addNewReturnOrder(@Field("key") String key, @Field("returnNo") String returnNo,
                                                     @Field("returnReason") String returnReason,
                                                     @Field("remark") String remarks,
                                                     @Field("taskInfo") String taskInfoJson);

    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/fillConclusionByReturnId")
    Observable<Response<Object>> fillConclusionByReturnId(@Field("key") String key,
                                                          @Field("returnId") String returnId,
                                                          @Field("result") String result,
                                                          @Field("remark") String remark,
                                                          @Field("pics") String pics);

    /**
     * Posts storage information for a return order as the single storageInfo string, together with
     * the token and returnId. The payload is untyped Object.
     */
    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/storageMaterialByReturnId")
    Observable<Response<Object>> storageMaterialByReturnId(@Field("key") String key,
                                                           @Field("returnId") String returnId,
                                                           @Field("storageInfo") String storageInfo);

    /**
     * Changes a receive order's state. operationType selects the change, and operationRemark
     * carries free text. A null remark is left out of the form body rather than posted empty.
     */
    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/updateMaterialReceiveState")
    Observable<Response<Object>> updateMaterialReceiveState(@Field("key") String key,
                                                              @Field("receiveId") String receiveId,
                                                              @Field("operationType") String operationType,
                                                              @Field("operationRemark") String operationRemark);

    /**
     * Looks up one label by up to four identifiers: scanningContent, materialLabelDetailId, id and
     * taskNo. Any of them passed as null is omitted from the URL, so the server sees only the
     * non-null ones.
     */
    @Override
    @GET("v1/assembly/GET/getLabelInfo")
    Observable<Response<GetLabelInfoEntity>> getLabelInfo(@Query("key") String key,
                                                            @Query("scanningContent") String scanningContent,
                                                            @Query("materialLabelDetailId") String materialLabelDetailId,
                                                            @Query("id") String id, @Query("taskNo") String taskNo);

    /**
     * The Java argument is named receiveNo but is sent as the receiveId query parameter. The
     * server therefore reads it as an id, and the call returns a list of
     * MaterialReceiveForPrepareAddEntity.
     */
    @Override
    @GET("v1/assembly/GET/getReceiveInfoByReceiveId")
    Observable<Response<List<MaterialReceiveForPrepareAddEntity>>> getReceiveInfoByReceiveId(@Query("key") String key,
                                                                                               @Query("receiveId") String receiveNo);

    /**
     * Gets the label list for one task and production order, identified by taskNo and produceId.
     * saveReceiveBinding posts the same pair.
     */
    @Override
    @GET("v1/assembly/GET/getLabelByReceive")
    Observable<Response<MaterialLabelListEntity>> getLabelByReceive(
            @Query("key") String key, @Query("taskNo") String taskNo, @Query("produceId") String produceId);

    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/saveMaterialLabel")
    Observable<Response<Object>> saveMaterialLabel(@Field("key") String key,
                                                     @Field("receiveId") String receiveId,
                                                     @Field("taskNo") String taskNo,
                                                     @Field("materialLabelJson") String materialLabelJson);

    /**
     * Posts taskNo and produceId to save the receive binding. The result is Object, so only the
     * Response wrapper tells the caller whether it took effect.
     */
    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/saveReceiveBinding")
    Observable<Response<Object>> saveReceiveBinding(
            @Field("key") String key, @Field("taskNo") String taskNo, @Field("produceId") String produceId);

    /**
     * Lists the preparation details for one material on a receive order.
     * saveMaterialPrepareDetails posts back the same receiveId and materialId pair.
     */
    @Override
    @GET("v1/assembly/GET/getMaterialPrepareDetails")
    Observable<Response<List<MaterialDetailAndForPrepareEntity>>> getMaterialPrepareDetails(
            @Query("key") String key, @Query("receiveId") String receiveId, @Query("materialId") String materialId);

    /**
     * Returns the user-facing preparation view of one receive order as a
     * MaterialReceiveDetailForUserEntity, keyed by receiveId.
     */
    @Override
    @GET("v1/assembly/GET/getPrepareReceiveDetails")
    Observable<Response<MaterialReceiveDetailForUserEntity>> getPrepareReceiveDetails(@Query("key") String key,
                                                                                        @Query("receiveId") String receiveId);

    /**
     * Posts only the token and receiveId to finish a receive. No quantities or remarks are part of
     * this request.
     */
    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/finishReceive")
    Observable<Response<Object>> finishReceive(@Field("key") String key, @Field("receiveId") String receiveId);

    /**
     * Obtains a receive number wrapped in MaterialReceiveNoEntity, unlike
     * generateMaterialCheckoutNo, which yields a bare String. saveMaterialReceive takes a
     * receiveNo argument.
     */
    @Override
    @GET("v1/assembly/GET/getReceiveNo")
    Observable<Response<MaterialReceiveNoEntity>> getReceiveNo(@Query("key") String key);

    /**
     * Deletes a receive order by receiveId through a form POST. The same receiveId field name is
     * used by finishReceive and saveReceiveResult.
     */
    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/deleteMaterialReceive")
    Observable<Response<Object>> deleteMaterialReceive(@Field("key") String key, @Field("receiveId") String receiveId);

    /**
     * Saves preparation details for one material of a receive order. location is a plain string,
     * and materialPrepareJson carries the prepared entries as one JSON string.
     */
    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/saveMaterialPrepareDetails")
    Observable<Response<Object>> saveMaterialPrepareDetails(
            @Field("key") String key, @Field("materialId") String materialId,
            @Field("receiveId") String receiveId,
            @Field("location") String location, @Field("materialPrepareJson") String materialPrepareJson);

    /**
     * Returns the operation timeline of a receive order, using the same MacFixTimeAxisResult
     * element type as returnOperationRecord.
     */
    @Override
    @GET("v1/assembly/GET/receiveOperationRecord")
    Observable<Response<List<MacFixTimeAxisResult>>> receiveOperationRecord(
            @Query("key") String key, @Query("receiveId") String receiveId);

    /**
     * Posts the token and receiveId to save a receive result. Like finishReceive, it sends no
     * other data.
     */
    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/saveReceiveResult")
    Observable<Response<Object>> saveReceiveResult(@Field("key") String key, @Field("receiveId") String receiveId);

    /**
     * Records a material transfer between two tasks. The first task argument goes out as
     * transferOutTaskNo and the second as transferInTaskNo, so swapping them reverses the
     * direction. materialTransferJson holds the transferred items.
     */
    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/addTransferRecord")
    Observable<Response<Object>> addTransferRecord(@Field("key") String key,
                                                     @Field("transferOutTaskNo") String taskNo,
                                                     @Field("transferInTaskNo") String taskNo2,
                                                     @Field("materialTransferJson") String transferDetailJson);

    /**
     * Lists the production orders of one task. The produceId values that other calls take, such as
     * findMaterialByProduce and getLabelByReceive, go with a taskNo in the same way.
     */
    @Override
    @GET("v1/assembly/GET/findProduceList")
    Observable<Response<List<ProduceEntity>>> findProduceList(@Query("key") String key,
                                                                @Query("taskNo") String taskNo);

    /**
     * Lists the materials for one task and production order. It returns the same
     * ChooseMaterialEntity element type as findMaterialList and findTaskMaterialInfo.
     */
    @Override
    @GET("v1/assembly/GET/findMaterialByProduce")
    Observable<Response<List<ChooseMaterialEntity>>> findMaterialByProduce(@Query("key") String key,
                                                                             @Query("taskNo") String taskNo,
                                                                             @Query("produceId") String produceId);

    /**
     * Lists the material info of one task by taskNo, using ChooseMaterialEntity elements like
     * findMaterialByProduce but without narrowing to a production order.
     */
    @Override
    @GET("v1/assembly/GET/findTaskMaterialInfo")
    Observable<Response<List<ChooseMaterialEntity>>> findTaskMaterialInfo(@Query("key") String key,
                                                                            @Query("taskNo") String taskNo);

    /**
     * The Java name differs from the v2 path getReceiveRecordByTaskNo. The request carries only
     * the token and taskNo, and yields one MaterialRecordEntity.
     */
    @Override
    @GET("v2/assembly/GET/getReceiveRecordByTaskNo")
    Observable<Response<MaterialRecordEntity>> getMaterialReceiveRecord(@Query("key") String key,
                                                                          @Query("taskNo") String taskNo);

    /**
     * Fetches task details for material handling as a GF_TaskDetailForMaterialEntity, keyed by
     * taskNo.
     */
    @Override
    @GET("v1/assembly/GET/getTaskDetails")
    Observable<Response<GF_TaskDetailForMaterialEntity>> getTaskDetails(@Query("key") String key,
                                                                          @Query("taskNo") String taskNo);

    /**
     * Sends several tasks under the single taskNos parameter, so the caller joins them into one
     * string. The result is one list of TaskOfMaterialInfoEntity.
     */
    @Override
    @GET("v1/assembly/GET/getDetailTaskId")
    Observable<Response<List<TaskOfMaterialInfoEntity>>> getDetailTaskId(
            @Query("key") String key, @Query("taskNos") String taskNos);

    /**
     * Like getDetailTaskId, this takes a joined taskNos string, and it adds receiveType. Per the
     * receive-type notes above, 1 is a work-order receive and 2 is common material.
     */
    @Override
    @GET("v1/assembly/GET/getTaskOfMaterialInfo")
    Observable<Response<List<TaskOfMaterialInfoEntity>>> getTaskOfMaterialInfo(
            @Query("key") String key, @Query("taskNos") String taskNos, @Query("receiveType") String receiveType);

    //获取工厂机器设备状态
    @Override
    @GET("v1/assembly/GET/getDeviceCallStatus")
    Observable<Response<List<GetDeviceCallStatusEntity>>> getDeviceCallStatus(
            @Query("key") String key, @Query("machineId") String machineId);

    /**
     * Returns renewal or deadline reminder data as a RenewInfoEntity, using only the token.
     */
    @Override
    @GET("v1/assembly/GET/getDeadlineRemind")
    Observable<Response<RenewInfoEntity>> getDeadlineRemind(@Query("key") String key);

    /**
     * Dismisses the deadline reminder. It is a GET carrying only the token, and its payload is
     * untyped Object.
     */
    @Override
    @GET("v1/assembly/GET/closeDeadlineRemind")
    Observable<Response<Object>> closeDeadlineRemind(@Query("key") String key);

    /**
     * Lists the other inspection types for a machine and task. It sends macId and taskNo but no
     * page index, unlike the paged inspection list calls above.
     */
    @Override
    @GET("kq_cnc_product_inspection/v1/assembly/GET/getQualityOtherInspectionList")
    Observable<Response<List<QualityOtherInspectionListResult>>> getQualityOtherInspectionList(
            @Query("key") String key, @Query("macId") String macId, @Query("taskNo") String taskNo);

    /**
     * Calls the deviceTally service for the spot-check templates of one machine, identified by
     * macId.
     */
    @Override
    @GET("deviceTally/v1/assembly/GET/getListOfCheckTemplates")
    Observable<Response<List<SpotCheckTemplateResult>>> getListOfCheckTemplates(
            @Query("key") String key, @Query("macId") String macId);

    /**
     * Loads the items of a point-check task. pid selects the parent level, so the same call serves
     * each level of a nested item tree, and pointCheckId names the task.
     */
    @Override
    @GET("deviceTally/v1/assembly/GET/getPointCheckTask")
    Observable<Response<List<SpotCheckItemEntity>>> getPointCheckTask(@Query("key") String key,
                                                                                  @Query("pid") String pid,
                                                                                  @Query("pointCheckId") String pointCheckId);

    /**
     * The Java name says ItemDetails, but the path is getPointCheckDetails. One item is requested
     * through itemId, and the reply is a SpotCheckDetailResult.
     */
    @Override
    @GET("deviceTally/v1/assembly/GET/getPointCheckDetails")
    Observable<Response<SpotCheckDetailResult>> getPointCheckItemDetails(@Query("key") String key,
                                                                               @Query("itemId") String itemId);

    @Override
    @GET("deviceTally/v1/assembly/GET/getListPointCheckTasks?checkType=0")
    Observable<Response<List<SpotCheckTaskListResult>>> getListPointCheckTasks(@Query("key") String key,
                                                                                 @Query("status") String status,
                                                                                 @Query("pointCheckTime") String pointCheckTime,
                                                                                 @Query("tempId") String tempId,
                                                                                 @Query("macId") String macId);

    /**
     * The Java argument id is sent as pointCheckId, the field name the other point-check calls use
     * for the same task.
     */
    @Override
    @GET("deviceTally/v1/assembly/GET/getPointCheckTaskDetail")
    Observable<Response<SpotCheckTaskDetailResult>> getPointCheckTaskDetail(@Query("key") String key, @Query("pointCheckId") String id);


    /**
     * Completes a point-check task by posting its pointCheckId. The payload is untyped Object.
     */
    @Override
    @FormUrlEncoded
    @POST("deviceTally/v1/assembly/POST/finishPointCheck")
    Observable<Response<Object>> finishPointCheck(@Field("key") String key, @Field("pointCheckId") String pointCheckId);

    /**
     * Like the task list, this has checkType=0 fixed in the path. Note that it filters on
     * templateId, while getListPointCheckTasks names the same kind of filter tempId, so the two
     * query names differ on the wire.
     */
    @Override
    @GET("deviceTally/v1/assembly/GET/getPointCheckTaskQty?checkType=0")
    Observable<Response<SpotCheckTaskQtyResult>> getPointCheckTaskQty(@Query("key") String key,
                                                                         @Query("pointCheckTime") String pointCheckTime,
                                                                         @Query("templateId") String templateId,
                                                                         @Query("macId") String macId);

    /**
     * Has the same shape as submitQualityInspectionResult, but the conclusion travels as
     * pointConclusionId instead of conclusionId. images is one string in the form body.
     */
    @Override
    @FormUrlEncoded
    @POST("deviceTally/v1/assembly/POST/submitPointCheckResult")
    Observable<Response<Object>> submitPointCheckResult(@Field("key") String key,
                                                          @Field("itemId") String itemId,
                                                          @Field("note") String note,
                                                          @Field("images") String images,
                                                          @Field("customContent") String customContent,
                                                          @Field("pointConclusionId") String pointConclusionId);

    /**
     * Saves only an item's conclusion, without a note, images or custom content. Compare
     * submitPointCheckResult, which posts all of these.
     */
    @Override
    @FormUrlEncoded
    @POST("deviceTally/v1/assembly/POST/justSavePointCheckItemConclusion")
    Observable<Response<Object>> justSavePointCheckItemConclusion(@Field("key") String key,
                                                                    @Field("itemId") String itemId, @Field("conclusionId") String conclusionId);

    /**
     * Invalidates a point check by posting pointCheckId to the invalidMacCheck path.
     */
    @Override
    @FormUrlEncoded
    @POST("deviceTally/v1/assembly/POST/invalidMacCheck")
    Observable<Response<Object>> invalidMacCheck(@Field("key") String key, @Field("pointCheckId") String pointCheckId);

    /**
     * The path is just review under deviceTally. The Java pointCheckId argument is sent as
     * macCheckId. reviewType and reason complete the request, and a null reason is left out of the
     * form body.
     */
    @Override
    @FormUrlEncoded
    @POST("deviceTally/v1/assembly/POST/review")
    Observable<Response<Object>> deviceSpotCheckReview(@Field("key") String key, @Field("macCheckId") String pointCheckId,
                                                         @Field("reviewType") String reviewType, @Field("reason") String reason);

    /**
     * Creates a temporary check for a device and template. person and time are plain strings
     * formatted by the caller. The reply type AddSpotCheckResult is also returned by
     * deleteCheckTaskFromConsolidatedTask.
     */
    @Override
    @FormUrlEncoded
    @POST("deviceTally/v1/assembly/POST/addTemporaryCheck")
    Observable<Response<AddSpotCheckResult>> addTemporaryCheck(@Field("key") String key,
                                                               @Field("deviceId") String deviceId,
                                                               @Field("templateId") String templateId,
                                                               @Field("person") String person,
                                                               @Field("time") String time);

    /**
     * Deletes one point-check task by its pointCheckId through a form POST.
     */
    @Override
    @FormUrlEncoded
    @POST("deviceTally/v1/assembly/POST/deletePointCheckTask")
    Observable<Response<Object>> deletePointCheckTask(@Field("key") String key, @Field("pointCheckId") String pointCheckId);

    /**
     * Lists the tasks that could be merged with the given pointCheckId, returned as
     * SpotCheckCanMergeResult entries.
     */
    @Override
    @GET("deviceTally/v1/assembly/GET/getSpotCheckTasksThatCanBeMerged")
    Observable<Response<List<SpotCheckCanMergeResult>>> getSpotCheckTasksThatCanBeMerged(@Query("key") String key,
                                                                                        @Query("pointCheckId") String pointCheckId);

    /**
     * Merges tasks sent as the single pointCheckIds string, so the caller joins the ids. A
     * MergeTasksResult comes back.
     */
    @Override
    @FormUrlEncoded
    @POST("deviceTally/v1/assembly/POST/mergeTasksToBeChecked")
    Observable<Response<MergeTasksResult>> mergeTasksToBeChecked(@Field("key") String key,
                                                                 @Field("pointCheckIds") String pointCheckIds);

    /**
     * Adds more record ids to an already merged task. pointCheckId names the merged task, and
     * pointCheckRecordIds is one joined string.
     */
    @Override
    @FormUrlEncoded
    @POST("deviceTally/v1/assembly/POST/addMoreTasksToMergedTasks")
    Observable<Response<Object>> addMoreTasksToMergedTasks(@Field("key") String key,
                                                           @Field("pointCheckId") String pointCheckId,
                                                           @Field("pointCheckRecordIds") String pointCheckRecordIds);

    /**
     * Removes record ids from a merged task, using the same two fields as
     * addMoreTasksToMergedTasks. It returns AddSpotCheckResult rather than Object.
     */
    @Override
    @FormUrlEncoded
    @POST("deviceTally/v1/assembly/POST/deleteCheckTaskFromConsolidatedTask")
    Observable<Response<AddSpotCheckResult>> deleteCheckTaskFromConsolidatedTask(@Field("key") String key,
                                                                                 @Field("pointCheckId") String pointCheckId,
                                                                                 @Field("pointCheckRecordIds") String pointCheckRecordIds);

    /**
     * Gets binding detail for one task and production order, keyed by taskNo and produceId, as a
     * MaterialEntity.
     */
    @Override
    @GET("v1/assembly/GET/getMaterialBindDetail2")
    Observable<Response<MaterialEntity>> getMaterialBindDetail2(@Query("key") String key,
                                                                  @Query("taskNo") String taskNo, @Query("produceId") String produceId);

    /**
     * A paged list of material bindings. Note the query name machineID with capital letters.
     * pageEnable is sent alongside pageIndex, and any filter passed as null is left out of the
     * URL.
     */
    @Override
    @GET("v1/assembly/GET/getAllMaterialBinds2")
    Observable<Response<List<MaterialTaskEntity>>> getAllMaterialBinds2(
            @Query("key") String key, @Query("machineID") String machineID,
            @Query("timeType") String timeType, @Query("shift") String shift,
            @Query("startTime") String startTime, @Query("endTime") String endTime,
            @Query("pageIndex") String pageIndex, @Query("pageEnable") String pageEnable);

    /**
     * Adds bindings for a task and production order. materialBinds carries every binding as one
     * string in the form body.
     */
    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/addMaterialBinds")
    Observable<Response<Object>> addMaterialBinds(@Field("key") String key, @Field("taskNo") String taskNo,
                                                  @Field("produceId") String produceId,
                                                  @Field("materialBinds") String materialBinds);

    /**
     * Posts only a taskNo to the checkTask path, and the reply payload is Object.
     */
    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/checkTask")
    Observable<Response<Object>> checkTask(@Field("key") String key, @Field("taskNo") String taskNo);

    // key 以查询参数传递，其余为表单字段
    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/checkoutLabel")
    Observable<Response<MaterialCheckEntity>> checkoutLabel(@Query("key") String key, @Field("id") String id,
                                                            @Field("page") String page,
                                                            @Field("scanningContent") String scanningContent,
                                                            @Field("materialId") String materialId);

    /**
     * Posts the same six field names as checkoutLabelForMaterialReceive, but to a different path
     * and with a typed MaterialCheckEntity reply. Unlike checkoutLabel, the token here is a form
     * field.
     */
    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/materialBandingCheckoutLabel")
    Observable<Response<MaterialCheckEntity>> materialBandingCheckoutLabel(@Field("key") String key,
                                                                           @Field("taskNo") String taskNo,
                                                                           @Field("id") String id,
                                                                           @Field("page") String page,
                                                                           @Field("scanningContent") String scanningContent,
                                                                           @Field("produceId") String produceId);

    /**
     * Removes a binding by taskNo alone. No produceId is sent, unlike addMaterialBinds.
     */
    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/deleteBinding")
    Observable<Response<Object>> deleteBinding(@Field("key") String key, @Field("taskNo") String taskNo);

    /**
     * Returns the receive record of one material within one task, keyed by taskNo and materialId.
     */
    @Override
    @GET("v1/assembly/GET/findMaterialGetRecord")
    Observable<Response<MaterialReceiveEntity>> findMaterialGetRecord(@Query("key") String key,
                                                                      @Query("taskNo") String taskNo,
                                                                      @Query("materialId") String materialId);

    /**
     * Lists material info for a task by taskNo, as MaterialInfoEntity elements.
     */
    @Override
    @GET("v1/assembly/GET/getMaterialInfo")
    Observable<Response<List<MaterialInfoEntity>>> getMaterialInfo(@Query("key") String key,
                                                                   @Query("taskNo") String taskNo);

    /**
     * Only the token is sent, and no number or name goes into the request. It returns a list of
     * MaterialEntity.
     */
    @Override
    @GET("v1/assembly/GET/getMaterialLabelByNumOrName")
    Observable<Response<List<MaterialEntity>>> getMaterialLabelByNumOrName(@Query("key") String key);

    /**
     * A GET that passes scan data through the query. scanningContent, mount and isReady join id
     * and page in the URL, and the reply is a single nested MaterialEntity.LabelListEntity.
     */
    @Override
    @GET("v1/assembly/GET/scanLabel")
    Observable<Response<MaterialEntity.LabelListEntity>> scanLabel(@Query("key") String key, @Query("id") String id,
                                                                   @Query("page") String page,
                                                                   @Query("scanningContent") String scanningContent,
                                                                   @Query("mount") String mount,
                                                                   @Query("isReady") String isReady);

    /**
     * Gets one incoming check by checkId. The same checkId name is used by endThisMaterialCheck,
     * saveMaterialCheckConclusions and deleteMaterialCheckRecords.
     */
    @Override
    @GET("v1/assembly/GET/getMaterialCheckDetails")
    Observable<Response<IncomingCheckDetailEntity>> getMaterialCheckDetails(@Query("key") String key,
                                                                              @Query("checkId") String checkId);

    /**
     * The Java argument templateId is sent as itemId. The reply IncomingCheckItemResult describes
     * one check item.
     */
    @Override
    @GET("v1/assembly/GET/getMaterialCheckItemsDetails")
    Observable<Response<IncomingCheckItemResult>> getMaterialCheckItemsDetails(@Query("key") String key,
                                                                                 @Query("itemId") String templateId);


    /**
     * Ends an incoming check by posting checkId with the token.
     */
    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/endThisMaterialCheck")
    Observable<Response<Object>> endThisMaterialCheck(@Field("key") String key, @Field("checkId") String checkId);

    /**
     * Saves the overall conclusion of an incoming check, sent as checkId, conclusionId and
     * remarks.
     */
    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/saveMaterialCheckConclusions")
    Observable<Response<Object>> saveMaterialCheckConclusions(@Field("key") String key,
                                                                @Field("checkId") String checkId, @Field("conclusionId") String conclusionId, @Field("remarks") String remarks);

    /**
     * The Java argument templateId goes out as itemId and customContent goes out as conclusionId.
     * The value passed second must therefore be the conclusion id, whatever its Java name
     * suggests.
     */
    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/justSaveMaterialCheckItemConclusion")
    Observable<Response<Object>> justSaveMaterialCheckItemConclusion(@Field("key") String key,
                                                                       @Field("itemId") String templateId, @Field("conclusionId") String customContent);

    /**
     * Submits one item's full result: note, images, customContent and conclusionId. It matches the
     * inspection and point-check submit calls except for the path.
     */
    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/submitMaterialCheckResult")
    Observable<Response<Object>> submitMaterialCheckResult(
            @Field("key") String key, @Field("itemId") String itemId, @Field("note") String note,
            @Field("images") String images, @Field("customContent") String customContent, @Field("conclusionId") String conclusionId);

    /**
     * Creates an incoming check from eight form fields plus the token, and returns
     * AddSuccessEntity. A null field is omitted from the body rather than sent empty.
     */
    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/addMaterialCheck")
    Observable<Response<AddSuccessEntity>> addMaterialCheck(@Field("key") String key,
                                                              @Field("checkoutNo") String checkoutNo, @Field("checkoutTime") String checkoutTime,
                                                              @Field("materialId") String materialId, @Field("quantity") String quantity, @Field("batchNo") String batchNo,
                                                              @Field("supplier") String supplier, @Field("storageNo") String storageNo, @Field("remark") String remark);

    /**
     * Loads incoming check items under a parent pid for one checkId, so each level of a nested
     * list is a separate request.
     */
    @Override
    @GET("v1/assembly/GET/getMaterialCheckListItems")
    Observable<Response<List<IncomingCheckItemEntity>>> getMaterialCheckListItems(@Query("key") String key,
                                                                                    @Query("pid") String pid, @Query("checkId") String checkId);


    /**
     * Paged list of incoming checks filtered by time range, checkoutState and materialId.
     * countMaterialCheckRecords takes the same filters minus the state and the page.
     */
    @Override
    @GET("v1/assembly/GET/getMaterialCheckRecords")
    Observable<Response<List<IncomingCheckEntity>>> getMaterialCheckRecords(@Query("key") String key,
                                                                              @Query("startTime") String startTime, @Query("endTime") String endTime,
                                                                              @Query("checkoutState") String checkoutState,
                                                                              @Query("materialId") String materialId,
                                                                              @Query("pageIndex") String pageIndex);

    /**
     * Counts incoming checks for the same time range and material used by getMaterialCheckRecords.
     * With no checkoutState, the per-state numbers for one filter arrive together.
     */
    @Override
    @GET("v1/assembly/GET/countMaterialCheckRecords")
    Observable<Response<IncomingCheckQtyEntity>> countMaterialCheckRecords(@Query("key") String key,
                                                                             @Query("startTime") String startTime, @Query("endTime") String endTime,
                                                                             @Query("materialId") String materialId);

    /**
     * Deletes an incoming check record by posting checkId.
     */
    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/deleteMaterialCheckRecords")
    Observable<Response<Object>> deleteMaterialCheckRecords(@Field("key") String key, @Field("checkId") String checkId);

    /**
     * Lists call records for a machine, optionally narrowed by callTypeId. A null callTypeId is
     * dropped from the URL.
     */
    @Override
    @GET("v1/assembly/GET/getCallRecords")
    Observable<Response<List<CallRecordResult>>> getCallRecords(
            @Query("key") String key, @Query("machineId") String machineId,
            @Query("callTypeId") String callTypeId);

    /**
     * The Java callId is sent as id and remark as remarks, the same field names that
     * callEndAndConfirm and callBackConfirm use.
     */
    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/callConfirm")
    Observable<Response<Object>> callConfirm(@Field("key") String key,
                                             @Field("id") String callId,
                                             @Field("remarks") String remark);

    /**
     * Starts maintenance on a call. It posts machineId, callTypeId, remarks and dealId. As with
     * the other calls here, remark is sent under the plural name remarks.
     */
    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/callToStartMaintenance")
    Observable<Response<Object>> callToStartMaintenance(@Field("key") String key,
                                                        @Field("machineId") String machineId,
                                                        @Field("callTypeId") String callTypeId,
                                                        @Field("remarks") String remark,
                                                        @Field("dealId") String dealId);

    /**
     * A GET check on one materialId whose payload is untyped Object. Only success or failure of
     * the Response carries meaning.
     */
    @Override
    @GET("v1/assembly/GET/checkMaterial")
    Observable<Response<Object>> checkMaterial(@Query("key") String key,
                                               @Query("materialId") String materialId);

    /**
     * Raises a maintenance call for a machine and call type. The callContent argument is sent as
     * remarks.
     */
    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/callMaintenance")
    Observable<Response<Object>> callMaintenance(@Field("key") String key,
                                                 @Field("machineId") String machineId,
                                                 @Field("callTypeId") String callTypeId,
                                                 @Field("remarks") String callContent);

    /**
     * This and the next three list calls share one signature and differ only in path. Each one
     * returns one page of CallListEntity for a machine, callType and myCall filter.
     */
    @Override
    @GET("v1/assembly/GET/getCallProcessing")
    Observable<Response<List<CallListEntity>>> getCallProcessing(
            @Query("key") String key, @Query("machineId") String machineId,
            @Query("callType") String callType, @Query("myCall") String myCall,
            @Query("page") String page);

    /**
     * Same filters and page as getCallProcessing, sent to the getCallPending path.
     */
    @Override
    @GET("v1/assembly/GET/getCallPending")
    Observable<Response<List<CallListEntity>>> getCallPending(
            @Query("key") String key, @Query("machineId") String machineId,
            @Query("callType") String callType, @Query("myCall") String myCall,
            @Query("page") String page);

    /**
     * Same filters and page as getCallProcessing, sent to the getCallConfirmList path.
     */
    @Override
    @GET("v1/assembly/GET/getCallConfirmList")
    Observable<Response<List<CallListEntity>>> getCallConfirmList(
            @Query("key") String key, @Query("machineId") String machineId,
            @Query("callType") String callType, @Query("myCall") String myCall,
            @Query("page") String page);

    /**
     * Same filters and page as getCallProcessing, sent to the getCallEndProcessed path.
     */
    @Override
    @GET("v1/assembly/GET/getCallEndProcessed")
    Observable<Response<List<CallListEntity>>> getCallEndProcessed(
            @Query("key") String key, @Query("machineId") String machineId,
            @Query("callType") String callType, @Query("myCall") String myCall,
            @Query("page") String page);

    /**
     * The Java callId is sent as the id query parameter, and one CallDetailEntity comes back.
     */
    @Override
    @GET("v1/assembly/GET/getCallDetailInfo")
    Observable<Response<CallDetailEntity>> getCallDetailInfo(
            @Query("key") String key, @Query("id") String callId);

    /**
     * Counts calls with the same machineId, callType and myCall filters as the four list calls,
     * but with no page, so one CallQtyEntity covers all pages.
     */
    @Override
    @GET("v1/assembly/GET/getCallQty")
    Observable<Response<CallQtyEntity>> getCallQty(
            @Query("key") String key, @Query("machineId") String machineId,
            @Query("callType") String callType, @Query("myCall") String myCall);

    /**
     * Finishes maintenance on a call. It posts the machine, call type, content as remarks, and the
     * call id as id.
     */
    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/callOverMaintenance")
    Observable<Response<Object>> callOverMaintenance(@Field("key") String key,
                                                       @Field("machineId") String machineId,
                                                       @Field("callTypeId") String callTypeId,
                                                       @Field("remarks") String callContent, @Field("id") String id);

    /**
     * Ends a call and asks for confirmation. confirmUsers holds the users as one string, and the
     * content travels as remarks.
     */
    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/callEndAndConfirm")
    Observable<Response<Object>> callEndAndConfirm(@Field("key") String key,
                                                   @Field("id") String id,
                                                   @Field("remarks") String callContent, @Field("confirmUsers") String confirmUsers);
    /**
     * Posts the call id and content as remarks to the callBackConfirm path. It uses the same field
     * names as callConfirm but a different path.
     */
    @Override
    @FormUrlEncoded
    @POST("v1/assembly/POST/callBackConfirm")
    Observable<Response<Object>> callBackConfirm(@Field("key") String key,
                                               @Field("id") String id,
                                               @Field("remarks") String callContent);

    /**
     * 获取机器利用率报表年份范围.
     *
     * @param key  key
     */
    @Override
    @GET("highnet_cnc_report_handle/v1/assembly/GET/getMacUseRateReportYearRange")
    Observable<Response<List<Integer>>> getMacUseRateReportYearRange(@Query("key") String key);


    /**
     * 获取机器利用率阈值及变色设置.
     *
     * @param key key
     * @param selectType 班次:0全天，1班次（白班），2(夜班）
     */
    @Override
    @GET("highnet_cnc_report_handle/v1/assembly/GET/getMacUseRateSetting")
    Observable<Response<MacUseRateSettingEntity>> getMacUseRateSetting(@Query("key") String key, @Query("selectType") String selectType);

    /**
     * 按月查看各机器日使用时长（百分数）.
     *
     * @param key        key
     * @param machineId  机器编号
     * @param date       日期
     * @param titleId    标题id
     * @param sort       1升序，2降序
     * @param selectType 班次:0全天，1班次（白班），2(夜班）
     */
    @Override
    @GET("highnet_cnc_report_handle/v1/assembly/GET/listMachineUseRateByMonthOfDay")
    Observable<Response<UseRateReportFormData>> listMachineUseRateByMonthOfDay(@Query("key") String key, @Query("machineId") String machineId, @Query("date") String date,@Query("titleId") String titleId,@Query("sort") String sort
    ,@Query("selectType") String selectType);

    /**
     * 7天机器日使用时长.
     *
     * @param key     key
     * @param dayCount 天数
     * @param sort    1升序，2降序
     * @param selectType 班次:0全天，1班次（白班），2(夜班）
     */
    @Override
    @GET("highnet_cnc_report_handle/v1/assembly/GET/listMachineUseRateByDays")
    Observable<Response<List<ListMachineUseRateByDaysEntity>>> listMachineUseRateByDays(@Query("key") String key, @Query("dayCount") String dayCount,@Query("sort") String sort
    ,@Query("selectType") String selectType);

    /**
     * 7天机器各班次日使用时长 图表.
     *
     * @param key        key
     * @param machineId  机器编号
     * @param date       具体时间
     * @param shiftId    班次(T1班次)
     * @param sort       1升序，2降序
     * @param selectType 班次:0全天，1班次（白班），2(夜班）
     */
    @Override
    @GET("highnet_cnc_report_handle/v1/assembly/GET/listMachineUseRateByShift")
    Observable<Response<UseRateReportFormData>> listMachineUseRateByShift(@Query("key") String key, @Query("machineId") String machineId, @Query("date") String date,@Query("shiftId") String shiftId,@Query("sort") String sort,@Query("selectType") String selectType);


    /**
     * 按天查看各机器日使用时长
     *
     * @param key     key
     * @param machineId 机器编号
     * @param date 具体时间
     * @param page 页码
     */
    @Override
    @GET("highnet_cnc_report_handle/v1/assembly/GET/listMacUseRateByDayChart")
    Observable<Response<UseRateReportFormData>> listMacUseRateByDayChart(@Query("key") String key, @Query("machineId") String machineId, @Query("date") String date,@Query("page") String page);

    /**
     * 按月查看各机器日使用时长(图表)
     *
     * @param key       key
     * @param machineId 机器编号
     * @param year      年份
     * @param page      页码
     */
    @Override
    @GET("highnet_cnc_report_handle/v1/assembly/GET/listMacUseRateByMonthChart")
    Observable<Response<UseRateReportFormData>> listMacUseRateByMonthChart(@Query("key") String key, @Query("machineId") String machineId, @Query("year") String year,@Query("page") String page);

    /**
     * 按年查看各机器月利用率折线图.
     *
     * @param key           key
     * @param machineId     机器编号
     * @param year          年份
     * @param titleId       标题id
     * @param sort          1升序，2降序
     * @param selectType    班次:0全天，1班次（白班），2(夜班）
     */
    @Override
    @GET("highnet_cnc_report_handle/v1/assembly/GET/listMachineUseRateByYearOfMonth")
    Observable<Response<UseRateReportFormData>> listMachineUseRateByYearOfMonth(@Query("key") String key, @Query("machineId") String machineId,
                                                                                @Query("year") String year, @Query("titleId") String titleId,
                                                                                @Query("sort") String sort, @Query("selectType") String selectType);

    /**
     * 所有机器日利用率汇总列表.
     *
     * @param key key
     */
    @Override
    @GET("highnet_cnc_report_handle/v1/assembly/GET/listAllMachineUseRateByMonth")
    Observable<Response<ListAllMachineUseRateByMonthEntity>> listAllMachineUseRateByMonth(@Query("key") String key);

    /**
     * 所有机器利用率汇总列表（标准化接口）.
     *
     * @param key key
     */
    @Override
    @GET("highnet_cnc_report_handle/v2/assembly/GET/listEfficiency")
    Observable<Response<ListAllMachineUseRateEntity>> listEfficiency(@Query("key") String key);

    /**
     * 各班次使用时长汇总.
     *
     * @param key        key
     * @param sort       1升序，2降序
     * @param selectType 班次:0全天，1班次（白班），2(夜班）
     */
    @Override
    @GET("highnet_cnc_report_handle/v1/assembly/GET/listMacShiftUseRate")
    Observable<Response<List<ListMacShiftUseRateEntity>>> listMacShiftUseRate(@Query("key") String key, @Query("sort") String sort, @Query("selectType") String selectType);

    /**
     * 机器利用率阈值及变色设置.
     *
     * @param key    key
     * @param calculateWay    计算公式模型(1为运转率，2为稼动率，3为有效产出率）
     * @param ignoreIds 忽略机器Id
     * @param values    颜色数组 [{"range":{"S":0,"E":30},"ARGB":"#ffffff"},{"range":{"S":0,"E":30},"ARGB":"#ffffff"}]
     * @param selectType 班次:0全天，1班次（白班），2(夜班）
     */
    @Override
    @FormUrlEncoded
    @POST("highnet_cnc_report_handle/v1/assembly/POST/machineUseRateSetting")
    Observable<Response<Object>> machineUseRateSetting(@Field("key") String key, @Field("calculateWay") String calculateWay,
                                                       @Field("ignoreIds") String ignoreIds, @Field("valueColors") String values,
                                                       @Field("selectType") String selectType);

    /**
     * 获取OEE报表年份范围.
     *
     * @param key key
     */
    @Override
    @GET("highnet_cnc_report_handle/v1/assembly/GET/getOEEReportYearRange")
    Observable<Response<List<String>>> getOEEReportYearRange(@Query("key") String key);

    /**
     * 统计各机器停机原因信息列表.
     *
     * @param key  key
     * @param date 年份
     * @param stopReasonId 停机原因id
     */
    @Override
    @GET("highnet_cnc_report_handle/v1/assembly/GET/countOEEReportDataForStopReason")
    Observable<Response<CountOEEReportDataDetailEntity>> countOEEReportDataForStopReason(
            @Query("key") String key, @Query("year") String date,@Query("stopReasonId") String stopReasonId);

    /**
     * 按月统计各机器停机原因信息.
     *
     * @param key  key
     * @param date 日期
     * @param stopReasonId 停机原因id
     */
    @Override
    @GET("highnet_cnc_report_handle/v1/assembly/GET/countOEEReportMonthDataForStopReason")
    Observable<Response<List<CountOEEReportMonthDataDetailEntity>>> countOEEReportMonthDataForStopReason(
            @Query("key") String key, @Query("date") String date,@Query("stopReasonId") String stopReasonId);
}
