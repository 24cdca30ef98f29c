/*
 * Receives push-related calls from Flutter and forwards them to the hosting screen when the
 * context set through setContext is a PushReceiverActivity. Each known call replies true before
 * forwarding, so Dart learns nothing about whether the action ran. With no suitable context the
 * call is acknowledged and ignored.
 */
package app.channel;

import android.content.Context;

import androidx.annotation.NonNull;

import flutterbridge.PushReceiverActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class PushPlugin extends MethodChannel {
    private Context context;

    public PushPlugin(@NonNull BinaryMessenger messenger) {
        super(messenger, "flutter.belnoria.com/push");
        setupChannel();
    }

    /**
     * Registered from the constructor, so calls arriving before setContext are acknowledged but do
     * nothing.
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
            case "setAlias":
                result.success(true);
                // The alias argument is passed on as given, including null when Dart left it out.
                if (context != null && context instanceof PushReceiverActivity) {
                    String alias = call.argument("alias");
                    ((PushReceiverActivity) context).refreshLoginThenRun(alias);
                }
                break;
            case "removeAlias":
                result.success(true);
                if (context != null && context instanceof PushReceiverActivity) {
                    ((PushReceiverActivity) context).logout();
                }
                break;
            case "turnOnPushChannel":
                result.success(true);
                if (context != null && context instanceof PushReceiverActivity) {
                    ((PushReceiverActivity) context).turnOnPushChannel();
                }
                break;
            case "turnOffPushChannel":
                result.success(true);
                if (context != null && context instanceof PushReceiverActivity) {
                    ((PushReceiverActivity) context).turnOffPushChannel();
                }
                break;
            // Unknown method names get notImplemented instead of the blanket true reply.
            default:
                result.notImplemented();
                break;
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
