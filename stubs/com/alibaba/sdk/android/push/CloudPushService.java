// Stand-in for Aliyun push's CloudPushService. No push server is reached: registering gives this
// device a random id, the channel state ("on"/"off"), the bound account and the aliases are kept in memory, and every
// request answers its callback at once.
package com.alibaba.sdk.android.push;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The stored log level and notification sound path change nothing, since this stub neither logs
 * nor shows notifications, unlike the SDK.
 */
public class CloudPushService {

    private String deviceId;
    private boolean channelOn = true;
    private final Set<String> aliases = new LinkedHashSet<>();
    private String account;
    private int logLevel;
    private String notificationSoundFilePath;

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void setNotificationSoundFilePath(String path) {
        this.notificationSoundFilePath = path;
    }

    /**
     * The context is ignored and registering never fails; the id made on the first call is kept
     * for later calls, where the SDK gets the device id from its server.
     */
    public void register(Context context, CommonCallback callback) {
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess("success");
    }

    public String getDeviceId() {
        return deviceId;
    }

    private boolean registered(CommonCallback callback) {
        if (deviceId == null) {
            callback.onFailed("not_registered", "The push service is not registered");
            return false;
        }
        return true;
    }

    public void checkPushChannelStatus(CommonCallback callback) {
        if (registered(callback)) {
            callback.onSuccess(channelOn ? "on" : "off");
        }
    }

    public void turnOnPushChannel(CommonCallback callback) {
        if (registered(callback)) {
            channelOn = true;
            callback.onSuccess("on");
        }
    }

    public void turnOffPushChannel(CommonCallback callback) {
        if (registered(callback)) {
            channelOn = false;
            callback.onSuccess("off");
        }
    }

    public void addAlias(String alias, CommonCallback callback) {
        if (registered(callback)) {
            aliases.add(alias);
            callback.onSuccess(alias);
        }
    }

    public void removeAlias(String alias, CommonCallback callback) {
        if (registered(callback)) {
            if (alias == null) {
                aliases.clear();
            } else {
                aliases.remove(alias);
            }
            callback.onSuccess(alias);
        }
    }

    public void bindAccount(String account, CommonCallback callback) {
        if (registered(callback)) {
            this.account = account;
            callback.onSuccess(account);
        }
    }

    public void unbindAccount(CommonCallback callback) {
        if (registered(callback)) {
            account = null;
            callback.onSuccess(null);
        }
    }
}
