/*
 * Maps a response code to an int through one eagerly created shared instance. It returns -1 for
 * code 2 when Constants.isDebug is off, 1 for codes 1, 9 and 901, and 0 otherwise.
 */
package com.belnoria.xiaozhuge.data.api;

import androidx.annotation.NonNull;

import com.belnoria.base.net.response.Response;
import com.belnoria.base.net.response.ResponseChecker;
import com.belnoria.base.widget.toast.XToastUtil;
import com.belnoria.xiaozhuge.common.utils.EventBusUtils;
import com.belnoria.xiaozhuge.data.api.entity.TokenInvalidEvent;
import com.belnoria.xiaozhuge.data.api.interceptor.OtherLoginExitController;

import config.Constants;

public class GlobalResponseChecker implements ResponseChecker {

    private static final GlobalResponseChecker INSTANCE = new GlobalResponseChecker();

    public static GlobalResponseChecker getInstance() {
        return INSTANCE;
    }

    @Override
    public int onCheck(@NonNull Response<?> response) {
        int result = 0;

        // The literal comes first, so a null code falls through to 0 instead of throwing.
        if ("2".equals(response.getCode())) {
            // token失效，需要重新登陆
            if (Constants.isDebug) {
                // 开启时不处理token失效
                result = 0;
            } else {
                if (OtherLoginExitController.isLoginOut()) {
                    // 在只需要结束流程但不需要弹提示的情况下，返回-1即可
                    result = -1;
                } else {
                    // 提示用户token失效，并通知重新登录
                    XToastUtil.showNormalToast(response.getMsg());
                    EventBusUtils.postEvent(TokenInvalidEvent.getInstance());
                    result = -1;
                }
            }
        } else if ("1".equals(response.getCode())
                || "9".equals(response.getCode())
                || "901".equals(response.getCode())) {
            // Any code outside 2, 1, 9 and 901, for example 0, leaves the result at 0.
            result = 1;
        }

        return result;
    }
}
