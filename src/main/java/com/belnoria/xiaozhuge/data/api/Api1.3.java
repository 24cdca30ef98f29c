package com.belnoria.xiaozhuge.data.api;
import com.belnoria.xiaozhuge.data.api.entity.AttachFilePreviewEntity;
import com.belnoria.xiaozhuge.data.api.entity.FindByQREntity;
import com.belnoria.xiaozhuge.data.api.entity.GetAutoAuditStatusEntity;
import com.belnoria.xiaozhuge.data.api.entity.UseRateReportFormData;
import com.belnoria.xiaozhuge.data.api.model.BatchEditTaskEntity;
import com.belnoria.xiaozhuge.data.api.model.ExitNotChoseTaskResult;
import com.belnoria.xiaozhuge.data.api.model.GetAddDevicePermissionResult;
import com.belnoria.xiaozhuge.data.api.model.GetAllDeviceNameCategoriesResult;
import com.belnoria.xiaozhuge.data.api.model.GetAllUploadCategoriesResult;
import com.belnoria.xiaozhuge.data.api.model.GetExistFourGMainStationResult;
import com.belnoria.xiaozhuge.data.api.model.NorroToNoEntity;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.UserGroupEntity;
import com.belnoria.xiaozhuge.module.bom.model.BomChildrenEntity;
import com.belnoria.xiaozhuge.module.fix.mac.model.DeviceFixBackResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixBackResult;
import com.belnoria.xiaozhuge.module.incomingcheck.model.ChooseMaterialEntity;
import com.belnoria.xiaozhuge.module.machinedetail.model.AlarmRecordAuxiliaryMacEntity;
import com.belnoria.xiaozhuge.module.machinedetail.model.AuxiliariesAndStatusEntity;
import com.belnoria.xiaozhuge.module.machinedetail.model.GetAnOverviewAuxiliariesEntity;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialTaskEntity;
import com.belnoria.xiaozhuge.module.materialbinding.model.ProduceEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.DepartmentEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialReceiveListEntity;
import com.belnoria.xiaozhuge.module.monitoralarm.model.NotifyTargetEntity;
import com.belnoria.xiaozhuge.module.orgmanage.model.AppPermitResult;
import com.belnoria.xiaozhuge.module.orgmanage.model.SimplePersonInfo;
import com.belnoria.xiaozhuge.module.plan.model.AutomaticPlanNumberResult;
import com.belnoria.xiaozhuge.module.processflow.model.GetActionInfoForButtonEntity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.TasksOnMacResult;
import com.belnoria.xiaozhuge.module.stop.model.StopReasonResult;
import com.belnoria.xiaozhuge.module.task.model.GetAllMacTaskListDynamicEntity;
import com.belnoria.xiaozhuge.module.task.model.MaterialReceiveEntity;

import io.reactivex.rxjava3.core.o_2;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 接口 1
 */
public interface Api1 {

    /**
     * 编辑物料领用
     *
     * @param showType          领用类型,1=表示完成,0=取消完成,2=废弃
     * @param receiveDepartment 领用部门,物料编辑接口不需要传,生产编辑接口才需要传
     * @param departmentId      领用部门ID
     * @param taskInfoJson      生产需要传json字符串
     * 样例 [{"taskNo":"1212221115","mainStop":
     * 0,"materialList":[{"materialId":1,"materialNo":"1212221115","materialName":"
     * 化妆品瓶","pickingNum":5}]}] taskNo：任务编号 mainStop：0代表主任务，1代表副任务
     * materialList：领取物料明的细 materialId：物料ID materialNo：物料编号
     * materialName：物料名字 pickingNum：领取数量
     * @return Response
     */
    @POST("v2/imm/POST/editMaterialReceive")
    @FormUrlEncoded
    o_2<Response<Object>> editMaterialReceive(@Field("key") String key,
                                                     @Field("receiveId") String receiveId,
                                                     @Field("receiveNo") String receiveNo,
                                                     @Field("receiveType") String receiveType,
                                                     @Field("receiveDepartment") String receiveDepartment,
                                                     @Field("departmentId") String departmentId,
                                                     @Field("remark") String remark,
                                                     @Field("taskInfoJson") String taskInfoJson,
                                                     @Field("showType") String showType);

    /**
     * 编辑试模，试模-编辑
     *
     * @param recordId              试模ID
     * @param trialNo               试模单号
     * @param moldId                模号id，根据模号扫描后获取该ID上传
     * @param moldType              1=单模模具,2=通用模具,默认传1
     * @param productId             产品id，模号绑定的产品ID，前端模号扫描后获取
     * @param trialNum              试水数量，单模穴数*3与实际模穴哪个小，取哪一个
     * @param deviceId              选择的设备id， 若手动扫描设备，则填写扫描的设备id ，若选择现有的设备，则为选择的设备id
     * @param singleModeOutput      单模穴数
     * @param trialTime             试模时间
     * @param materialQty           物料数量
     * @param materialName          物料名称
     * @param productWeight         产品维护单重
     * @param tonerName             颜粉名称
     * @param tonerQty              颜粉数量
     * @param specificationAndModel 规格型号（用于兼容手工输入模的规格型号）
     * @param note                  备注
     * @param images                图片
     * @param generateTaskList      生成任务的集合
     * @param fixId                 维修任务id
     * @return
     */
    @POST("moldTest/v2/POST/editMoldTrial")
    @FormUrlEncoded
    o_2<Response<Object>> editMoldTrial(@Field("key") String key,
                                               @Field("recordId") String recordId,
                                               @Field("trialNo") String trialNo,
                                               @Field("moldId") String moldId,
                                               @Field("moldType") String moldType,
                                               @Field("productId") String productId,
                                               @Field("trialNum") String trialNum,
                                               @Field("generateTaskList") String generateTaskList,
                                               @Field("deviceId") String deviceId,
                                               @Field("singleModeOutput") String singleModeOutput,
                                               @Field("trialTime") String trialTime,
                                               @Field("materialQty") String materialQty,
                                               @Field("materialName") String materialName,
                                               @Field("productWeight") String productWeight,
                                               @Field("tonerName") String tonerName,
                                               @Field("tonerQty") String tonerQty,
                                               @Field("specificationAndModel") String specificationAndModel,
                                               @Field("note") String note,
                                               @Field("images") String images,
                                               @Field("fixId") String fixId);

