package com.belnoria.xiaozhuge.data.api;

import com.belnoria.xiaozhuge.data.api.model.Response;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface FlutterApi {

    /**
     * 检测是否绑定云校账号
     *
     * @param key      验证的key
     * @param language 语言
     * @param type     接口补充类型
     */
    @FormUrlEncoded
    @POST("v1/POST/checkCloudSchoolUser")
    Observable<Response<String>> checkCloudSchoolUser(@Field("key") String key,
                                                      @Field("language") String language,
                                                      @Field("type") String type);

    /**
     * 云校地址获取
     *
     * @param key      验证的key
     * @param language 语言
     * @param type     接口补充类型
     * @param userName userName 注册登录的账号,如手机号
     */
    @FormUrlEncoded
    @POST("v1/POST/getCloudSchoolUrl")
    Observable<Response<String>> getCloudSchoolUrl(@Field("key") String key,
                                                   @Field("language") String language,
                                                   @Field("type") String type,
                                                   @Field("userName") String userName);
}
