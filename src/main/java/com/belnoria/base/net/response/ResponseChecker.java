package com.belnoria.base.net.response;

import androidx.annotation.NonNull;

/**
 * 返回结果检查类
 */
public interface ResponseChecker {
    /**
     * @return {@link ResponseType} 中的值
     */
    int onCheck(@NonNull Response<?> response);
}