    /**
     * 编辑计划
     *
     * @param planId 计划id
     */
    @POST("v2/POST/editPlan")
    @FormUrlEncoded
    o_2<Response<Object>> editPlan(@Field("key") String key,
                                          @Field("planId") String planId,
                                          @Field("planNo") String planNo,
                                          @Field("productId") String productId,
                                          @Field("planQty") String planQty,
                                          @Field("orderNo") String orderNo,
                                          @Field("planStartDate") String planStartDate,
                                          @Field("planEndDate") String planEndDate,
                                          @Field("productColorId") String productColorId,
                                          @Field("productColorName") String productColorName,
                                          @Field("customerName") String customerName,
                                          @Field("materialNo") String materialNo,
                                          @Field("materialName") String materialName,
                                          @Field("colorPowderName") String colorPowderName,
                                          @Field("colorPowderNo") String colorPowderNo,
                                          @Field("specificationModel") String specificationModel,
                                          @Field("remarks") String remarks,
                                          @Field("productWeight") String productWeight,
                                          @Field("materialQuantity") String materialQuantity,
                                          @Field("urgent") String urgent,
                                          @Field("customs") String customs);

    /**
     * 编辑工艺数据（或其他数据）：工艺知识库内所有数据的编辑
     *
     * @param craftId      工艺ID
     * @param title        标题
     * @param categoryName 工艺知识类型名字
     * @param objectKey    资源路径
     * @param scope        公开范围：1=公共,0=部分可见
     * @param permissUser  公开范围ids
     * @param permissRole  公开范围roleIds
     * @param author       作者
     * @param version      版本
     * @param note         说明
     */
    @POST("v2/POST/editProcessData")
    @FormUrlEncoded
    o_2<Response<Object>> editProcessData(@Field("key") String key,
                                                 @Field("craftId") String craftId,
                                                 @Field("title") String title,
                                                 @Field("categoryName") String categoryName,
                                                 @Field("objectKey") String objectKey,
                                                 @Field("scope") String scope,
                                                 @Field("permissUser") String permissUser,
                                                 @Field("permissRole") String permissRole,
                                                 @Field("author") String author,
                                                 @Field("version") String version,
                                                 @Field("note") String note);

    /**
     * 编辑不良品登记
     *
     * @param unqualifiedId   不良品id
     * @param unqualifiedNo   不良品单号
     * @param unqualifiedType 录入类型：0=正常,1=调机
     * @param planNo          计划单号
     * @param orderNo         销售订单号
     * @param orderNum        销售订单数量
     * @param machineId       设备id
     * @param machineNum      设备编号
     * @param machineName     设备名称
     * @param productId       产品id
     * @param productNum      产品编号
     * @param productName     产品名称
     * @param moldId          模具id
     * @param moldNum         模具编号
     * @param moldName        模具名称
     * @param spec            规格（产品实体上用到的属性
     * @param customerName    客户名称
     * @param defectiveDetail 不良信息
     * @param produceDate     生产时间
     * @param tour            生产班次
     * @param department      所属部门
     * @param departmentId    所属部门id
     * @param remark          备注
     * @param imgs            图片
     * @param returnFlag      错误提示返回标识：注意（复检之前前台先不传，待复检返回此标识后再传）
     * @param isRecord        是否需要作业记录自动填写：true=自动填写作业记录,false=不需要（前台调整机台、模具、产品后其它页面会根据此字段显示对应信息，否则不显示）
     * @return Response
     */
    @POST("v1/POST/editProductDefective")
    @FormUrlEncoded
    o_2<Response<Object>> editProductDefective(@Field("key") String key,
                                                      @Field("unqualifiedId") String unqualifiedId,
                                                      @Field("unqualifiedNo") String unqualifiedNo,
                                                      @Field("unqualifiedType") String unqualifiedType,
                                                      @Field("planNo") String planNo,
                                                      @Field("orderNo") String orderNo,
                                                      @Field("orderNum") String orderNum,
                                                      @Field("machineId") String machineId,
                                                      @Field("machineNum") String machineNum,
                                                      @Field("machineName") String machineName,
                                                      @Field("productId") String productId,
                                                      @Field("productNum") String productNum,
                                                      @Field("productName") String productName,
                                                      @Field("moldId") String moldId,
                                                      @Field("moldNum") String moldNum,
                                                      @Field("moldName") String moldName,
                                                      @Field("spec") String spec,
                                                      @Field("customerName") String customerName,
                                                      @Field("defectiveDetail") String defectiveDetail,
                                                      @Field("produceDate") String produceDate,
                                                      @Field("tour") String tour,
                                                      @Field("tourId") String tourId,
                                                      @Field("department") String department,
                                                      @Field("departmentId") String departmentId,
                                                      @Field("remark") String remark,
                                                      @Field("imgs") String imgs,
                                                      @Field("returnFlag") String returnFlag,
                                                      @Field("isRecord") String isRecord,
                                                      @Field("customs") String customs);

