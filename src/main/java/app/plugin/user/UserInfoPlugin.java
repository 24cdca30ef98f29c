/*
 * Exposes native session and device data to the Flutter side over a MethodChannel. The constructor
 * registers the handler at once, so the channel can answer as soon as it exists. Each getUserInfo
 * call reads UserUtils, UserSession, SwitchServerUtils, LanguageUtils and AliPushHelper at that
 * moment, so the reply reflects the current session rather than a cached copy.
 */
package app.plugin.user;

import androidx.annotation.NonNull;

import com.belnoria.xiaozhuge.common.utils.AliPushHelper;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.LanguageUtils;
import com.belnoria.xiaozhuge.common.utils.SwitchServerUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import com.belnoria.xiaozhuge.common.utils.StringUtils;

public class UserInfoPlugin extends MethodChannel {

    public UserInfoPlugin(@NonNull BinaryMessenger messenger) {
        // The Dart side must open a channel with this exact name for calls to arrive here.
        super(messenger, "xzg.kqiang.com/user");
        registerMethodCalls();
    }

    // Answers the Flutter side's request for the current user's data.
    private void registerMethodCalls() {
        setMethodCallHandler(new MethodCallHandler() {
            @Override
            public void onMethodCall(@NonNull MethodCall methodCall, @NonNull Result result) {
                // Only "getUserInfo" is handled. Calls with any other method name are answered
                // notImplemented.
                if ("getUserInfo".equals(methodCall.method)) {
                    // A fresh map is built per call. Some values may be null, and they are sent as
                    // nulls.
                    Map<String, Object> map = new HashMap<>();
                    map.put("key", UserUtils.getKey());
                    map.put("serverIp", SwitchServerUtils.getServerIp());
                    // The key names differ from the getters (systemType and allSystemTypes come
                    // from the business key and code). The Dart side reads by these keys, so
                    // renaming one breaks the receiver.
                    map.put("systemType", UserSession.getBusinessKey());
                    map.put("allSystemTypes", UserSession.getBusinessCode());
                    map.put("factoryId", UserSession.getFactoryId());
                    map.put("factoryName", UserSession.getFactoryName());
                    map.put("language", LanguageUtils.getLanguageCode());
                    map.put("userId", UserSession.getUserId());
                    map.put("userName", UserSession.getUserName());
                    // Sends null when there is no area code object or its code is empty. The null
                    // check stops getCode being called on a null object.
                    map.put("areaCode", null != UserSession.getAreaCode() &&
                            !StringUtils.isEmpty(UserSession.getAreaCode().getCode()) ? UserSession.getAreaCode().getCode() : null);
                    map.put("phone", UserSession.getPhone());
                    map.put("pushDeviceId", AliPushHelper.getDeviceId2());
                    result.success(map);
                } else {
                    result.notImplemented();
                }
            }
        });
    }
}
