/*
 * Declares Retrofit calls shared by the IMM (v2/GET), CNC and assembly sections. They cover device
 * switch lists, dropdown option tables, company system types and cloud-school account lookups,
 * each returning an Observable of the Response envelope that runs on subscription.
 */
package com.belnoria.xiaozhuge.data.api;

import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_DeviceListResult;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.DeviceListResult;
import com.belnoria.xiaozhuge.data.api.model.GetCompanySystemTypesEntity;
import com.belnoria.xiaozhuge.data.api.model.Response;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * getCNCDeviceListChoose and getASSEMBLYDeviceListChoose take the same procedureId and machineId
 * and return the same CNC_DeviceListResult. They differ only in the cnc or assembly path segment,
 * as do the two dropdown calls under highnet_cnc_info_manage. The assembly device-list path is
 * also used by AssembleByCncApi.getDeviceDistributionList, which sends programId instead of
 * procedureId.
 */
public interface CommonApi {

    /**
     * 获取公司绑定的系统类型
     */
    @GET("v2/GET/getCompanySystemTypes")
    Observable<Response<List<GetCompanySystemTypesEntity>>> getCompanySystemTypes(
            @Query("account") String account,
            @Query("factoryId") String factoryId
    );

    /**
     * 获取注塑设备可切换列表
     */
    @GET("v2/GET/getDeviceListChoose")
    Observable<Response<DeviceListResult>> getIMMDeviceListChoose(
            @Query("moldId") String moldId,
            @Query("machineId") String machineId
    );

    /**
     * 获取注塑下拉选项框
     */
    @GET("v2/GET/getNormalDropdownOption")
    Observable<Response<List<DropdownItem>>> getIMMNormalDropdownOption(
            @Query("dropType") String dropType
    );

    /**
     * 检测是否绑定云校账号
     */
    @FormUrlEncoded
    @POST("v1/POST/checkCloudSchoolUser")
    Observable<Response<String>> checkCloudSchoolUser(
            @Field("userName") String userName); // userName 注册登录的账号,如手机号

    /**
     * 云校地址获取
     */
    @FormUrlEncoded
    @POST("v1/POST/getCloudSchoolUrl")
    Observable<Response<String>> getCloudSchoolUrl(
            @Field("userName") String userName
    );

    /**
     * 获取cnc设备可切换列表
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getDeviceListChoose")
    Observable<Response<CNC_DeviceListResult>> getCNCDeviceListChoose(
            @Query("procedureId") String procedureId,
            @Query("machineId") String machineId
    );

    /**
     * 获取组装可切换列表
     */
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getDeviceListChoose")
    Observable<Response<CNC_DeviceListResult>> getASSEMBLYDeviceListChoose(
            @Query("procedureId") String procedureId,
            @Query("machineId") String machineId
    );

    /**
     * 获取CNC公共下拉选项对照表
     */
    @GET("highnet_cnc_info_manage/v1/cnc/GET/getNormalDropdownOption")
    Observable<Response<List<DropdownItem>>> getCNCNormalDropdownOption(
            @Query("dropType") String dropType
    );

    /**
     * 获取组装公共下拉选项对照表
     */
    @GET("highnet_cnc_info_manage/v1/assembly/GET/getNormalDropdownOption")
    Observable<Response<List<DropdownItem>>> getAssyNormalDropdownOption(
            @Query("dropType") String dropType
    );
}
