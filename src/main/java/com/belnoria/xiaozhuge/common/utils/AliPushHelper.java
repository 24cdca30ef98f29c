/*
 * Wraps the cloud push service: initPush sets up the service and registers the device, together
 * with five device-maker push channels. The other methods send status, alias, account and channel
 * on/off requests to the service obtained from PushServiceFactory. Each request gets a
 * PushResultCallback, which first passes the result on to the caller's callback when there is one.
 * It then writes a log line chosen by an integer type code. closePushChannel and openPushChannel
 * chain two service calls: a status check, then a switch only when the channel is not already in
 * the wanted state.
 */
package com.belnoria.xiaozhuge.common.utils;

import android.app.Application;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MeizuRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.belnoria.xiaozhuge.R;

import toolkit.SpUtils;

/**
 * @desc 阿里推送相关帮助类
 */
public class AliPushHelper {

    /**
     * 初始化阿里推送
     *
     * @param appContext An Context of application, NotNull.
     * @param callback   注册结果回调，不管成功失败都会回调
     */
    public static void initPush(@NonNull Application appContext, CommonCallback callback) {
        // The factory is initialised with the application before getCloudPushService is asked for
        // the service here; the other methods read the service from this same factory.
        PushServiceFactory.init(appContext);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.setLogLevel(-1);
        // A custom sound file is set only below Android O; from O on, notification sound comes
        // from the notification channel, so no path is set there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // The path is an android.resource URI built from the package name and the raw resource
            // id of the sound.
            pushService.setNotificationSoundFilePath(
                    Uri.parse("android.resource://" + appContext.getPackageName() + "/" + R.raw.sweety_done)
                            .toString());
        }

