/*
 * Receives callbacks from the DingTalk share SDK. onCreate creates the API and passes the
 * launching intent to handleIntent with this activity as handler. onResp then turns the response
 * into a toast and closes the activity.
 */
package com.belnoria.xiaozhuge.ddshare;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;

public class DDShareActivity extends Activity implements IDDAPIEventHandler {

    private IDDShareApi mIDDShareApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("DDShare", "onCreate==========>");
        // An exception here is only logged; finish is called only from onResp, so the activity
        // stays open if no response arrives.
        try {
            mIDDShareApi = DDShareApiFactory.createDDShareApi(this, "YOUR_DINGTALK_APP_ID", true);
            mIDDShareApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("DDShare", "e===========>" + e.toString());
        }
    }

    @Override
    public void onReq(BaseReq req) {
        Log.d("DDShare", "onReq=============>");
    }

    @Override
    public void onResp(BaseResp resp) {
        int errorCode = resp.mErrCode;
        Log.d("DDShare", "errorCode==========>" + errorCode);
        Log.d("DDShare", "errMsg==========>" + resp.mErrStr);
        // A type-100 SendAuth.Resp is an authorization result and gets no toast.
        if (resp.getType() == 100 && resp instanceof SendAuth.Resp) {//钉钉授权回调
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
        } else {
            switch (errorCode) {
                // Code 0 shows success and -2 shows cancel; -1 and any other code show failure
                // with the SDK's message.
                case 0:
                    ToastUtils.showNormalToast(getString(R.string.share_ok_text));
                    break;
                case -1:
                    ToastUtils.showNormalToast(getString(R.string.share_fail_text) + "：" + resp.mErrStr);
                    break;
                case -2:
                    ToastUtils.showNormalToast(getString(R.string.share_cancel_text));
                    break;
                default:
                    ToastUtils.showNormalToast(getString(R.string.share_fail_text) + "：" + resp.mErrStr);
                    break;
            }
        }
        // Runs for every response, including authorization ones, so each callback closes this
        // activity.
        finish();
    }
}
