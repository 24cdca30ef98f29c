/*
 * Runs the WeChat OAuth login. login sends an auth request carrying a random state through the
 * wrapper, and the entry activity later feeds the response back through onAuthResponse. Both calls
 * reach one singleton that keeps the latest callback and state between them, so each response is
 * checked against the most recent request. Results reach LoginCallback as codes 0 to 3, and an
 * auth code comes only with success.
 */
package com.belnoria.xiaozhuge.wxapi;

import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXLoginHelper {

    private static final String TAG = "b";

    /**
     * Kept after a result is delivered and replaced by the next request that passes the install
     * check.
     */
    private LoginCallback callback;
    private String state;

    private WXLoginHelper() {
    }

    public static void login(LoginCallback callback) {
        SingletonHolder.getInstance().sendAuthRequest(callback);
    }

    private void sendAuthRequest(LoginCallback cb) {
        // When WeChat is missing, the caller gets 2 right away, and no callback or state is
        // stored.
        if (!WXApiWrapper.getInstance().isWXAppInstalled()) {
            cb.onResult(2, null);
            LogUtils.logWarn(TAG, "app未安装");
            return;
        }
        callback = cb;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // A fresh UUID for each request. A response echoing an older request's state fails the
        // check below and yields 1.
        req.state = state = UUID.randomUUID().toString();
        // The callback stays stored even when sending fails, and 1 is reported at once.
        if (!WXApiWrapper.getInstance().sendReq(req)) {
            LogUtils.logWarn(TAG, "授权失败");
            cb.onResult(1, null);
        }
    }

    static void onAuthResponse(SendAuth.Resp resp) {
        SingletonHolder.getInstance().handleAuthResponse(resp);
    }

    private void handleAuthResponse(SendAuth.Resp resp) {
        if (resp == null) {
            LogUtils.logWarn(TAG, "授权失败");
            if (callback != null) {
                callback.onResult(1, null);
            }
            return;
        }
        // A null state means no request was ever sent. Either a null state or a mismatch is
        // reported as 1.
        if (state == null || !state.equals(resp.state)) {
            LogUtils.logWarn(TAG, "授权不可靠");
            if (callback != null) {
                callback.onResult(1, null);
            }
            return;
        }
        // ERR_USER_CANCEL maps to 3 and ERR_OK maps to 0 with resp.code. Every other error code
        // maps to 1.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                LogUtils.logWarn(TAG, "用户取消授权");
                if (callback != null) {
                    callback.onResult(3, null);
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                LogUtils.logWarn(TAG, "授权成功");
                if (callback != null) {
                    callback.onResult(0, resp.code);
                }
                break;
            default:
                LogUtils.logWarn(TAG, "授权失败");
                if (callback != null) {
                    callback.onResult(1, null);
                }
        }
    }

    /**
     * 结果码：0 成功，1 授权失败，2 微信未安装，3 用户取消
     */
    public interface LoginCallback {
        /**
         * authCode is set only with result 0. Results 1, 2 and 3 come with null.
         */
        void onResult(int result, String authCode);
    }

    private static class SingletonHolder {
        private static final WXLoginHelper INSTANCE = new WXLoginHelper();

        static WXLoginHelper getInstance() {
            return INSTANCE;
        }
    }
}