    /**
     * 编辑作业记录，注意暗灯之心参数需根据设备类型选择传递
     *
     * @param qtyEligible          合格产品产出数量
     * @param qtyDefectiveProducts 不良产品产出数量
     * @param personId             报工人id
     * @param productionRecordId   生产中的报工记录id(编辑/删除时需要传)(可为空,为空时走追溯逻辑)
     * @param recordId             标准追溯--记录id（编辑/删除时需要传可为空,为空时走追溯逻辑）
     * @param note                 备注
     * @param badData              不良数据
     * @param standardWeight       标准单重
     * @param entryMode            录入方式：0=单位,1=换算,2=分包
     * @param pieceWage            计件工资
     * @param productWeight        产品重量
     * @param unitPackage          换算录入单位包装
     * @param mantissaPackage      换算录入尾工包包装
     * @param standardPackage      换算录入标准包包装
     * @return Response
     */
    @POST("v3/POST/editReportingWork")
    @FormUrlEncoded
    o_2<Response<Object>> editReportingWork(@Field("key") String key,
                                                   @Field("qtyEligible") String qtyEligible,
                                                   @Field("qtyDefectiveProducts") String qtyDefectiveProducts,
                                                   @Field("personId") String personId,
                                                   @Field("productionRecordId") String productionRecordId,
                                                   @Field("recordId") String recordId,
                                                   @Field("note") String note,
                                                   @Field("badData") String badData,
                                                   @Field("standardWeight") String standardWeight,
                                                   @Field("defectiveWeight") String defectiveWeight,
                                                   @Field("entryMode") String entryMode,
                                                   @Field("pieceWage") String pieceWage,
                                                   @Field("productWeight") String productWeight,
                                                   @Field("unitPackage") String unitPackage,
                                                   @Field("mantissaPackage") String mantissaPackage,
                                                   @Field("standardPackage") String standardPackage,
                                                   @Field("custom") String custom);

    /**
     * 编辑任务详情
     *
     * @param taskNo                方案编号
     * @param colorId               产品色号ID
     * @param moldNo                模具编号
     * @param planStartTime         计划开始时间
     * @param planFinishTime        计划完成时间
     * @param macId                 设备ID
     * @param shiftId               班次ID
     * @param colorPowderNo         色粉编号
     * @param colorPowderName       色粉名称
     * @param singleMoldNo          单模
     * @param specifications        规格型号
     * @param materialsNo           物料编号
     * @param materialsName         物料名称
     * @param taskDescription       工序描述
     * @param planNotes             计划备注
     * @param planQuantity          计划数量
     * @param isPlanChange          计划是否修改（0=计划数量没有修改，1=计划数量有修改）
     * @param productColorName      产品名称
     * @param productWeight         产品维护重量
     * @param materialQuantity      物料数量
     * @param moldPosition          模具位置
     * @param planComments          注说明
     * @param customerName          客户名称
     * @return Response
     */
    @POST("v3/POST/editTaskDetails")
    @FormUrlEncoded
    o_2<Response<Object>> editTaskDetails(@Field("key") String key,
                                                 @Field("taskNo") String taskNo,
                                                 @Field("colorId") String colorId,
                                                 @Field("moldNo") String moldNo,
                                                 @Field("planStartTime") String planStartTime,
                                                 @Field("planFinishTime") String planFinishTime,
                                                 @Field("macId") String macId,
                                                 @Field("shiftId") String shiftId,
                                                 @Field("colorPowderNo") String colorPowderNo,
                                                 @Field("colorPowderName") String colorPowderName,
                                                 @Field("singleMoldNo") String singleMoldNo,
                                                 @Field("specifications") String specifications,
                                                 @Field("materialsNo") String materialsNo,
                                                 @Field("materialsName") String materialsName,
                                                 @Field("taskDescription") String taskDescription,
                                                 @Field("planNotes") String planNotes,
                                                 @Field("planQuantity") String planQuantity,
                                                 @Field("isPlanChange") String isPlanChange,
                                                 @Field("productColorName") String productColorName,
                                                 @Field("productWeight") String productWeight,
                                                 @Field("materialQuantity") String materialQuantity,
                                                 @Field("moldPosition") String moldPosition,
                                                 @Field("planComments") String planComments,
                                                 @Field("customerName") String customerName,
                                                 @Field("planNo") String planNo,
                                                 @Field("urgent") int urgent,
                                                 @Field("customs") String customs);

    /**
     * 根据模号终止换模
     *
     * @param deviceId 设备id，传模号过来（字段需要保留taskID）
     * @param mode     sweepTool=扫描工装,sweepMachine=扫描设备,fixMold=维修模具,mold=列表模具
     * @return Response
     */
    @POST("changeMold/v3/POST/endDieChange")
    @FormUrlEncoded
    o_2<Response<Object>> endDieChange(@Field("key") String key,
                                              @Field("deviceId") String deviceId,
                                              @Field("mode") String mode);

    /**
     * 结束(完成)任务
     * 根据任务编号结束任务。
     *
     * @param taskNo 任务编号
     * @return Response
     */
    @POST("v2/POST/endTask")
    @FormUrlEncoded
    o_2<Response<Object>> endTask(@Field("key") String key,
                                         @Field("taskNo") String taskNo);

