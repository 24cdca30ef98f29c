/*
 * Serves a notice channel whose one method passes title, showContent and copyContent to a Context
 * that implements FlutterChannelListener.
 */
package app.channel;

import android.content.Context;

import androidx.annotation.NonNull;

import flutterbridge.FlutterChannelListener;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Bridges "flutter.belnoria.com/notice".
 */
public class NoticePlugin extends MethodChannel {

    private Context context;

    public NoticePlugin(@NonNull BinaryMessenger registrar) {
        super(registrar, "flutter.belnoria.com/notice");
        registerMethodHandler();
    }

    private void registerMethodHandler() {
        setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
                switch (methodCall.method) {
                    case "showNoticeForApiTest":
                        // If the Context is null or of another type, the notice is skipped without
                        // any error.
                        if (context != null && context instanceof FlutterChannelListener) {
                            String title = methodCall.argument("title");
                            String showContent = methodCall.argument("showContent");
                            String copyContent = methodCall.argument("copyContent");
                            ((FlutterChannelListener) context).showNotice(title, showContent, copyContent);
                        }
                        break;
                    default:
                        break;
                }
                // Outside the switch, so every method, including unknown ones, is answered true
                // rather than notImplemented.
                result.success(true);
            }
        });
    }

    /**
     * Stored without checks; read on every call.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
