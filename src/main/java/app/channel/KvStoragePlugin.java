/*
 * Exposes a Flutter method channel through which Dart reads and writes simple key-value entries.
 * Each call's key and value arguments go straight to SpUtils. Writes answer true, and reads answer
 * the stored value or the supplied default.
 */
package app.channel;

import android.content.Context;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import toolkit.SpUtils;

public class KvStoragePlugin extends MethodChannel {
    private Context appContext;

    public KvStoragePlugin(@NonNull BinaryMessenger messenger) {
        super(messenger, "flutter.belnoria.com/kv");
        registerMethodHandler();
    }

    private void registerMethodHandler() {
        setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
                // Boolean and Integer arguments are coerced before reaching SpUtils: a null value
                // or default becomes false or 0. String keys and values are passed on as given,
                // including null.
                switch (call.method) {
                    case "setString" -> {
                        String key = (String) call.argument("key");
                        String value = (String) call.argument("value");
                        SpUtils.putString(key, value);
                        // The write answers true without checking anything SpUtils might report.
                        result.success(true);
                    }
                    case "getString" -> {
                        String key = (String) call.argument("key");
                        String defaultValue = (String) call.argument("defaultValue");
                        result.success(SpUtils.getString(key, defaultValue));
                    }
                    case "setBool" -> {
                        String key = (String) call.argument("key");
                        Boolean value = (Boolean) call.argument("value");
                        SpUtils.putBoolean(key, value != null && value);
                        result.success(true);
                    }
                    case "getBool" -> {
                        String key = (String) call.argument("key");
                        Boolean defaultValue = (Boolean) call.argument("defaultValue");
                        // Example: getBool with no defaultValue argument passes false, so an
                        // absent key reads as false.
                        result.success(SpUtils.getBoolean(key, defaultValue != null && defaultValue));
                    }
                    case "getInt" -> {
                        String key = (String) call.argument("key");
                        Integer defaultValue = (Integer) call.argument("defaultValue");
                        // Only reading is offered for integers. A setInt call, like any unlisted
                        // method name, falls to notImplemented.
                        result.success(SpUtils.getInt(key, defaultValue != null ? defaultValue : 0));
                    }
                    default -> {
                        result.notImplemented();
                    }
                }
            }
        });
    }

    /**
     * Stores the context in appContext.
     */
    public void setContext(Context context) {
        appContext = context;
    }
}