    /**
     * 结束检查
     * 根据点检模板id，结束设备点检、模具点检、工位点检（其中一种）。
     *
     * @param templateId 模板id
     * @return Response
     */
    @POST("inspection/v2/POST/endThisInspection")
    @FormUrlEncoded
    o_2<Response<Object>> endThisInspection(@Field("key") String key,
                                                   @Field("templateId") String templateId);

    /**
     * 结束当前巡检
     *
     * @param checkId 巡检记录id
     * @return Response
     */
    @POST("v1/imm/POST/endThisMaterialCheck")
    @FormUrlEncoded
    o_2<Response<Object>> endThisMaterialCheck(@Field("key") String key,
                                                      @Field("checkId") String checkId);

    /**
     * 设备编号相应的设备中是否存在 4G 主站
     *
     * @return Response
     * data布尔值，true：表示存在，false：不存在
     */
    @GET("v1/GET/existFourGMainStation")
    o_2<Response<GetExistFourGMainStationResult>> existFourGMainStation(@Query("key") String key);

    /**
     * 退出登录
     * 此接口提供退出登录的功能登录成功后，通过此接口可以退出登录.
     *
     * @return Response
     */
    @POST("v2/POST/exitLogin")
    @FormUrlEncoded
    o_2<Response<Object>> exitLogin(@Field("key") String key);

    /**
     * 选择任务，退出未选择任务的接口，判断后台是否还有其他正在进行的任务，当后台最后一个任务完成时，退出用户，需要重新登录
     *
     * @param planNos 计划编号，valueof任务处于“生产中”、“暂停”、“报修”、“待检”、"换料中"状态下的计划编号(逗号进行分隔)。
     * @param taskNos 任务编号，valueof任务处于“生产中”、“暂停”、“报修”、“待检”、"换料中"状态下的任务编号(逗号进行分隔)。
     * @return Response
     */
    @GET("v2/GET/exitNotChoseTask")
    o_2<Response<ExitNotChoseTaskResult>> exitNotChoseTask(@Query("key") String key,
                                                                  @Query("planNos") String planNos,
                                                                  @Query("taskNos") String taskNos);

    /**
     * 意见反馈
     * 此接口意见反馈功能
     * 程序提交bug可通过此接口提交自己遇到的问题或者意见建议，便于之后版本的升级完善
     *
     * @param contentsViews 内容，意见反馈，bug描述，建议内容等
     * @param images        图片：多张图片用英文逗号隔开的字符串
     * @return 响应消息
     */
    @POST("v2/POST/feedback")
    @FormUrlEncoded
    o_2<Response<Object>> feedback(@Field("key") String key,
                                          @Field("contentsViews") String contentsViews,
                                          @Field("images") String images);

    /**
     * 根据归还数据id填写归还数据结论
     *
     * @param returnId 归还数据id
     * @param result   结论
     * @param remark   备注
     * @param pics     图片
     * @return Response
     */
    @POST("v1/imm/POST/fillConclusionByReturnId")
    @FormUrlEncoded
    o_2<Response<Object>> fillConclusionByReturnId(@Field("key") String key,
                                                          @Field("returnId") String returnId,
                                                          @Field("result") String result,
                                                          @Field("remark") String remark,
                                                          @Field("pics") String pics);

    /**
     * 填写停机原因
     *
     * @param reasonId 停机原因ID
     * @param note     备注
     * @param recordId recordId
     * @return Response
     */
    @POST("v2/POST/fillOutTheReasonsForDowntime")
    @FormUrlEncoded
    o_2<Response<Object>> fillOutTheReasonsForDowntime(@Field("key") String key,
                                                              @Field("reasonId") String reasonId,
                                                              @Field("note") String note,
                                                              @Field("recordId") String recordId);


    /**
     * 根据二维码替代码搜索该二维码的相关信息（物料、模具、工具、设备）
     *
     * @param QRCodeReplacement 二维码替代码
     * @return Response
     */
    @GET("v1/GET/findByQR")
    o_2<Response<FindByQREntity>> findByQR(@Query("key") String key,
                                                  @Query("QRCodeReplacement") String QRCodeReplacement);

    /**
     * 通过用户id查询其所属部门
     *
     * @return
     */
    @GET("v1/imm/GET/findDepartmentByUserId")
    o_2<Response<DepartmentEntity>> findDepartmentByUserId(@Query("key") String key);

    /**
     * 根据生产id找关联的物料
     *
     * @param produceId 生产id
     * @return result
     */
    @GET("v1/imm/GET/findMaterialByProduce")
    o_2<Response<List<ChooseMaterialEntity>>> findMaterialByProduce(@Query("key") String key,
                                                                           @Query("taskNo") String taskNo,
                                                                           @Query("produceId") String produceId);

    /**
     * 查询领料信息
     *
     * @param taskNo     方案编号
     * @param materialId 物料ID
     * @return Response
     */
    @GET("v1/imm/GET/findMaterialGetRecord")
    o_2<Response<MaterialReceiveEntity>> findMaterialGetRecord(@Query("key") String key,
                                                                      @Query("taskNo") String taskNo,
                                                                      @Query("materialId") String materialId);

    /**
     * 获取物料列表信息
     *
     * @return
     */
    @GET("v1/imm/GET/findMaterialList")
    o_2<Response<List<ChooseMaterialEntity>>> findMaterialList(@Query("key") String key);

