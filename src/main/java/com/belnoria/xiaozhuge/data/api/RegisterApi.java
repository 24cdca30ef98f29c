/*
 * Declares Retrofit calls for password changes, verification codes, SMS area-code support and
 * server-address lookup, each returning an Observable of the Response envelope that runs on
 * subscription.
 */
package com.belnoria.xiaozhuge.data.api;

import com.belnoria.xiaozhuge.data.api.entity.GetAreaCodeSmsSupportEntity;
import com.belnoria.xiaozhuge.data.api.entity.ServerAddressNewEntity;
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
 * getServerAddressNew and getServerAddressNewByWX hit the same v1/GET/serverAddress path. One
 * identifies the user by phone and pwd, the other by loginType and thirdParams, and both send
 * comType as GET query values. getCompanySystemTypes here has the same path, parameters and result
 * as the one in CommonApi. Phone numbers go with an area code, sent as areaCode in updateUserPwd
 * and as code in getVerificationCode.
 */
public interface RegisterApi {

    /**
     * 获取短信是否支持的国际区号表
     */
    @GET("v2/GET/getAreaCodeSmsSupport")
    Observable<Response<List<GetAreaCodeSmsSupportEntity>>> getAreaCodeSmsSupport(@Query("type") String type);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("v2/POST/updatePassword")
    Observable<Response<Object>> updateUserPwd(
            @Field("phone") String phone, // 手机号
            @Field("password") String password,
            @Field("verifyCode") String verifyCode,
            @Field("type") String type,
            @Field("areaCode") String areaCode // 国际区号
    );

    /**
     * 获取验证码
     *
     * @param phone 手机号
     * @param code  国际区号
     */
    @GET("v1/GET/getVerificationCode")
    Observable<Response<Object>> getVerificationCode(
            @Query("phone") String phone,
            @Query("code") String code,
            @Query("type") String type);

    /**
     * 获取公司绑定的系统类型
     *
     * @param account   登录账号
     * @param factoryId 工厂id
     */
    @GET("v2/GET/getCompanySystemTypes")
    Observable<Response<List<GetCompanySystemTypesEntity>>> getCompanySystemTypes(
            @Query("account") String account,
            @Query("factoryId") String factoryId
    );

    /**
     * 获取服务器地址
     *
     * @param phone   电话号码
     * @param pwd     密码
     * @param comType 用户使用哪个系统
     */
    @GET("v1/GET/serverAddress")
    Observable<Response<List<ServerAddressNewEntity>>> getServerAddressNew(
            @Query("phone") String phone,
            @Query("pwd") String pwd,
            @Query("comType") String comType
    );

    /**
     * 获取服务器地址(微信登录专用)
     *
     * @param comType 用户使用哪个系统
     */
    @GET("v1/GET/serverAddress")
    Observable<Response<List<ServerAddressNewEntity>>> getServerAddressNewByWX(
            @Query("loginType") String loginType,
            @Query("thirdParams") String thirdParams,
            @Query("comType") String comType
    );
}
