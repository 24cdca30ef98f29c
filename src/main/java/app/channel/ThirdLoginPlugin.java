/*
 * Runs a WeChat authorization requested from Flutter by handing a callback to the context, which
 * must implement LoginListener. It replies with a map whose string code gives the outcome, and
 * with the auth code on success.
 */
package app.channel;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import flutterbridge.LoginListener;
import flutterbridge.ResultCallback;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class ThirdLoginPlugin extends MethodChannel {
    private Context context;

    public ThirdLoginPlugin(@NonNull BinaryMessenger messenger) {
        super(messenger, "flutter.belnoria.com/thirdLogin");
        setupChannel();
    }

    /**
     * Registered from the constructor, so a wxAuth call before setContext takes the no-listener
     * path and gets code 1.
     */
    private void setupChannel() {
        //  初始化插件，并且绑定 MethodChannel 的监听事件。
        setMethodCallHandler((call, result) -> {
            onMethodCall(call, result);
        });
    }

    //  获取到的Flutter 返回的方法名，也可以获取到指定的参数
    private void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "wxAuth":
                wxAuth(result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * Codes are 0 for success with authCode, 1 for an error or a context that is not a
     * LoginListener, 2 for failure and -1 for cancel. The Dart call stays pending until a callback
     * fires; the reply comes from whichever callback fires first, because a Flutter Result accepts
     * one reply.
     */
    private void wxAuth(@NonNull MethodChannel.Result result) {
        if (context != null && context instanceof LoginListener) {
            ((LoginListener) context).registerWeChatCallback(new ResultCallback() {
                @Override
                public void onError() {
                    Map<String, Object> res = new HashMap<>();
                    res.put("code", "1");
                    result.success(res);
                }

                @Override
                public void onFailure() {
                    Map<String, Object> res = new HashMap<>();
                    res.put("code", "2");
                    result.success(res);
                }

                @Override
                public void onCancel() {
                    Map<String, Object> res = new HashMap<>();
                    res.put("code", "-1");
                    result.success(res);
                }

                @Override
                public void onSuccess(String authCode) {
                    Map<String, Object> res = new HashMap<>();
                    res.put("code", "0");
                    res.put("authCode", authCode);
                    result.success(res);
                }
            });
        } else {
            // Without a LoginListener context nothing is started, and the reply is the same code 1
            // as an error.
            Map<String, Object> res = new HashMap<>();
            res.put("code", "1");
            result.success(res);
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
