/*
 * Lists the string codes the server puts in a response as a source-only StringDef, so lint can
 * check parameters, fields and methods while nothing is kept at runtime.
 */
package com.belnoria.xiaozhuge.data.api.response;

import androidx.annotation.StringDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 服务器响应code，字符串
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
@StringDef({ServerCode.SUCCESS, ServerCode.FAILED, ServerCode.OTHER_DEVICE_LOGIN, ServerCode.FIX_PROCESS_CHANGE,
        ServerCode.MOD_TRY_SHOW_MSG, ServerCode.WEB_LOGIN_CODE})
public @interface ServerCode {
    // Codes are strings and must be compared with equals, as ResponseMap does; SUCCESS is the only
    // code for which ResponseMap replaces the data.
    String SUCCESS = "1";
    String FAILED = "0";
    /**
     * 别处登录
     */
    String OTHER_DEVICE_LOGIN = "2";
    /**
     * 修复流程变化
     */
    String FIX_PROCESS_CHANGE = "4";
    /**
     * 模组试用期显示服务器msg的值
     */
    String MOD_TRY_SHOW_MSG = "9";

    /**
     * 用户扫码在网页上登陆弹出提示框
     */
    String WEB_LOGIN_CODE = "901";
}
