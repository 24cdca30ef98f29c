package app.sdk;

import android.content.Context;

import org.json.JSONObject;

import app.callback.ResultCallback;
import app.pushcore.PushManager;

/**
 * Static entry points that forward every call to the PushManager singleton; no state is kept here.
 */
public class SdkFacade {

    /**
     * 是否开启SDK
     *
     * @param context 上下文
     * @param enabled true:开启
     */
    public static void setEnabled(Context context, boolean enabled) {
        PushManager.getInstance().setEnabled(context, enabled);
    }

    /**
     * 判断SDK是否开启，可通过{@link #setEnabled(Context, boolean)}方法进行设置
     *
     * @param context 上下文
     * @return true:开启 false:关闭
     */
    public static boolean isEnabled(Context context) {
        return PushManager.getInstance().isEnabled(context);
    }

    /**
     * 上传事件
     *
     * @param context        上下文
     * @param serverUrl      服务器地址
     * @param receivedApPush 推送数据
     * @param resultCallback 请求结果回调
     */
    public static void reportEvent(Context context, String serverUrl,
                                   String receivedApPush, ResultCallback resultCallback) {

        // Same as reportEventWithData with null extra data, so only the push payload is reported.
        reportEventWithData(context, serverUrl, receivedApPush, null, resultCallback);
    }

    /**
     * 上传携带额外信息的事件
     *
     * @param context        上下文
     * @param serverUrl      服务器地址
     * @param receivedApPush 推送数据
     * @param extraData      额外信息
     * @param resultCallback 请求结果回调
     */
    public static void reportEventWithData(Context context, String serverUrl,
                                           String receivedApPush, JSONObject extraData, ResultCallback resultCallback) {

        // All arguments pass through unchanged, including any nulls.
        PushManager.getInstance().reportEvent(context, serverUrl, receivedApPush, extraData, resultCallback);
    }
}
