/*
 * Receives callbacks from the Alibaba push SDK, logging each one and acting only when a
 * notification is tapped. The two tap callbacks take the extra data as a JSON string, read
 * "typeId" and "msgId" from it and pass both to MessageRouter through openMessage. When the extras
 * are absent, empty or not valid JSON, the router is called with two nulls instead. Message
 * arrival, in-app arrival and removal callbacks only write to the log.
 */
package com.belnoria.xiaozhuge.ui.act.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

import app.router.MessageRouter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送监听类
 */
public class MyMessageReceiver extends MessageReceiver {

    public static final String TAG = MyMessageReceiver.class.getSimpleName();

    /**
     * Both tap callbacks go through this one method, so they always reach the same MessageRouter
     * entry point.
     */
    private void openMessage(Context context, String typeId, String msgId) {
        MessageRouter.openMessage(context, typeId, msgId);
    }

    /**
     * 消息接收方法
     */
    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {

        // This only logs; a pass-through message is not routed or shown.
        Log.e(TAG, "onMessage, messageId: " +
                cPushMessage.getMessageId() + ", title: " +
                cPushMessage.getTitle() + ", content:" +
                cPushMessage.getContent());
    }

    /**
     * 通知接收方法
     */
    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Log.e(TAG, "Receive notification, title: " + title + ", summary: " + summary + ", extraMap: " + extraMap);
    }

    /**
     * 无跳转动作的通知被点击时回调
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.e(TAG, "onNotificationClickedWithNoAction, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);

        // TextUtils.isEmpty is also true for null, so both a null string and "" take the else
        // branch and open with null ids.
        if (extraMap != null && !TextUtils.isEmpty(extraMap)) {
            JSONObject jsonObject;
            try {
                // A malformed string such as "{typeId" throws here. The catch opens with null ids
                // and returns, so the optString lines never run on an unset object.
                jsonObject = new JSONObject(extraMap);
            } catch (JSONException e) {
                e.printStackTrace();
                openMessage(context, null, null);
                return;
            }

            // optString returns "" for a missing key, not null. For example, {"typeId":"3"} routes
            // as typeId "3" and msgId "".
            String typeId = jsonObject.optString("typeId");
            String msgId = jsonObject.optString("msgId");
            openMessage(context, typeId, msgId);

        } else {
            openMessage(context, null, null);
        }
    }

    /**
     * 推送打开方法
     */
    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Log.e(TAG, "onNotificationOpened, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
        // This uses the same extras handling as onNotificationClickedWithNoAction: no extras or
        // bad JSON routes with nulls, otherwise it routes with the parsed ids.
        if (extraMap != null && !TextUtils.isEmpty(extraMap)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(extraMap);
            } catch (JSONException e) {
                e.printStackTrace();
                openMessage(context, null, null);
                return;
            }

            String typeId = jsonObject.optString("typeId");
            String msgId = jsonObject.optString("msgId");
            openMessage(context, typeId, msgId);

        } else {
            openMessage(context, null, null);
        }
    }

    /**
     * 应用处于前台时通知到达回调
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        // A notification that arrives while the app is in front is only logged here; its openType,
        // openActivity and openUrl are not acted on.
        Log.e(TAG, "onNotificationReceivedInApp, title: " + title
                + ", summary: " + summary
                + ", extraMap:" + extraMap
                + ", openType:" + openType
                + ", openActivity:" + openActivity
                + ", openUrl:" + openUrl);
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        Log.e(TAG, "onNotificationRemoved");
    }
}