    /**
     * 获取物料领用列表
     * 查询申请记录,领用状态,
     * receiveState =0表示申请记录 状态全部状态,在用户列表登录的用户-待完成申请中查询到 1=进行中,2=完成
     * receiveState =1/2 表示状态为完成的申请 (此时无待完成选项无比筛选)
     * receiveType:掌上版使用的是 1=物料申请 2=物料归还 (0=全部,1=物料申请,2=物料归还)
     *
     * @return Response
     */
    @GET("v1/imm/GET/findMaterialReceiveRecords")
    o_2<Response<List<MaterialReceiveListEntity>>> findMaterialReceiveRecords(@Query("key") String key,
                                                                                     @Query("receiveState") String receiveState,
                                                                                     @Query("receiveType") String receiveType,
                                                                                     @Query("applyType") String applyType,
                                                                                     @Query("pageIndex") String pageIndex);

    /**
     * 获取生产列表
     *
     * @return result
     */
    @GET("v1/imm/GET/findProduceList")
    o_2<Response<List<ProduceEntity>>> findProduceList(@Query("key") String key,
                                                               @Query("taskNo") String taskNo);

    /**
     * 查询主任务的停机原因
     *
     * @param taskNo 任务编号
     * @return
     */
    @GET("v1/imm/GET/findStopReason")
    o_2<Response<String>> findStopReason(@Query("key") String key,
                                                @Query("taskNo") String taskNo);

    /**
     * 查询可领取的物料信息
     *
     * @param taskNo 任务编号
     * @return Response
     */
    @GET("v1/imm/GET/findTaskMaterialInfo")
    o_2<Response<List<ChooseMaterialEntity>>> findTaskMaterialInfo(
            @Query("key") String key,
            @Query("taskNo") String taskNo);

    /**
     * 完成设备维修单
     *
     * @param recordId        记录id
     * @param mainFixManId    主修人id
     * @param fixObjId        维修对象id
     * @param questionTypeId  异常原因id
     * @param fixResultId     维修结果
     * @param fixCase         维修案例
     * @param images          图片
     * @param helpFixManId    协修
     * @param processType     流程类型：0-不另起流程，1-另起流程start，2-另起流程接单receiveOrder
     * @param note            备注
     * @param cost            维修费用
     * @param fixCompleteCheck 故障排除检查：0=故障已排除且平稳运行,1=故障仍然存在/未平稳运行
     * @param pid             节点id
     * @param sparePartJson   备件维修列表
     * @param repairEndTime   维修结束时间
     * @return Response
     */
    @POST("deviceFix/v2/POST/finishDeviceFixProcess")
    @FormUrlEncoded
    o_2<Response<Object>> finishDeviceFixProcess(@Field("key") String key,
                                                        @Field("recordId") String recordId,
                                                        @Field("mainFixManId") String mainFixManId,
                                                        @Field("fixObjId") String fixObjId,
                                                        @Field("questionTypeId") String questionTypeId,
                                                        @Field("fixResultId") String fixResultId,
                                                        @Field("fixCase") String fixCase,
                                                        @Field("images") String images,
                                                        @Field("helpFixManId") String helpFixManId,
                                                        @Field("processType") String processType,
                                                        @Field("note") String note,
                                                        @Field("cost") String cost,
                                                        @Field("fixCompleteCheck") String fixCompleteCheck,
                                                        @Field("pid") String pid,
                                                        @Field("sparePartJson") String sparePartJson,
                                                        @Field("repairEndTime") String repairEndTime,
                                                        @Field("customs") String customs);

    /**
     * 结束维保记录
     *
     * @param protectRecordId 保养记录ID
     * @return response
     */
    @POST("deviceProtect/v2/POST/finishDeviceProtect")
    @FormUrlEncoded
    o_2<Response<Object>> finishDeviceProtect(@Field("key") String key,
                                                     @Field("protectRecordId") String protectRecordId);

    /**
     * 完成模具维修单流程
     *
     * @param recordId        记录id
     * @param mainFixManId    主修人id
     * @param fixObjId        维修对象id
     * @param questionTypeId  异常原因
     * @param fixResultId     维修结果
     * @param fixCase         维修案例
     * @param images          图片
     * @param helpFixManId    协修人id
     * @param processType     流程类型：0=结束,1=转派,2=申请审批流程,3=再次维修,4=多人申请审批流程
     * @param note            备注
     * @param trial           能否试模
     * @param cost            维修费用
     * @param fixCompleteCheck 故障排除检查：0=故障已排除且平稳运行,1=故障仍然存在/未平稳运行
     * @param pid             节点id
     * @param sparePartJson   备件维修列表
     * @param repairEndTime   维修结束时间
     * @return Response
     */
    @POST("moldFix/v2/POST/finishMoldFixProcess")
    @FormUrlEncoded
    o_2<Response<Object>> finishMoldFixProcess(@Field("key") String key,
                                                      @Field("recordId") String recordId,
                                                      @Field("mainFixManId") String mainFixManId,
                                                      @Field("fixObjId") String fixObjId,
                                                      @Field("questionTypeId") String questionTypeId,
                                                      @Field("fixResultId") String fixResultId,
                                                      @Field("fixCase") String fixCase,
                                                      @Field("images") String images,
                                                      @Field("helpFixManId") String helpFixManId,
                                                      @Field("processType") String processType,
                                                      @Field("note") String note,
                                                      @Field("trial") String trial,
                                                      @Field("cost") String cost,
                                                      @Field("fixCompleteCheck") String fixCompleteCheck,
                                                      @Field("pid") String pid,
                                                      @Field("sparePartJson") String sparePartJson,
                                                      @Field("repairEndTime") String repairEndTime,
                                                      @Field("customs") String customs);

