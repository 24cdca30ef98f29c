/*
 * Source-only int set for setCloseLoadingStrategy: NOT_CLOSE never hides on errors, ALL_RESULT
 * hides before every callback, JUST_REQUEST_FAILED hides only on error paths.
 */
package com.belnoria.base.net.response;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.PARAMETER)
public @interface CloseLoadingStrategy {
    /**
     * 不关闭loading框,由用户自己手动调用{@link BaseResponseObserver#closeLoading()}
     */
    int NOT_CLOSE = 0;
    /**
     * 所有结果都精确关闭loading
     */
    int ALL_RESULT = 1;
    /**
     * 只有请求失败才精确关闭loading框
     */
    int JUST_REQUEST_FAILED = 2;
}
