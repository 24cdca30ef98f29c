/*
 * Declares the Retrofit HTTP calls for the assembly section. Each method turns its arguments into
 * a GET query or a form-encoded POST body and returns an RxJava Observable of the shared Response
 * envelope. Paths are relative, so Retrofit resolves them against the base URL the client was
 * built with. Calls fall under three prefixes: highnet_cnc_info_manage for stations, devices,
 * programs and craft data, highnet_cnc_report_handle for the OEE report, and v4/assembly for
 * products and colours. getMachineCncData and getProgramDetail2 use v2 rather than v1. No request
 * is sent until the returned Observable is subscribed.
 */
package com.belnoria.xiaozhuge.data.api;

import com.google.gson.JsonObject;
import com.belnoria.xiaozhuge.cnc.cloudpan.model.CNCCraftCategoryEntity;
import com.belnoria.xiaozhuge.cnc.cloudpan.model.CNCWorkFileDetailEntity;
import com.belnoria.xiaozhuge.cnc.cloudpan.model.CNCWorkFileEntity;
import com.belnoria.xiaozhuge.cnc.cloudpan.model.CNCWorkFileGroupEntity;
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_DeviceListResult;
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_GetControllerEntity;
import com.belnoria.xiaozhuge.cnc.paramedit.model.CNC_ParametricModifierListResult;
import com.belnoria.xiaozhuge.cnc.procedure.model.GetTddocRouteListEntity;
import com.belnoria.xiaozhuge.cnc.procedure.model.ProcedureListEntity;
import com.belnoria.xiaozhuge.cnc.productmanage.model.CNC_ProductColorResult;
import com.belnoria.xiaozhuge.cnc.productmanage.model.CNC_ProductDetailsResult;
import com.belnoria.xiaozhuge.cnc.productmanage.model.CNC_ProductEntity;
import com.belnoria.xiaozhuge.cnc.productmanage.model.CNC_ProductGroupEntity;
import com.belnoria.xiaozhuge.cnc.programcloudpan.model.ProgramCloudPanDetailEntity;
import com.belnoria.xiaozhuge.cnc.programcloudpan.model.ProgramCloudPanEntity;
import com.belnoria.xiaozhuge.cnc.programcloudpan.model.ProgramDistributeResultEntity;
import com.belnoria.xiaozhuge.cnc.programcloudpan.model.ProgramListEntity;
import com.belnoria.xiaozhuge.cnc.runningparam.model.MachineCncEntity;
import com.belnoria.xiaozhuge.cnc.stationmanage.model.CNC_ExistFourGMainStationResult;
import com.belnoria.xiaozhuge.cnc.stationmanage.model.CNC_GetMainStationsResult;
import com.belnoria.xiaozhuge.data.api.entity.UseRateReportFormData;
import com.belnoria.xiaozhuge.data.api.model.HomePageMacSetGetResult;
import com.belnoria.xiaozhuge.data.api.model.MainStationDetailEntity;
import com.belnoria.xiaozhuge.data.api.model.Response;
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

public interface AssembleByCncApi extends CncApi {

    /**
     * 获取首页展示设备列表
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/assembly/GET/homePageMachineListSetGet")
    Observable<Response<HomePageMacSetGetResult>> homePageMachineListSetGet();

    /**
     * 是否存在4G主机
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/assembly/GET/existFourGMainStation")
    Observable<Response<CNC_ExistFourGMainStationResult>> existFourGMainStation();

    /**
     * 获取所有设备类型
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getDeviceType")
    Observable<Response<JsonObject>> getDeviceType();

    /**
     * 获取OEE报表数据
     */
    @Override
    @GET("highnet_cnc_report_handle/v1/assembly/GET/countOEEReportData")
    Observable<Response<CountOEEReportDataEntity>> countOEEReportData(
            @Query("year") String year,
            @Query("oeeType") String oeeType);

    /**
     * 获取OEE报表年份数据详情
     */
    @Override
    @GET("highnet_cnc_report_handle/v1/assembly/GET/countOEEReportDataDetail")
    Observable<Response<CountOEEReportDataDetailEntity>> countOEEReportDataDetail(
            @Query("dataType") String dataType,
            @Query("year") String year,
            @Query("oeeType") String oeeType);

    /**
     * 获取OEE报表月份数据详情
     */
    @Override
    @GET("highnet_cnc_report_handle/v1/assembly/GET/countOEEReportMonthDataDetail")
    Observable<Response<List<CountOEEReportMonthDataDetailEntity>>> countOEEReportMonthDataDetail(
            @Query("dataType") String dataType,
            @Query("date") String date,
            @Query("oeeType") String oeeType);