    /**
     * 结束模具点检
     * 根据模板id，结束模具点检。
     *
     * @param pointCheckId 点检模板id
     * @return Response
     */
    @POST("moldTally/v2/POST/finishMoldPointCheck")
    @FormUrlEncoded
    o_2<Response<Object>> finishMoldPointCheck(@Field("key") String key,
                                                      @Field("pointCheckId") String pointCheckId);

    /**
     * 结束模具保养记录
     *
     * @param protectRecordId 保养记录ID
     * @return response
     */
    @POST("moldProtect/v2/POST/finishMoldProtect")
    @FormUrlEncoded
    o_2<Response<Object>> finishMoldProtect(@Field("key") String key,
                                                   @Field("protectRecordId") String protectRecordId);

    /**
     * 结束设备点检
     * 根据点检记录，结束当前点检。
     *
     * @param pointCheckId 设备点检模板id
     * @return response
     */
    @POST("deviceTally/v2/POST/finishPointCheck")
    @FormUrlEncoded
    o_2<Response<Object>> finishPointCheck(@Field("key") String key,
                                                  @Field("pointCheckId") String pointCheckId);

    /**
     * 执行领用完成
     * 执行领用完成
     *
     * @param receiveId 记录id
     * @return Response
     */
    @POST("v1/imm/POST/finishReceive")
    @FormUrlEncoded
    o_2<Response<Object>> finishReceive(@Field("key") String key,
                                               @Field("receiveId") String receiveId);

    /**
     * 生成设备维修任务号
     * 生成设备维修任务号。
     *
     * @return Response
     */
    @GET("deviceFix/v1/GET/generateEquipmentRepairNo")
    o_2<Response<String>> generateEquipmentRepairNo(@Query("key") String key);

    /**
     * 根据业务单号拼接生成领用单号
     *
     * @return Response
     */
    @GET("v1/imm/GET/generateMaterialCheckoutNo")
    o_2<Response<String>> generateMaterialCheckoutNo(@Query("key") String key);

    /**
     * 根据业务单号拼接生成模具维修任务号
     * 生成模具维修任务号。
     *
     * @return Response
     */
    @GET("moldFix/v1/GET/generateMoldRepairNo")
    o_2<Response<String>> generateMoldRepairNo(@Query("key") String key);

    /**
     * 根据业务单号生成领用单号
     *
     * @return Response
     */
    @GET("v1/imm/GET/generateReturnNo")
    o_2<Response<NorroToNoEntity>> generateReturnNo(@Query("key") String key);

    /**
     * 查询有4G主站的设备统计信息：在线、离线、报警中各多少台
     *
     * @return Response
     */
    @GET("v1/GET/get4gMainStationInfo")
    o_2<Response<UseRateReportFormData>> get4gMainStationInfo(@Query("key") String key);

    /**
     * 查询该设备所有在生产任务信息
     * 查询该设备所有在生产任务信息。
     *
     * @param macId 设备ID
     * @return Response
     */
    @GET("v2/GET/getAListTasksOnMac")
    o_2<Response<List<TasksOnMacResult>>> getAListTasksOnMac(@Query("key") String key,
                                                                    @Query("macId") String macId);

    /**
     * 获取操作按钮弹出信息
     * 获取操作按钮弹出信息。
     *
     * @param btnId      按钮编号
     * @param processId  流程编号（编辑时，根据（流程编号、按钮编号、关联id）查询相应步骤信息）
     * @param relativeId 关联id
     * @return Response
     */
    @GET("processHandle/v2/GET/getActionInfoForButton")
    o_2<Response<GetActionInfoForButtonEntity>> getActionInfoForButton(@Query("key") String key,
                                                                              @Query("btnId") String btnId,
                                                                              @Query("processId") String processId,
                                                                              @Query("relativeId") String relativeId);

    /**
     * 获取是否含有增加设备权限
     *
     * @param key
     * @return
     */
    @GET("v2/GET/getAddDevicePermission")
    o_2<Response<GetAddDevicePermissionResult>> getAddDevicePermission(@Query("key") String key);

    /**
     * 查询设备报警记录
     * 查询设备报警记录
     *
     * @param auxiliaryId
     * @return Response
     */
    @GET("highnet_equ_rinfo/v2/GET/getAlarmRecordAuxiliaryMac")
    o_2<Response<List<AlarmRecordAuxiliaryMacEntity>>> getAlarmRecordAuxiliaryMac(@Query("key") String key,
                                                                                         @Query("pageIndex") String pageIndex,
                                                                                         @Query("auxiliaryId") String auxiliaryId);

    /**
     * 获取企业配置的所有报警类型
     *
     * @param key
     * @return
     */
    @GET("highnet_alert/v2/GET/getAllAlarmNotifyTarget")
    o_2<Response<List<NotifyTargetEntity>>> getAllAlarmNotifyTarget(@Query("key") String key);

    /**
     * 查询所有设备名称分类
     * 查询所有设备名称分类
     *
     * @param enterpriseId
     * @return Response
     */
    @GET("v2/GET/getAllDeviceNameCategories")
    o_2<Response<List<GetAllDeviceNameCategoriesResult>>> getAllDeviceNameCategories(@Query("key") String key,
                                                                                            @Query("enterpriseId") String enterpriseId);

