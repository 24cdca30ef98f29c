package com.belnoria.xiaozhuge.data.api;
import com.belnoria.xiaozhuge.data.api.model.AddBomChildResult;
import com.belnoria.xiaozhuge.data.api.model.AddMachineAlertRuleResult;
import com.belnoria.xiaozhuge.data.api.model.AddSubSectionResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.SavePersonResult;
import com.belnoria.xiaozhuge.module.incomingcheck.model.AddSuccessEntity;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MacMaintenanceAddResult;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MoldMaintenanceAddResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.AddQualityInspectionResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.SendCheckItemEntity;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.AddSpotCheckResult;
import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldNoEntity;
import com.belnoria.xiaozhuge.module.unqualified.model.UnqualifiedNoEntity;

import io.reactivex.rxjava3.core.o_2;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Api1 {

    @FormUrlEncoded
    @POST("v2/POST/ReportToWorkCounterAudit")
    o_2<Response<Object>> ReportToWorkCounterAudit(
        @Field("key") String key,
        @Field("recordId") String recordId, @Field("remark") String remark);

    /**
     * The result is declared as AddBomChildResult rather than Response<...>. The declared type
     * decides how the whole response body is converted, so wrapping it in Response would expect a
     * different body shape.
     */
    @FormUrlEncoded
    @POST("v2/POST/addBomChild")
    o_2<AddBomChildResult> addBomChild(
        @Field("key") String key,
        @Field("parentId") String parentId, @Field("childProductId") String childProductId, @Field("childProductName") String childProductName, @Field("childProductCount") String childProductCount, @Field("parentNodeId") String parentNodeId);

    /**
     * machineIds carries several machine IDs in one form value. The result is parsed as the
     * top-level body, not wrapped in Response.
     */
    @FormUrlEncoded
    @POST("v2/POST/addMachineAlertRule")
    o_2<AddMachineAlertRuleResult> addMachineAlertRule(@Field("key") String key,
                                                              @Field("machineIds") String machineIds,
                                                              @Field("recycle") String recycle, @Field("repeatCount") String repeatCount, @Field("alarmStartTime") String alarmStartTime, @Field("alarmEndTime") String alarmEndTime,
                                                              @Field("alarmContent") String alarmContent);

    @FormUrlEncoded
    @POST("v2/POST/addMainStation")
    o_2<Response<Object>> addMainStation(
        @Field("key") String key,
        @Field("stationName") String stationName, @Field("stationCode") String stationCode, @Field("frequence") String frequence, @Field("ip") String ip, @Field("subnet") String subnet, @Field("gateway") String gateway, @Field("mac") String mac, @Field("ipType") String ipType, @Field("note") String note, @Field("pics") String pics);

    /**
     * Every parameter is a String passed by position. Swapping two arguments still compiles but
     * sends each value under the other's field name, so callers must follow this exact order.
     * Reordering these parameters silently breaks every existing call site.
     */
    @FormUrlEncoded
    @POST("v2/POST/addMold")
    o_2<Response<Object>> addMold(
        @Field("key") String key,
        @Field("images") String images,
        @Field("moldNo") String moldNo,
        @Field("moldName") String moldName,
        @Field("output") String output,
        @Field("productIdList") String productIdList,
        @Field("moldWeight") String moldWeight,
        @Field("moldSize") String moldSize,
        @Field("useDay") String useDay,
        @Field("status") String status,
        @Field("drawingNo") String drawingNo,
        @Field("moldLength") String moldLength,
        @Field("moldWidth") String moldWidth,
        @Field("moldThick") String moldThick,
        @Field("beginUse") String beginUse,
        @Field("comments") String comments,
        @Field("clampTons") String clampTons,
        @Field("moldBar") String moldBar,
        @Field("toraTrip") String toraTrip,
        @Field("openTrip") String openTrip,
        @Field("waterWeight") String waterWeight,
        @Field("lifecycle") String lifecycle,
        @Field("worknum") String worknum,
        @Field("moldSupplier") String moldSupplier,
        @Field("customer") String customer,
        @Field("location") String location,
        @Field("statusId") String statusId,
        @Field("applicableModel") String applicableModel,
        @Field("standardPeriod") String standardPeriod,
        @Field("mouren") String mouren,
        @Field("custom1") String custom1,
        @Field("custom2") String custom2,
        @Field("custom3") String custom3,
        @Field("custom4") String custom4,
        @Field("custom5") String custom5,
        @Field("custom6") String custom6,
        @Field("custom7") String custom7,
        @Field("custom8") String custom8,
        @Field("custom9") String custom9,
        @Field("custom10") String custom10,
        @Field("groupId") String groupId);


    /**
     * This path is under v3. The field order must match every caller, as with the other long
     * forms.
     */
    @FormUrlEncoded
    @POST("v3/POST/addMonitorDevice")
    o_2<Response<Object>> addMonitorDevice(
        @Field("key") String key,
        @Field("machineSN") String machineSN,
        @Field("acquisitionCode") String acquisitionCode,
        @Field("machineType") String machineType,
        @Field("stationCode") String stationCode,
        @Field("machineName") String machineName,
        @Field("site") String site,
        @Field("workShop") String workShop,
        @Field("controllerVendor") String controllerVendor,
        @Field("controllerType") String controllerType,
        @Field("produceDate") String produceDate,
        @Field("purchaseDate") String purchaseDate,
        @Field("showOrder") String showOrder,
        @Field("cutSheet") String cutSheet,
        @Field("ratio") String ratio,
        @Field("stopSign") String stopSign,
        @Field("comments") String comments,
        @Field("serialNumber") String serialNumber,
        @Field("connectWay") String connectWay,
        @Field("images") String images,
        @Field("custom1") String custom1,
        @Field("custom2") String custom2,
        @Field("custom3") String custom3,
        @Field("custom4") String custom4,
        @Field("custom5") String custom5,
        @Field("supplier") String supplier,
        @Field("supplierContact") String supplierContact,
        @Field("isFourG") String isFourG,
        @Field("groupId") String groupId);

    /**
     * The deviceTally variant of addMoreTasksToMergedTasks. pointCheckRecordIds carries several
     * record IDs in one form value, which the caller joins before the call.
     */
    @FormUrlEncoded
    @POST("deviceTally/v2/POST/addMoreTasksToMergedTasks")
    o_2<Response<Object>> addMoreTasksToMergedTasks(@Field("key") String key,
                                                           @Field("pointCheckId") String pointCheckId, @Field("pointCheckRecordIds") String pointCheckRecordIds);

    /**
     * This uses the same endpoint name as addMoreTasksToMergedTasks but under the moldTally
     * prefix. It needs its own Java name because both methods have identical parameter lists, and
     * Java cannot hold two methods with the same signature.
     */
    @FormUrlEncoded
    @POST("moldTally/v2/POST/addMoreTasksToMergedTasks")
    o_2<Response<Object>> addMoreMoldTasksToMergedTasks(@Field("key") String key,
                                                               @Field("pointCheckId") String pointCheckId, @Field("pointCheckRecordIds") String pointCheckRecordIds);

    @FormUrlEncoded
    @POST("v2/POST/addOtherDevices")
    o_2<Response<Object>> addOtherDevices(@Field("key") String key,
                                                 @Field("machineSN") String machineSN, @Field("machineName") String machineName, @Field("groupId") String groupId, @Field("assetsNo") String assetsNo, @Field("purchaseDate") String purchaseDate, @Field("site") String site, @Field("workShop") String workShop, @Field("deviceModel") String deviceModel, @Field("produceDate") String produceDate, @Field("describe") String describe, @Field("vendor") String vendor, @Field("comments") String comments, @Field("images") String images, @Field("supplier") String supplier, @Field("supplierContact") String supplierContact, @Field("connected") String connected, @Field("dtu") String dtu, @Field("auxiliaryType") String auxiliaryType, @Field("protocol") String protocol, @Field("stopSign") String stopSign, @Field("otherEqType") String otherEqType);


    /**
     * This sends the same field names as addMachineAlertRule and also parses the body directly as
     * AddMachineAlertRuleResult. Only the path differs, so the two calls cannot share a form with
     * different fields.
     */
    @FormUrlEncoded
    @POST("v2/POST/addParametricModifierRule")
    o_2<AddMachineAlertRuleResult> addParametricModifierRule(@Field("key") String key,
                                                                    @Field("machineIds") String machineIds,
                                                                    @Field("recycle") String recycle, @Field("repeatCount") String repeatCount, @Field("alarmStartTime") String alarmStartTime, @Field("alarmEndTime") String alarmEndTime,
                                                                    @Field("alarmContent") String alarmContent);

    /**
     * The "QQ" field name is sent upper-case exactly as written. Like every parameter here, it is
     * positional, so callers must keep the declared order.
     */
    @FormUrlEncoded
    @POST("v2/POST/addPerson")
    o_2<Response<SavePersonResult>> addPerson(@Field("key") String key,
                                                     @Field("images") String images, @Field("name") String name, @Field("workNum") String workNum, @Field("gender") String gender, @Field("birthday") String birthday, @Field("phone") String phone, @Field("QQ") String QQ, @Field("contactPhone") String contactPhone, @Field("email") String email, @Field("pid") String pid, @Field("password") String password, @Field("systemTypes") String systemTypes, @Field("areaCode") String areaCode);


    @FormUrlEncoded
    @POST("v2/POST/addProcessData")
    o_2<Response<Object>> addProcessData(@Field("key") String key,
                                                @Field("title") String title, @Field("categoryId") String categoryId, @Field("categoryName") String categoryName, @Field("objectKey") String objectKey, @Field("scope") String scope, @Field("permissUser") String permissUser, @Field("permissRole") String permissRole, @Field("author") String author, @Field("version") String version, @Field("note") String note);


    /**
     * This path is under v1. customs and defectiveDetail each carry a structure in a single form
     * value built by the caller.
     */
    @FormUrlEncoded
    @POST("v1/POST/addProductDefective")
    o_2<Response<Object>> addProductDefective(
        @Field("key") String key,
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
        @Field("isRecord") String isRecord,
        @Field("customs") String customs);


    @FormUrlEncoded
    @POST("v2/POST/addProcessCloudDiskFolder")
    o_2<Response<Object>> addProcessCloudDiskFolder(@Field("key") String key,
                                                           @Field("pid") String pid,
                                                           @Field("folderName") String folderName,
                                                           @Field("enterpriseId") String enterpriseId);

    /**
     * The Java parameter names data and mode differ from the wire names. Retrofit sends only the
     * annotation strings, so the server receives "reportData" and "entryMode", and renaming these
     * parameters changes nothing on the wire.
     */
    @FormUrlEncoded
    @POST("v2/POST/addNoRecordReportWork")
    o_2<Response<Object>> addNoRecordReportWork(
        @Field("key") String key,
        @Field("reportData") String data,
        @Field("entryMode") String mode);

    /**
     * The result comes back wrapped as Response<AddSubSectionResult>. organizeType is sent as
     * given, just as in batchDelete and batchMobile.
     */
    @FormUrlEncoded
    @POST("v2/POST/addSubSection")

    o_2<Response<AddSubSectionResult>> addSubSection(@Field("key") String key,
                                                            @Field("pid") String pid, @Field("name") String name, @Field("organizeType") String organizeType);

    /**
     * Wire names are the annotation strings exactly as written, including case, as with "No". The
     * server only sees those strings, so correcting or re-casing one changes the field the server
     * receives. childData and customs each carry a whole structure in one form value. Retrofit
     * only URL-encodes that value, so the caller builds the text.
     */
    @FormUrlEncoded
    @POST("v2/POST/addTask")
    o_2<Response<Object>> addTask(@Field("key") String key,
                                         @Field("productId") String productId, @Field("machineId") String machineId, @Field("taskQty") String taskQty, @Field("moldId") String moldId, @Field("output") String output, @Field("No") String No, @Field("shiftId") String shiftId, @Field("taskStartDate") String taskStartDate, @Field("taskEndDate") String taskEndDate, @Field("urgent") String urgent, @Field("colorId") String colorId, @Field("productColorName") String productColorName, @Field("tsakDesc") String tsakDesc, @Field("planComments") String planComments, @Field("materialNumber") String materialNumber, @Field("materialName") String materialName, @Field("specificationModel") String specificationModel, @Field("tonerNumber") String tonerNumber, @Field("tonerName") String tonerName, @Field("needCut") String needCut, @Field("planSingleNumber") String planSingleNumber, @Field("orderNumber") String orderNumber, @Field("qty") String qty, @Field("childData") String childData, @Field("isBOM") String isBOM, @Field("productWeight") String productWeight, @Field("materialQuantity") String materialQuantity, @Field("moldPosition") String moldPosition, @Field("customerName") String customerName, @Field("customs") String customs);


    /**
     * pidList holds many IDs in one form value, so the caller joins them beforehand. An empty list
     * is still sent as a field, but a null one is left out of the form.
     */
    @FormUrlEncoded
    @POST("v2/POST/batchDelete")
    o_2<Response<Object>> batchDelete(@Field("key") String key,
                                             @Field("pidList") String pidList, @Field("pid") String pid, @Field("organizeType") String organizeType);

    /**
     * This uses the same pidList packing as batchDelete. locPid is an extra field that batchDelete
     * does not send.
     */
    @FormUrlEncoded
    @POST("v2/POST/batchMobile")
    o_2<Response<Object>> batchMobile(@Field("key") String key,
                                             @Field("pidList") String pidList, @Field("pid") String pid, @Field("organizeType") String organizeType, @Field("locPid") String locPid);

    @FormUrlEncoded
    @POST("v2/POST/batchMoveProcessDiskFiles")
    o_2<Response<Object>> batchMoveProcessDiskFiles(@Field("key") String key, @Field("preFileId") String preFileId, @Field("dirId") String dirId);

    @FormUrlEncoded
    @POST("deviceFix/v2/POST/acceptOrRefuseFixByAccept")
    o_2<Response<Object>> acceptOrRefuseFixByAccept(@Field("key") String key,
                                                           @Field("recordId") String recordId,
                                                           @Field("acceptOrNot") String acceptOrNot,
                                                           @Field("note") String note,
                                                           @Field("estimateTime") String estimateTime,
                                                           @Field("processType") String processType);

    /**
     * This is the moldFix twin of acceptOrRefuseFixByAccept, with the same fields and the same
     * signature. That is why it needs the ForMold suffix.
     */
    @FormUrlEncoded
    @POST("moldFix/v2/POST/acceptOrRefuseFixByAccept")
    o_2<Response<Object>> acceptOrRefuseFixByAcceptForMold(@Field("key") String key,
                                                                  @Field("recordId") String recordId,
                                                                  @Field("acceptOrNot") String acceptOrNot,
                                                                  @Field("note") String note,
                                                                  @Field("estimateTime") String estimateTime,
                                                                  @Field("processType") String processType);

    /**
     * Both the ByAccept and ByRefuse paths send acceptOrNot. The caller sets the path by choosing
     * the method and sets the field by the argument, and the two are sent independently as given.
     */
    @FormUrlEncoded
    @POST("deviceFix/v2/POST/acceptOrRefuseFixByRefuse")
    o_2<Response<Object>> acceptOrRefuseFixByRefuse(@Field("key") String key,
                                                           @Field("recordId") String recordId,
                                                           @Field("acceptOrNot") String acceptOrNot,
                                                           @Field("note") String note,
                                                           @Field("estimateTime") String estimateTime,
                                                           @Field("processType") String processType);

    /**
     * The moldFix twin of acceptOrRefuseFixByRefuse, with an identical signature, hence the
     * ForMold suffix.
     */
    @FormUrlEncoded
    @POST("moldFix/v2/POST/acceptOrRefuseFixByRefuse")
    o_2<Response<Object>> acceptOrRefuseFixByRefuseForMold(@Field("key") String key,
                                                                  @Field("recordId") String recordId,
                                                                  @Field("acceptOrNot") String acceptOrNot,
                                                                  @Field("note") String note,
                                                                  @Field("estimateTime") String estimateTime,
                                                                  @Field("processType") String processType);


    @FormUrlEncoded
    @POST("v1/imm/POST/addMaterialBinds")
    o_2<Response<Object>> addMaterialBinds(@Field("key") String key,
                                                  @Field("taskNo") String taskNo,
                                                  @Field("produceId") String produceId,
                                                  @Field("materialBinds") String materialBinds);

    /**
     * The result is wrapped as Response<AddSuccessEntity>, unlike the unwrapped results of
     * addBomChild and addMachineAlertRule.
     */
    @FormUrlEncoded
    @POST("v1/imm/POST/addMaterialCheck")
    o_2<Response<AddSuccessEntity>> addMaterialCheck(@Field("key") String key,
                                                            @Field("checkoutNo") String checkoutNo,
                                                            @Field("checkoutTime") String checkoutTime,
                                                            @Field("materialId") String materialId,
                                                            @Field("quantity") String quantity,
                                                            @Field("batchNo") String batchNo,
                                                            @Field("supplier") String supplier,
                                                            @Field("storageNo") String storageNo,
                                                            @Field("remark") String remark);

    /**
     * The data part of the response is converted as a plain String rather than a model object.
     */
    @FormUrlEncoded
    @POST("v1/imm/POST/addMaterialLabelForNotSystem")
    o_2<Response<String>> addMaterialLabelForNotSystem(
        @Field("key") String key,
        @Field("scanningContent") String scanningContent,
        @Field("materialId") String materialId,
        @Field("materialNo") String materialNo,
        @Field("materialName") String materialName,
        @Field("unit") String unit,
        @Field("remark") String remark,
        @Field("batchNo") String batchNo,
        @Field("supplier") String supplier,
        @Field("amount") String amount);

    /**
     * This path is v3, while addNoRecordReportWork is v2. Both send reportData and entryMode, and
     * only this one also sends productionRecordId.
     */
    @FormUrlEncoded
    @POST("v3/POST/addReportingWork")
    o_2<Response<Object>> addReportingWork(@Field("key") String key,
                                                  @Field("productionRecordId") String productionRecordId,
                                                  @Field("reportData") String reportData,
                                                  @Field("entryMode") String entryMode);

    /**
     * lastTemplateId is sent next to templateId as a separate field. A null value for either is
     * dropped from the form, not sent empty.
     */
    @FormUrlEncoded
    @POST("inspection/v2/POST/addInspectionOrFirstInspection")
    o_2<Response<AddQualityInspectionResult>> addInspectionOrFirstInspection(@Field("key") String key,
                                                                                    @Field("taskNo") String taskNo,
                                                                                    @Field("inspectionType") String inspectionType,
                                                                                    @Field("forWho") String forWho,
                                                                                    @Field("templateId") String templateId,
                                                                                    @Field("lastTemplateId") String lastTemplateId);


    /**
     * Unlike addMoldProtect, the device form also sends sysType. The result types differ as well:
     * MacMaintenanceAddResult here, MoldMaintenanceAddResult for molds.
     */
    @FormUrlEncoded
    @POST("deviceProtect/v2/POST/addDeviceProtect")
    o_2<Response<MacMaintenanceAddResult>> addDeviceProtect(@Field("key") String key,
                                                                   @Field("protectPersonId") String protectPersonId,
                                                                   @Field("protectDeviceId") String protectDeviceId,
                                                                   @Field("protectStartTime") String protectStartTime,
                                                                   @Field("protectPlanId") String protectPlanId,
                                                                   @Field("protectNodeId") String protectNodeId,
                                                                   @Field("protectNote") String protectNote,
                                                                   @Field("sysType") String sysType);

    /**
     * The mold form has no sysType field, and protectMoldId replaces protectDeviceId.
     */
    @FormUrlEncoded
    @POST("moldProtect/v2/POST/addMoldProtect")
    o_2<Response<MoldMaintenanceAddResult>> addMoldProtect(@Field("key") String key,
                                                                  @Field("protectPersonId") String protectPersonId,
                                                                  @Field("protectMoldId") String protectMoldId,
                                                                  @Field("protectStartTime") String protectStartTime,
                                                                  @Field("protectPlanId") String protectPlanId,
                                                                  @Field("protectNodeId") String protectNodeId,
                                                                  @Field("protectNote") String protectNote);


    @FormUrlEncoded
    @POST("deviceTally/v2/POST/addTemporaryCheck")
    o_2<Response<AddSpotCheckResult>> addTemporaryCheck(@Field("key") String key, @Field("deviceId") String deviceId, @Field("templateId") String templateId, @Field("person") String person, @Field("time") String time);


    @FormUrlEncoded
    @POST("moldTally/v2/POST/addMoldTemporaryCheck")
    o_2<Response<AddSpotCheckResult>> addMoldTemporaryCheck(@Field("key") String key, @Field("moldId") String moldId, @Field("templateId") String templateId, @Field("person") String person, @Field("time") String time);

    /**
     * taskInfo carries task details in a single form value built by the caller.
     */
    @FormUrlEncoded
    @POST("v1/imm/POST/addNewReturnOrder")
    o_2<Response<Object>> addNewReturnOrder(
        @Field("key") String key,
        @Field("returnNo") String returnNo,
        @Field("returnReason") String returnReason,
        @Field("remark") String remark,
        @Field("taskInfo") String taskInfo);


    /**
     * materialTransferJson is one form value holding the whole transfer list, and the caller
     * serialises it before the call.
     */
    @FormUrlEncoded
    @POST("v1/imm/POST/addTransferRecord")
    o_2<Response<Object>> addTransferRecord(
        @Field("key") String key,
        @Field("transferOutTaskNo") String transferOutTaskNo,
        @Field("transferInTaskNo") String transferInTaskNo,
        @Field("materialTransferJson") String materialTransferJson);



    /**
     * The mold repair request has no isMonitor or sysType field. Callers shared with addFixApply
     * must drop those two and pass moldId in their place.
     */
    @FormUrlEncoded
    @POST("moldFix/v2/POST/addFixApply")
    o_2<Response<Object>> addMoldFixApply(@Field("key") String key,
                                                 @Field("recordId") String recordId,
                                                 @Field("moldId") String moldId,
                                                 @Field("questionTypeId") String questionTypeId,
                                                 @Field("recommendFixManId") String recommendFixManId,
                                                 @Field("faultPhenomenon") String faultPhenomenon,
                                                 @Field("images") String images,
                                                 @Field("fixObjId") String fixObjId,
                                                 @Field("emergencyDegreeId") String emergencyDegreeId,
                                                 @Field("processType") String processType,
                                                 @Field("note") String note,
                                                 @Field("fixNum") String fixNum,
                                                 @Field("badStartTime") String badStartTime,
                                                 @Field("expectRepairEndTime") String expectRepairEndTime,
                                                 @Field("customs") String customs);

    /**
     * The device form differs from addMoldFixApply: it sends isMonitor and sysType, and deviceId
     * replaces moldId. The two parameter lists are not interchangeable even though most names
     * match.
     */
    @FormUrlEncoded
    @POST("deviceFix/v2/POST/addFixApply")
    o_2<Response<Object>> addFixApply(@Field("key") String key,
                                             @Field("recordId") String recordId,
                                             @Field("deviceId") String deviceId,
                                             @Field("isMonitor") String isMonitor,
                                             @Field("questionTypeId") String questionTypeId,
                                             @Field("recommendFixManId") String recommendFixManId,
                                             @Field("faultPhenomenon") String faultPhenomenon,
                                             @Field("images") String images,
                                             @Field("fixObjId") String fixObjId,
                                             @Field("emergencyDegreeId") String emergencyDegreeId,
                                             @Field("processType") String processType,
                                             @Field("note") String note,
                                             @Field("fixNum") String fixNum,
                                             @Field("badStartTime") String badStartTime,
                                             @Field("expectRepairEndTime") String expectRepairEndTime,
                                             @Field("sysType") String sysType,
                                             @Field("customs") String customs);

    @FormUrlEncoded
    @POST("moldFix/v2/POST/addMoldFixOpinionDesc")
    o_2<Response<Object>> addMoldFixOpinionDesc(@Field("key") String key,
                                                       @Field("recordId") String recordId,
                                                       @Field("processType") String processType,
                                                       @Field("opinionDesc") String opinionDesc);

    /**
     * The device and mold opinion calls send identical fields under different paths: deviceFix
     * here, moldFix in addMoldFixOpinionDesc.
     */
    @FormUrlEncoded
    @POST("deviceFix/v2/POST/addDeviceFixOpinionDesc")
    o_2<Response<Object>> addDeviceFixOpinionDesc(@Field("key") String key,
                                                         @Field("recordId") String recordId,
                                                         @Field("processType") String processType,
                                                         @Field("opinionDesc") String opinionDesc);

    /**
     * groupJson carries the whole group description in one form value. Retrofit URL-encodes it but
     * does not build or check it.
     */
    @FormUrlEncoded
    @POST("v3/POST/addGroup")
    o_2<Response<Object>> addGroup(@Field("key") String key,
                                          @Field("moduleType") String moduleType,
                                          @Field("groupJson") String groupJson);

    /**
     * The same path serves both operations. optType is passed through unchanged, so the caller's
     * value decides what the server does.
     */
    @FormUrlEncoded
    @POST("inspection/v2/POST/addOrDeleteCheckRecord")
    o_2<Response<SendCheckItemEntity>> addOrDeleteCheckRecord(@Field("key") String key,
                                                                     @Field("recordId") String recordId,
                                                                     @Field("inspectionRecordId") String inspectionRecordId,
                                                                     @Field("optType") String optType);

    /**
     * This path is under v4 while most others are v1 to v3. Each call names its own version, so
     * changing one leaves the rest as they are. Parameters are positional Strings, as in addMold.
     */
    @FormUrlEncoded
    @POST("v4/imm/POST/addProducts")
    o_2<Response<Object>> addProducts(@Field("key") String key,
                                             @Field("images") String images,
                                             @Field("productNo") String productNo,
                                             @Field("productName") String productName,
                                             @Field("cycletime") String cycletime,
                                             @Field("productType") String productType,
                                             @Field("spec") String spec,
                                             @Field("weight") String weight,
                                             @Field("materialId") String materialId,
                                             @Field("materialName") String materialName,
                                             @Field("tonerId") String tonerId,
                                             @Field("tonerName") String tonerName,
                                             @Field("processPrice") String processPrice,
                                             @Field("headWeight") String headWeight,
                                             @Field("flightsPartnum") String flightsPartnum,
                                             @Field("price") String price,
                                             @Field("moldIdList") String moldIdList,
                                             @Field("productColorId") String productColorId,
                                             @Field("productColorName") String productColorName,
                                             @Field("remarks") String remarks,
                                             @Field("standardMolds") String standardMolds,
                                             @Field("pieceRate") String pieceRate,
                                             @Field("packageSpecQty") String packageSpecQty,
                                             @Field("packageSpecUnit") String packageSpecUnit,
                                             @Field("groupId") String groupId,
                                             @Field("custom1") String custom1,
                                             @Field("custom2") String custom2,
                                             @Field("custom3") String custom3,
                                             @Field("custom4") String custom4,
                                             @Field("custom5") String custom5);

    @GET("v1/GET/autoProductDefectiveNo")
    o_2<Response<UnqualifiedNoEntity>> autoProductDefectiveNo(
        @Query("key") String key);

    @GET("moldTest/v2/GET/autoGeneratedTrialMoldNo")
    o_2<Response<TrialMoldNoEntity>> autoGeneratedTrialMoldNo(
        @Query("key") String key);

    /**
     * Device and mold maintenance audits use different endpoint names, auditMaintainEndNode here
     * and auditMoldMaintain below, but send the same two fields.
     */
    @FormUrlEncoded
    @POST("deviceProtect/v1/POST/auditMaintainEndNode")
    o_2<Response<Object>> auditMaintainEndNode(@Field("key") String key,
                                                      @Field("protectRecordId") String protectRecordId);

    @FormUrlEncoded
    @POST("moldProtect/v1/POST/auditMoldMaintain")
    o_2<Response<Object>> auditMoldMaintain(@Field("key") String key,
                                                   @Field("protectRecordId") String protectRecordId);

    @FormUrlEncoded
    @POST("deviceFix/v2/POST/assignDeviceFix")
    o_2<Response<Object>> assignDeviceFix(@Field("key") String key,
                                                 @Field("recordId") String recordId,
                                                 @Field("assignId") String assignId,
                                                 @Field("processType") String processType,
                                                 @Field("completionTime") String completionTime,
                                                 @Field("estimatedRepairEndTime") String estimatedRepairEndTime);

    @FormUrlEncoded
    @POST("moldFix/v2/POST/assignMoldFix")
    o_2<Response<Object>> assignMoldFix(@Field("key") String key,
                                               @Field("recordId") String recordId,
                                               @Field("assignId") String assignId,
                                               @Field("processType") String processType,
                                               @Field("completionTime") String completionTime,
                                               @Field("estimatedRepairEndTime") String estimatedRepairEndTime);

    /**
     * taskNos packs several task numbers into one form value. shotNum, moldId and machineId go
     * with them in the same request.
     */
    @FormUrlEncoded
    @POST("v1/POST/batchEditTaskDetails")
    o_2<Response<Object>> batchEditTaskDetails(@Field("key") String key,
                                                      @Field("taskNos") String taskNos,
                                                      @Field("shotNum") String shotNum,
                                                      @Field("moldId") String moldId,
                                                      @Field("machineId") String machineId);
}