        // Type 6 makes the wrapper log the registration outcome, and the caller's callback gets
        // success or failure either way. The device-maker registrations below are started after
        // this call and are given no callback.
        pushService.register(appContext, new PushResultCallback(callback, 6));
        // 注册华为系统推送
        HuaWeiRegister.register(appContext);
        // 注册小米系统推送
        MiPushRegister.register(appContext, ResourceUtils.getString(R.string.mi_push_app_id),
                ResourceUtils.getString(R.string.mi_push_app_key));
        // 注册vivo系统推送
        VivoRegister.register(appContext);
        // 注册OPPO系统推送
        OppoRegister.register(appContext, ResourceUtils.getString(R.string.oppo_push_app_key),
                ResourceUtils.getString(R.string.oppo_push_app_secret));
        // 注册魅族系统推送
        MeizuRegister.register(appContext, ResourceUtils.getString(R.string.flyme_push_app_id),
                ResourceUtils.getString(R.string.flyme_push_app_key));
    }

    /**
     * 获取DeviceId
     */
    @Nullable
    public static String getDeviceId2() {
        // Reads the device id from the service on each call; it is annotated nullable, so callers
        // check for null before use.
        return PushServiceFactory.getCloudPushService().getDeviceId();
    }

    /**
     * 检查推送开关是否开启
     */
    public static void checkPushChannelStatus2(CommonCallback callback) {
        // Type 1 logs the reported status; closePushChannel and openPushChannel compare that
        // status string with "off" and "on".
        PushServiceFactory.getCloudPushService().checkPushChannelStatus(
                new PushResultCallback(callback, 1));
    }

    /**
     * 给设备添加别名
     *
     * @param alias 别名
     */
    public static void addAlias2(String alias, CommonCallback callback) {
        // Type 4 logs the add result. The alias is not stored locally here; saveAlias is a
        // separate step.
        PushServiceFactory.getCloudPushService().addAlias(alias, new PushResultCallback(callback, 4));
    }

    /**
     * 删除设备已绑定的别名
     *
     * @param alias 要移除的别名
     */
    public static void removeAlias2(String alias, CommonCallback callback) {
        // Type 5 logs the removal result.
        PushServiceFactory.getCloudPushService().removeAlias(alias, new PushResultCallback(callback, 5));
    }

    /**
     * 把设备绑定到账号
     */
    public static void bindAccount(String account, CommonCallback callback) {
        // Type 0 matches no case in PushResultCallback, so account binding results reach the
        // caller's callback but are never logged.
        PushServiceFactory.getCloudPushService().bindAccount(account, new PushResultCallback(callback, 0));
    }

    /**
     * 解除设备与账号的绑定
     */
    public static void unbindAccount(CommonCallback callback) {
        // Also type 0: the unbind result is only forwarded, not logged.
        PushServiceFactory.getCloudPushService().unbindAccount(new PushResultCallback(callback, 0));
    }

    /**
     * 已发送给推送服务的别名, 没有时为空
     */
    public static String getAlias() {
        // Reads what saveAlias stored; both methods must use the identical preference key.
        return SpUtils.getString("sp_key_of_push_alias");
    }

    /**
     * Writes the alias to preferences only and makes no push service call.
     */
    public static void saveAlias(String alias) {
        SpUtils.putString("sp_key_of_push_alias", alias);
    }

    /**
     * 关闭推送开关
     *
     * @param callback 不管成功失败都会回调
     */
    public static void closePushChannel(CommonCallback callback) {
        // 先检查推送通道状态
        checkPushChannelStatus2(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                // Example: status "off" gives the caller onSuccess("off") with no second call. Any
                // other status, including null, goes on to turnOffPushChannel.
                if ("off".equals(response)) {//如果本来是关闭的，直接回调成功
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                } else {
                    // Type 3 logs the switch-off result, and the wrapper forwards it to the
                    // caller's callback.
                    PushServiceFactory.getCloudPushService().turnOffPushChannel(
                            new PushResultCallback(callback, 3));
                }
            }

            @Override
            public void onFailed(String errorCode, String error) {
                // A failed status check ends the chain with nothing switched. The caller sees the
                // check's error code and message, and the type-1 wrapper has already logged them.
                if (callback != null) {
                    callback.onFailed(errorCode, error);
                }
            }
        });
    }

    /**
     * 打开推送开关
     *
     * @param callback 不管成功失败都会回调
     */
    public static void openPushChannel(CommonCallback callback) {
        // 先检查推送通道状态
        checkPushChannelStatus2(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                // Mirror of closePushChannel: "on" goes straight to success, and any other status
                // triggers turnOnPushChannel.
                if ("on".equals(response)) {//如果本来是打开的，直接回调成功
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                } else {
                    // Type 2 logs the switch-on result.
                    PushServiceFactory.getCloudPushService().turnOnPushChannel(
                            new PushResultCallback(callback, 2));
                }
            }

            @Override
            public void onFailed(String errorCode, String error) {
                if (callback != null) {
                    callback.onFailed(errorCode, error);
                }
            }
        });
    }

    /**
     * 对各种推送操作的回调统一封装处理
     */
    private static class PushResultCallback implements CommonCallback {

        /**
         * The caller's callback; when null, results are only logged.
         */
        private final CommonCallback callback;

        /**
         * 当前回调的类型
         */
        private final int type;

        /**
         * type selects the log message: 1 status check, 2 open, 3 close, 4 add alias, 5 remove
         * alias, 6 register; any other value logs nothing.
         */
        public PushResultCallback(CommonCallback callback, int type) {
            this.callback = callback;
            this.type = type;
        }

        @Override
        public void onFailed(String errorCode, String errorMsg) {
            // The caller is notified before the log line is written.
            if (callback != null) {
                callback.onFailed(errorCode, errorMsg);
            }
            switch (type) {
                case 1:
                    LogUtils.logInfo("ALI_PUSH", "检查推送通道状态失败，失败日志：" + errorCode + "；" + errorMsg);
                    break;
                case 2:
                    LogUtils.logInfo("ALI_PUSH", "推送通道打开失败，失败日志：" + errorCode + "；" + errorMsg);
                    break;
                case 3:
                    LogUtils.logInfo("ALI_PUSH", "推送通道关闭失败，失败日志：" + errorCode + "；" + errorMsg);
                    break;
                case 4:
                    LogUtils.logInfo("ALI_PUSH", "推送通道别名添加失败，失败日志：" + errorCode + "；" + errorMsg);
                    break;
                case 5:
                    LogUtils.logInfo("ALI_PUSH", "推送通道别名移除失败，失败日志：" + errorCode + "；" + errorMsg);
                    break;
                case 6:
                    LogUtils.logInfo("ALI_PUSH", "注册推送通道失败，失败日志：" + errorCode + "；" + errorMsg);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSuccess(String response) {
            if (callback != null) {
                callback.onSuccess(response);
            }
            switch (type) {
                case 1:
                    LogUtils.logInfo("ALI_PUSH", "推送通道状态:" + response);
                    break;
                case 2:
                    LogUtils.logInfo("ALI_PUSH", "推送通道打开成功，当前状态:" + response);
                    break;
                case 3:
                    LogUtils.logInfo("ALI_PUSH", "推送通道关闭成功，当前状态:" + response);
                    break;
                case 4:
                    LogUtils.logInfo("ALI_PUSH", "推送通道别名添加成功:" + response);
                    break;
                case 5:
                    LogUtils.logInfo("ALI_PUSH", "推送通道别名移除成功:" + response);
                    break;
                case 6:
                    LogUtils.logInfo("ALI_PUSH", "注册推送通道成功：" + response);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 只处理成功的回调
     */
    public static abstract class PushCallback implements CommonCallback {
        /**
         * The empty onFailed lets subclasses implement only onSuccess; failures are dropped unless
         * a subclass overrides this.
         */
        @Override
        public void onFailed(String errorCode, String errorMsg) {

        }
    }

}
