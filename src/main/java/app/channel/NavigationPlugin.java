/*
 * Serves a navigation channel by forwarding calls to the Context last passed to setContext. Most
 * actions require that Context to implement LoginListener. For "open", the Result is handed to the
 * listener, which must answer it. exitLogin, setOrientationMode and close answer true before
 * acting, so Flutter sees success even when nothing is done.
 */
package app.channel;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Map;

import flutterbridge.LoginListener;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Bridges "flutter.belnoria.com/navigation". Calls act on whatever context was last set, so actions
 * are skipped when it is null or lacks the needed type.
 */
public class NavigationPlugin extends MethodChannel {

    /**
     * Replaced by each setContext call and may be null; it is read anew on every method call.
     */
    private Context context;

    public NavigationPlugin(@NonNull BinaryMessenger registrar) {
        super(registrar, "flutter.belnoria.com/navigation");
        registerMethodHandler();
    }

    private void registerMethodHandler() {
        setMethodCallHandler(this::onMethodCall);
    }

    private void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        switch (methodCall.method) {
            case "open":
                if (context != null) {
                    if (context instanceof LoginListener) {
                        String pageName = methodCall.argument("pageName");
                        // argument returns null for an absent key, so pageName or params may be
                        // null when passed on.
                        Map<String, Object> param = methodCall.argument("params");
                        ((LoginListener) context).onMethodCall(result, pageName, param);
                    } else {
                        result.error("0", "no method Implementation", null);
                    }
                } else {
                    result.error("0", "context is null", null);
                }
                break;
            case "exitLogin":
                // Answered before the listener check, so the call succeeds even when no listener
                // exists.
                result.success(true);
                if (context != null && context instanceof LoginListener) {
                    ((LoginListener) context).clearLoginState();
                }
                break;
            case "setOrientationMode":
                result.success(true);
                if (context != null && context instanceof LoginListener) {
                    // Read as Integer so a missing argument gives null and is skipped instead of
                    // being unboxed.
                    Integer orientationMode = methodCall.argument("orientationMode");
                    if (orientationMode != null) {
                        ((LoginListener) context).setOrientationMode(orientationMode);
                    }
                }
                break;
            case "close":
                result.success(true);
                // The first matching type wins: LoginListener, then BaseActivity, then a plain
                // Activity finish; any other Context does nothing.
                if (context != null) {
                    if (context instanceof LoginListener) {
                        ((LoginListener) context).closeAct();
                    } else if (context instanceof me.zhouzhuo810.magpiex.ui.act.BaseActivity) {
                        ((me.zhouzhuo810.magpiex.ui.act.BaseActivity) context).closeAct();
                    } else if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * No check is made; whatever is passed is used by the next call.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
