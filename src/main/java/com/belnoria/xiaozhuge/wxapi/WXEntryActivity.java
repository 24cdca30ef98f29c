/*
 * Activity that receives WeChat's callback intents, passes them to the shared wrapper for dispatch
 * to onReq or onResp, and reports the outcome to WXLoginHelper before closing. Both entry paths,
 * onCreate and onNewIntent, report a null response and finish when an intent cannot be dispatched,
 * so a pending login still hears of the failure.
 */
package com.belnoria.xiaozhuge.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * @描述: 微信回调界面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String TAG = "WXEntryActivity";

    /**
     * Set in onCreate before any intent is handled; onNewIntent depends on it already being set.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logWarn(TAG, "界面创建");
        api = WXApiWrapper.getInstance();
        if (!handleWxIntent(getIntent())) {
            WXLoginHelper.onAuthResponse(null);
            LogUtils.logWarn(TAG, "参数错误，关闭回调界面");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.logWarn(TAG, "界面销毁");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return this one, not the intent
        // that launched the activity.
        setIntent(intent);
        LogUtils.logWarn(TAG, "执行onNewIntent");
        if (!handleWxIntent(intent)) {
            WXLoginHelper.onAuthResponse(null);
            LogUtils.logWarn(TAG, "参数错误，关闭回调界面");
            finish();
        }
    }

    /**
     * Returns false when the SDK rejects the intent and also when it throws. The exception is
     * logged and swallowed, so callers take the failure path.
     */
    private boolean handleWxIntent(Intent intent) {
        try {
            return api.handleIntent(intent, this);
        } catch (Exception e) {
            LogUtils.logExceptionDefault(e);
        }
        return false;
    }

    @Override
    public void onReq(BaseReq req) {
        LogUtils.logWarn(TAG, "执行onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.logWarn(TAG, "执行onResp");
        // Only auth responses are cast to SendAuth.Resp. Any other response type is passed on as
        // null, which the helper reports as result 1.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            WXLoginHelper.onAuthResponse((SendAuth.Resp) resp);
        } else {
            WXLoginHelper.onAuthResponse(null);
        }
        LogUtils.logWarn(TAG, "关闭回调界面");
        finish();
    }
}