    /**
     * 得到所有执行人和相关的链接信息
     *
     * @param departmentId 部门id（include设置为ture时，departmentId才有效）
     * @param roleId       角色id（include设置为ture时，roleId才有效）
     * @param searchTerms  搜索内容
     * @param linkType     链接类型，1=筛选选择部门,2=排机任务中更换执行人...
     * @param sysType      系统类型，2=掌上系统,3=质量系统,4=模具系统,5=采购系统
     * @param id           根据任务编号id
     * @return
     */
    @GET("v1/GET/getAllExecutorWithLink")
    o_2<Response<UserGroupEntity>> getAllExecutorWithLink(@Query("key") String key,
                                                                 @Query("departmentId") String departmentId,
                                                                 @Query("roleId") String roleId,
                                                                 @Query("searchContent") String searchTerms,
                                                                 @Query("linkType") String linkType,
                                                                 @Query("sysType") String sysType,
                                                                 @Query("id") String id);


    /**
     * 查询指定设备上所有生产任务
     *
     * @param showType       展示类型：1=全部任务,2=历史任务,3=当前任务,4=待检任务
     * @param machineID      设备id
     * @param timeType       时间类型：1=日期查询,2=任务开始结束时间查询,3=任务完成时间查询
     * @param startTime      开始时间：yyyy-MM-dd HH:mm:ss
     * @param endTime        结束时间：yyyy-MM-dd HH:mm:ss
     * @param taskType       任务类型：0=排产任务,1=临时任务
     * @param pageIndex      页码
     * @param searchContent  搜索内容
     * @param pageEnable     是否分页：true=分页,false=不分页
     * @param includeWaitCheck  当showType=4时该字段不起作用：判断是否前端显示待检查任务任务：true=显示,false=不显示
     * @param taskNo         任务编号
     * @param productId      产品id
     * @param receiveType    物料绑定状态：1=已完全绑定,0=未绑定
     * @param productIds     颜色id
     * @return Response
     */
    @GET("v2/GET/getAllMacTaskListDynamic")
    o_2<Response<GetAllMacTaskListDynamicEntity>> getAllMacTaskListDynamic(@Query("key") String key,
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
                                                                                  @Query("taskNo") String taskNo,
                                                                                  @Query("productId") String productId,
                                                                                  @Query("receiveType") String receiveType,
                                                                                  @Query("productIds") String productIds);

    /**
     * Same query parameters as getAllMacTaskListDynamic, in the same order, and the same
     * GetAllMacTaskListDynamicEntity result, but sent to the v2/imm path. Keep the two signatures
     * in step so callers can switch between them by passing the same arguments. Every value
     * travels as text, so numbers and flags such as pageEnable must be passed as strings like
     * "true" or "1". Retrofit leaves any argument passed as null out of the query string entirely,
     * so a null shift or productIds sends no parameter rather than an empty one.
     */
    @GET("v2/imm/GET/getAllMacTaskListDynamicForMaterial")
    o_2<Response<GetAllMacTaskListDynamicEntity>> getAllMacTaskListDynamicForMaterial(@Query("key") String key,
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
                                                                                  @Query("taskNo") String taskNo,
                                                                                  @Query("productId") String productId,
                                                                                  @Query("receiveType") String receiveType,
                                                                                  @Query("productIds") String productIds);


    /**
     * 根据任务fzTaskNo查询、更新所有任务绑定、解绑的物料
     *
     * @param machineID     设备id
     * @param timeType      时间类型：1=日期查询,2=任务开始结束时间查询,3=任务完成时间查询
     * @param startTime     开始时间：yyyy-MM-dd HH:mm:ss
     * @param endTime       结束时间：yyyy-MM-dd HH:mm:ss
     * @param pageIndex     页码
     * @param pageEnable    是否分页：true=分页,false=不分页
     * @return Response
     */
    @GET("v1/imm/GET/getAllMaterialBinds2")
    o_2<Response<List<MaterialTaskEntity>>> getAllMaterialBinds2(@Query("key") String key,
                                                                        @Query("machineID") String machineID,
                                                                        @Query("timeType") String timeType,
                                                                        @Query("shift") String shift,
                                                                        @Query("startTime") String startTime,
                                                                        @Query("endTime") String endTime,
                                                                        @Query("pageIndex") String pageIndex,
                                                                        @Query("pageEnable") String pageEnable);

    /**
     * 获取人员信息
     * type=1,只返回启用人员信息，type=2,只返回禁用的人员信息，其他后值，返回启用和禁用的人员信息
     *
     * @return List
     */
    @GET("v2/GET/getAllPeoples")
    o_2<Response<List<SimplePersonInfo>>> getAllPeoples(@Query("key") String key,
                                                               @Query("enabled") String enabled);

    /**
     * 得到所有人员和相关的链接信息
     *
     * @param linkType     链接类型，1=筛选选择人员
     * @param sysType      系统类型，2=掌上系统
     * @param roleId       角色id（include设置为ture时，roleId才有效）
     * @param departmentId 部门id（include设置为ture时，departmentId才有效）
     * @param id           根据任务编号id
     * @return 用户组
     */
    @GET("v2/GET/getAllPersonWithLink")
    o_2<Response<UserGroupEntity>> getAllPersonWithLink(@Query("key") String key,
                                                               @Query("linkType") String linkType,
                                                               @Query("sysType") String sysType,
                                                               @Query("roleId") String roleId,
                                                               @Query("departmentId") String departmentId,
                                                               @Query("id") String id);


    /**
     * 获取所有的停机原因
     * 获取所有的停机原因
     *
     * @return Response
     */
    @GET("v2/GET/getAllTheReasonsForDowntime")
    o_2<Response<List<StopReasonResult>>> getAllTheReasonsForDowntime(@Query("key") String key);

