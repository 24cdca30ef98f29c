package flutterbridge;

/**
 * Result of a third-party (WeChat) login started for the Flutter side.
 */
public interface ResultCallback {

    void onSuccess(String authCode);

    void onFailure();

    void onError();

    void onCancel();
}
