/*
 * Declares the Retrofit calls for sign-in and account setup: fetching a login code, logging in by
 * password or by third-party parameters, registering, binding a factory, checking for updates,
 * reading the about text and looking up an FTP address. getRandomCode, doLogin, doLoginByWX,
 * getFtpEntity and experienceRegistration return their entity directly rather than wrapped in
 * Response, so they carry no shared envelope to check.
 */
package com.belnoria.xiaozhuge.data.api;

import com.belnoria.xiaozhuge.data.api.entity.AboutEntity;
import com.belnoria.xiaozhuge.data.api.entity.FTPEntity;
import com.belnoria.xiaozhuge.data.api.entity.LoginEntity;
import com.belnoria.xiaozhuge.data.api.entity.LoginStepOneEntity;
import com.belnoria.xiaozhuge.data.api.entity.UpdateCheckEntity;
import com.belnoria.xiaozhuge.data.api.model.ExperienceRegistrationResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * doLogin and doLoginByWX post to the same v2/POST/Login path and differ only in the fields they
 * send. doLogin sends LoginCode, PhoneNumber and PassWord, while doLoginByWX sends loginType and
 * thirdParams; both send type and deviceId. Field names are sent exactly as written, so
 * PhoneNumber here is a different key from phoneNumber in experienceRegistration. Several calls
 * also take a key argument.
 */
public interface FactoryApi {

    /**
     * 登陆第一步接口
     */
    @GET("v2/GET/RandomCode")
    Observable<LoginStepOneEntity> getRandomCode(@Query("PhoneNumber") String phoneNumber);


    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("v2/POST/Login")
    Observable<LoginEntity> doLogin(@Field("LoginCode") String loginCode,
                                    @Field("PhoneNumber") String phoneNumber,
                                    @Field("PassWord") String password,
                                    @Field("type") String type,
                                    @Field("deviceId") String deviceId,
                                    @Field("localphone") String localphone);

    /**
     * 微信登录
     */
    @FormUrlEncoded
    @POST("v2/POST/Login")
    Observable<LoginEntity> doLoginByWX(@Field("loginType") String loginType,
                                        @Field("thirdParams") String thirdParams,
                                        @Field("type") String type,
                                        @Field("deviceId") String deviceId);

    /**
     * 获取FTP地址
     */
    @GET("v1/GET/FTPADDRESS")
    Observable<FTPEntity> getFtpEntity(
            @Query("key") String key,
            @Query("type") String type
    );

    /**
     * 检查App更新
     */
    @GET("v2/GET/checkAppUpdate")
    Observable<Response<UpdateCheckEntity>> checkAppUpdate(@Query("key") String key,
                                                           @Query("versionNo") String versionNo);

    /**
     * 获取关于信息
     */
    @GET("v2/GET/getAppSynopsis")
    Observable<Response<AboutEntity>> getAboutContent(@Query("key") String key);

    /**
     * 绑定工厂
     */
    @FormUrlEncoded
    @POST("v2/POST/setCurrentConnectFac")
    Observable<Response<UserEntity>> bindFactory(
            @Field("key") String key,
            @Field("factoryId") String factoryId,
            @Field("type") String type
    );

    /**
     * 注册账号
     */
    @FormUrlEncoded
    @POST("v2/POST/experienceRegistration")
    Observable<ExperienceRegistrationResult> experienceRegistration(@Field("type") String type,
                                                                    @Field("phoneNumber") String phoneNumber,
                                                                    @Field("password") String password,
                                                                    @Field("verificationCode") String verificationCode);
}
