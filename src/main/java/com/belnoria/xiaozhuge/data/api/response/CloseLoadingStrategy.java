/*
 * Source-only marker for int parameters, limited to the three constants below, which choose when a
 * loading view gets closed.
 */
package com.belnoria.xiaozhuge.data.api.response;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER})
public @interface CloseLoadingStrategy {

    /**
     * 不关闭
     */
    int NOT_CLOSE = 0;

    /**
     * 所有结果都关闭
     */
    int ALL_RESULT = 1;

    /**
     * 仅请求失败关闭
     */
    int JUST_REQUEST_FAILED = 2;
}