    /**
     * 查询所有上传分类
     * 查询所有上传分类
     *
     * @param enterpriseId
     * @return Response
     */
    @GET("v2/GET/getAllUploadCategories")
    o_2<Response<List<GetAllUploadCategoriesResult>>> getAllUploadCategories(@Query("key") String key,
                                                                                    @Query("enterpriseId") String enterpriseId);

    /**
     * 查询设备下所有辅机的实时状态
     * 查询设备下所有辅机的实时状态，每个数组为一状态存在多个参数。
     *
     * @param macId 设备ID
     * @return Response
     */
    @GET("highnet_equ_rinfo/v2/GET/getAnOverviewAuxiliaries")
    o_2<Response<List<GetAnOverviewAuxiliariesEntity>>> getAnOverviewAuxiliaries(@Query("key") String key,
                                                                                        @Query("macId") String macId);

    /**
     * 判断apk权限
     * 根据传参，判断操作权限。
     *
     * @param pid   pid
     * @param pType 如果传0只验证用户是否在该id才有权限，1=该id的上一级，机台下的任务行员可以操作,2=该id父级下的所有机台
     * @return Response
     */
    @GET("v3/GET/getAppPermit")
    o_2<Response<List<AppPermitResult>>> getAppPermit(@Query("key") String key,
                                                             @Query("pid") String pid,
                                                             @Query("pType") String pType);

    /**
     * Unlike every other call in this interface, this one sends no key parameter; attachmentId is
     * the only query value. Its path also has no version segment and no GET marker. Like the other
     * paths here, it has no leading slash, so Retrofit resolves it against the base URL's path
     * rather than the host root. A null attachmentId is dropped from the query string, so the
     * request then goes out with no parameters at all.
     */
    @GET("framework/base/attachmentManage/getAttachmentPreviewUrl")
    o_2<Response<AttachFilePreviewEntity>> getAttachFilePreviewInfo(
            @Query("attachmentId") String attachmentId);

    /**
     * 获取自动审核状态接口 data：Integer（1=自动审核开关状态，其他=无效）
     *
     * @param key
     * @return Response
     */
    @GET("v2/GET/getAutoAuditStatus")
    o_2<Response<GetAutoAuditStatusEntity>> getAutoAuditStatus(@Query("key") String key);

    /**
     * 自动生成生产计划编号
     *
     * @param isDefault true=取默认计划号,false=未取默认计划号
     * @return Response
     */
    @GET("v2/GET/getAutomaticPlanNumber")
    o_2<Response<List<AutomaticPlanNumberResult>>> getAutomaticPlanNumber(@Query("key") String key,
                                                                                 @Query("isDefault") String isDefault);

    /**
     * 查询设备下所有辅机的实时状态
     * 查询设备下所有辅机的实时状态，每个数组为一状态存在多个参数。
     *
     * @param macId 设备ID
     * @return Response
     */
    @GET("highnet_equ_rinfo/v2/GET/getAuxiliariesAndStatus")
    o_2<Response<List<AuxiliariesAndStatusEntity>>> getAuxiliariesAndStatus(@Query("key") String key,
                                                                                    @Query("macId") String macId);

    /**
     * 根据产品 id 查询与之相关联的产品零部件 id
     *
     * @param productId 产品id
     * @return Response
     */
    @GET("v2/GET/getBOMChildProduct")
    o_2<Response<List<BomChildrenEntity>>> getBOMChildProduct(@Query("key") String key,
                                                                     @Query("productId") String productId);

    /**
     * 获取所有可转派的设备维修单
     *
     * @param deviceId    设备ID
     * @param dataType    数据类型 0=所有关联人（我发起的）,1=待派工,2=待办事项,3=已办事项（可无用）,4=抄送我的（默认）
     * @param pageIndex   页码
     * @param processType 流程类型：0=不另起流程,1=发起维修,2=再次维修,3=多人申请审批流程
     * @param searchType  查询类型（0或者-1=维修编号,1=生产中任务编号,2=维修任务描述）
     * @return Response
     */
    @GET("deviceFix/v2/GET/getBackAssignDeviceFixList")
    o_2<Response<List<DeviceFixBackResult>>> getBackAssignDeviceFixList(@Query("key") String key,
                                                                                 @Query("deviceId") String deviceId,
                                                                                 @Query("dataType") String dataType,
                                                                                 @Query("pageIndex") String pageIndex,
                                                                                 @Query("processType") String processType,
                                                                                 @Query("searchType") String searchType);

    /**
     * 获取所有可转派的模具维修单
     *
     * @param moldId      模具ID
     * @param dataType    数据类型 0=所有关联人（我发起的）,1=待派工,2=待办事项,3=已办事项（可无用）,4=抄送我的（默认）
     * @param pageIndex   页码
     * @param processType 流程类型：0=不另起流程,1=发起维修,2=再次维修,3=多人申请审批流程
     * @return Response
     */
    @GET("moldFix/v2/GET/getBackAssignMoldFixList")
    o_2<Response<List<MoldFixBackResult>>> getBackAssignMoldFixList(@Query("key") String key,
                                                                              @Query("moldId") String moldId,
                                                                              @Query("dataType") String dataType,
                                                                              @Query("pageIndex") String pageIndex,
                                                                              @Query("processType") String processType);

    /**
     * 获取一条或多条方案下的模具，同一个方案只能存在一个主模或多个副模
     *
     * @param taskNos 任务编号可以传多个编号，用逗号隔开带批量操作
     * @return Response
     */
    @GET("v1/GET/getBatchTaskDetails")
    o_2<Response<BatchEditTaskEntity>> getBatchTaskDetails(@Query("key") String key,
                                                                  @Query("taskNos") String taskNos);
}
