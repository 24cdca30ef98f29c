package flutterbridge;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * What the Flutter channels ask of the hosting screen about the login and its pages.
 */
public interface LoginListener {

    void saveToken(String token);

    void openSplash(String bucket);

    void closeAct();

    void onTokenExpired();

    void onMethodCall(MethodChannel.Result result, String method, Map<String, Object> arguments);

    void registerWeChatCallback(ResultCallback cb);

    void setOrientationMode(int modeCode);

    void clearLoginState();
}
