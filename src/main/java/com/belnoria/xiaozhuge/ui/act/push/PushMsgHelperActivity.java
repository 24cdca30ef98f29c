/*
 * Acts as the intermediate activity for push notifications opened through AndroidPopupActivity,
 * with no screen content of its own. When the SDK reports a system notice, onSysNoticeOpened reads
 * "typeId" and "msgId" from the extra map and routes through MessageRouter.openMessageByType with
 * request code 1. The result of that request is handed to MessageRouter.finishToMain, while any
 * other result, missing push data or parse failure simply finishes this activity.
 */
package com.belnoria.xiaozhuge.ui.act.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.ui.act.GF_SplashActivity;

import java.util.Map;

import app.router.MessageRouter;

/**
 * 中间辅助Activity
 */
public class PushMsgHelperActivity extends AndroidPopupActivity {

    private void openMessage(Context context, String typeId, String msgId) {
        // Request code 1 here must match the check in onActivityResult, which is how the routed
        // result reaches finishToMain.
        MessageRouter.openMessageByType(context, typeId, msgId, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request started by openMessage uses code 1; any other result just closes this
        // helper.
        if (requestCode == 1) {
            MessageRouter.finishToMain(this, requestCode, resultCode, data);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate, so whatever it sets up is already in place when the
        // base class handles the launch intent.
        GF_SplashActivity.prepareBeforeCreate(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onNotPushData(Intent intent) {
        LogUtils.logInfo("PushMsgHelperActivity", "onNotPushData");
        // There is nothing to route, so the helper closes instead of staying open as an empty
        // screen.
        finish();
    }

    @Override
    public void onParseFailed(Intent intent) {
        LogUtils.logInfo("PushMsgHelperActivity", "onParseFailed");
        finish();
    }

    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap) {
        LogUtils.logWarn("PushMsgHelperActivity", "onNotificationClickedWithNoAction, title: " + title
                + ", summary: " + summary
                + ", extraMap:" + extraMap);
        // Unlike the receiver's optString, Map.get returns null for a missing key, so a map
        // without "msgId" routes with a null msgId.
        if (extraMap == null) {
            openMessage(this, null, null);
            return;
        }

        String typeId = extraMap.get("typeId");
        String msgId = extraMap.get("msgId");
        openMessage(this, typeId, msgId);
    }
}