    /**
     * 获取主机列表
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getMainStations")
    Observable<Response<List<CNC_GetMainStationsResult>>> getMainStations();

    /**
     * 获取主机详情
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getMainStationDetail")
    Observable<Response<MainStationDetailEntity>> getMainStationDetail(
            @Query("stationId") String stationId
    );

    /**
     * 获取设备可切换列表
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getDeviceListChoose")
    Observable<Response<CNC_DeviceListResult>> getDeviceDistributionList(
            @Query("programId") String programId
    );

    /**
     * 获取目标设备运行参数
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getCncMachineParaList")
    Observable<Response<List<CNC_ParametricModifierListResult>>> getCncMachineParaList(
            @Query("machineId") String machineId,
            @Query("startTime") String startTime,
            @Query("endTime") String endTime,
            @Query("page") String page
    );

    /**
     * 添加主机
     */
    @Override
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v1/assembly/POST/addMainStation")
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
            @Field("pics") String pics
    );

    /**
     * 修改主机详情
     */
    @Override
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v1/assembly/POST/updateMainStationDetail")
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
            @Field("pics") String pics
    );

    /**
     * 删除主机
     */
    @Override
    @POST("highnet_cnc_info_manage/v1/assembly/POST/deleteMainStation")
    @FormUrlEncoded
    Observable<Response<Object>> deleteMainStation(
            @Field("stationId") String stationId
    );

    /**
     * 程序下发
     */
    @Override
    @POST("highnet_cnc_info_manage/v1/assembly/POST/distributeProgram")
    @FormUrlEncoded
    Observable<Response<Object>> distributeProgram(
            @Field("programId") String programId,
            @Field("machineId") String machineId
    );

    /**
     * 获取程序下发结果
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getDistributeResult")
    Observable<Response<ProgramDistributeResultEntity>> getDistributeResult(
            @Query("machineId") String machineId
    );

    /**
     * 获取最近上传程序
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getRecentUploadProgram")
    Observable<Response<List<ProgramListEntity>>> getRecentUploadProgram(
            @Query("page") String page
    );

    /**
     * 获取数采设备数据
     */
    @Override
    @GET("highnet_cnc_info_manage/v2/assembly/GET/getMachineCncData")
    Observable<Response<MachineCncEntity>> getMachineCncData(
            @Query("macid") String macid
    );

    /**
     * 获取程序云盘列表
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getProgramCloudDisk")
    Observable<Response<List<ProgramCloudPanEntity>>> getProgramCloudDisk(
            @Query("parentId") String parentId,
            @Query("page") String page,
            @Query("searchContent") String searchContent
    );

    /**
     * 获取程序详情
     */
    @Override
    @GET("highnet_cnc_info_manage/v2/assembly/GET/getProgramDetail")
    Observable<Response<ProgramCloudPanDetailEntity>> getProgramDetail2(
            @Query("programId") String programId,
            @Query("macid") String macid
    );

    /**
     * 获取工艺资料列表
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getCratfDataList")
    Observable<Response<List<CNCWorkFileGroupEntity>>> getCratfDataList(
            @Query("sectionType") String sectionType
    );

    /**
     * 工艺资料搜索
     */
    @Override
    @POST("highnet_cnc_info_manage/v1/assembly/GET/searchCratfData")
    @FormUrlEncoded
    Observable<Response<List<CNCWorkFileEntity>>> searchCratfData(
            @Field("seachTxt") String seachTxt
    );

    /**
     * 获取工艺资料类别
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getCraftCategory")
    Observable<Response<List<CNCCraftCategoryEntity>>> getCraftCategory();

    /**
     * 获取工艺信息详情
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getProcessInfoDetails")
    Observable<Response<CNCWorkFileDetailEntity>> getProcessInfoDetails(
            @Query("craftId") String craftId
    );

    /**
     * 编辑工艺信息
     */
    @Override
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v1/assembly/POST/editProcessData")
    Observable<Response<Object>> editProcessData(
            @Field("craftId") String craftId,
            @Field("title") String title,
            @Field("categoryName") String categoryName,
            @Field("objectKey") String objectKey,
            @Field("scope") String scope,
            @Field("permissUser") String permissUser,
            @Field("permissRole") String permissRole,
            @Field("author") String author,
            @Field("version") String version,
            @Field("note") String note
    );

    /**
     * 添加工艺资料数据
     */
    @Override
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v1/assembly/POST/addProcessData")
    Observable<Response<Object>> addProcessData(
            @Field("title") String title,
            @Field("categoryId") String categoryId,
            @Field("categoryName") String categoryName,
            @Field("objectKey") String objectKey,
            @Field("scope") String scope,
            @Field("permissUser") String permissUser,
            @Field("permissRole") String permissRole,
            @Field("author") String author,
            @Field("version") String version,
            @Field("note") String note
    );

    /**
     * 删除工艺资料
     */
    @Override
    @FormUrlEncoded
    @POST("highnet_cnc_info_manage/v1/assembly/POST/deleteProcessData")
    Observable<Response<Object>> deleteProcessData(
            @Field("craftId") String craftId
    );

    /**
     * 添加产品
     */
    @Override
    @FormUrlEncoded
    @POST("v4/assembly/POST/addProducts")
    Observable<Response<Object>> addProducts(
            @Field("images") String images,
            @Field("productNo") String productNo,
            @Field("productName") String productName,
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
            @Field("tdDocRouteIds") String tdDocRouteIds,//工艺路线
            @Field("productColorName") String productColorName,
            @Field("remarks") String remarks,
            @Field("standardMolds") String standardMolds,
            @Field("pieceRate") String pieceRate,
            @Field("packageSpecQty") String packageSpecQty,
            @Field("packageSpecUnit") String packageSpecUnit,
            @Field("processType") String processType,
            @Field("tonnage") String tonnage,
            @Field("status") String status,
            @Field("groupId") String groupId,
            @Field("progressWay") String progressWay,
            @Field("custom1") String custom1,
            @Field("custom2") String custom2,
            @Field("custom3") String custom3,
            @Field("custom4") String custom4,
            @Field("custom5") String custom5
    );

    /**
     * 修改产品信息
     */
    @POST("v4/assembly/POST/updateProductInfo")
    @FormUrlEncoded
    Observable<Response<Object>> updateProductInfo(
            @Field("productId") String productId,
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
            @Field("tdDocRouteIds") String tdDocRouteIds,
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
            @Field("custom5") String custom5
    );

    /**
     * 删除产品
     */
    @Override
    @POST("v4/assembly/POST/deleteProduct")
    @FormUrlEncoded
    Observable<Response<Object>> deleteProduct(
            @Field("productId") String productId
    );

    /**
     * 获取4G主机信息
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/assembly/GET/get4gMainStationInfo ")
    Observable<Response<UseRateReportFormData>> get4gMainStationInfo();

    /**
     * 获取产品关联的颜色
     */
    @Override
    @GET("v4/assembly/GET/getColorTheProductAssociation")
    Observable<Response<CNC_ProductColorResult>> getColorTheProductAssociation(
            @Query("productId") String productId
    );

    /**
     * 获取控制器列表
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getController")
    Observable<Response<List<CNC_GetControllerEntity>>> getNewController();

    /**
     * 获取工序列表
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getProcedureList")
    Observable<Response<List<ProcedureListEntity>>> getProcedureList(
            @Query("tdDocRouteId") String tdDocRouteId
    );

    /**
     * 获取产品分组列表
     */
    @Override
    @GET("v4/assembly/GET/getProductGroupList")
    Observable<Response<List<CNC_ProductGroupEntity>>> getProductGroupList();

    /**
     * 获取产品列表
     */
    @Override
    @GET("v4/assembly/GET/getProductList")
    Observable<Response<List<CNC_ProductEntity>>> getProductList(
            @Query("updateTime") String updateTime,
            @Query("filterBom") String filterBom
    );

    /**
     * 按分组获取产品列表
     */
    @Override
    @GET("v4/assembly/GET/getProductListByGroupId")
    Observable<Response<List<CNC_ProductEntity>>> getProductListByGroupId(
            @Query("groupId") String groupId
    );

    /**
     * 获取工艺路线列表
     */
    @Override
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getTddocRouteList")
    Observable<Response<List<GetTddocRouteListEntity>>> getTddocRouteList(
            @Query("productId") String productId,
            @Query("examFilter") String examFilter
    );

    /**
     * 获取产品详情
     */
    @Override
    @GET("v4/assembly/GET/productDetails")
    Observable<Response<CNC_ProductDetailsResult>> productDetails(
            @Query("productId") String productId
    );
}
