package flutterbridge;

/**
 * A screen that binds the push account and alias for the Flutter push channel.
 */
public interface PushReceiverActivity {

    void refreshLoginThenRun(String alias);

    void logout();

    void turnOnPushChannel();

    void turnOffPushChannel();
}
