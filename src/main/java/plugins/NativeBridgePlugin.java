/*
 * Registers the app's native features with a Flutter engine. On engine attach it builds each
 * method-channel plugin on the engine's messenger and opens the event channels that stream BLE and
 * OSS events. It keeps both kinds of channel in lists so that engine detach can clear their
 * handlers. Activity attach must come after engine attach, because it hands the host activity to
 * plugins created there. Configuration changes reuse the same detach and attach steps.
 */
package plugins;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import app.channel.BlePlugin;
import app.channel.BleStateStreamHandler;
import app.channel.CharacteristicStreamHandler;
import app.channel.ConnectStateStreamHandler;
import app.channel.FilePickerPlugin;
import app.channel.KvStoragePlugin;
import app.channel.LocationPlugin;
import app.channel.NavigationPlugin;
import app.channel.NoticePlugin;
import app.channel.OssPlugin;
import app.channel.OssStreamHandler;
import app.channel.PushPlugin;
import app.channel.ScanStreamHandler;
import app.channel.ThirdLoginPlugin;
import app.plugin.user.UserInfoPlugin;
import app.scan.ScanPlugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

/**
 * The one plugin the Flutter host registers: it opens the app's method channels (BLE, file picker,
 * key-value storage, location, navigation, notice, OSS, push, third-party login, scan, user info)
 * and their event streams on the engine's messenger, and hands the channels the host activity.
 */
public class NativeBridgePlugin implements FlutterPlugin, ActivityAware {

    /**
     * Every method channel opened in onAttachedToEngine, kept only so onDetachedFromEngine can
     * clear their handlers.
     */
    private final List<MethodChannel> channels = new ArrayList<>();
    /**
     * Every event channel opened through openStream, kept for the same teardown.
     */
    private final List<EventChannel> eventChannels = new ArrayList<>();

    private BlePlugin blePlugin;
    private FilePickerPlugin filePickerPlugin;
    private KvStoragePlugin kvStoragePlugin;
    private LocationPlugin locationPlugin;
    private NavigationPlugin navigationPlugin;
    private NoticePlugin noticePlugin;
    private OssPlugin ossPlugin;
    private PushPlugin pushPlugin;
    private ThirdLoginPlugin thirdLoginPlugin;
    private ScanPlugin scanPlugin;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        BinaryMessenger messenger = binding.getBinaryMessenger();

        blePlugin = new BlePlugin(messenger);
        // Each handler is registered on its named event channel and also given to blePlugin as a
        // sink, so events the plugin sends reach whichever Flutter listener that channel has.
        BleStateStreamHandler bleState = new BleStateStreamHandler();
        ConnectStateStreamHandler connectState = new ConnectStateStreamHandler();
        ScanStreamHandler scan = new ScanStreamHandler();
        CharacteristicStreamHandler characteristic = new CharacteristicStreamHandler();
        openStream(messenger, "flutter.belnoria.com/ble/state", bleState);
        openStream(messenger, "flutter.belnoria.com/ble/connectState", connectState);
        openStream(messenger, "flutter.belnoria.com/ble/scan", scan);
        openStream(messenger, "flutter.belnoria.com/ble/characteristic", characteristic);
        blePlugin.setBleStateSink(bleState);
        blePlugin.setConnectStateSink(connectState);
        blePlugin.setScanSink(scan);
        blePlugin.setCharacteristicSink(characteristic);

        // OSS follows the same pattern, with one event channel.
        ossPlugin = new OssPlugin(messenger);
        OssStreamHandler oss = new OssStreamHandler();
        openStream(messenger, "flutter.belnoria.com/oss/event", oss);
        ossPlugin.setStreamHandler(oss);

        filePickerPlugin = new FilePickerPlugin(messenger);
        kvStoragePlugin = new KvStoragePlugin(messenger);
        locationPlugin = new LocationPlugin(messenger);
        navigationPlugin = new NavigationPlugin(messenger);
        noticePlugin = new NoticePlugin(messenger);
        pushPlugin = new PushPlugin(messenger);
        thirdLoginPlugin = new ThirdLoginPlugin(messenger);
        scanPlugin = new ScanPlugin(messenger);

        channels.add(blePlugin);
        channels.add(ossPlugin);
        channels.add(filePickerPlugin);
        channels.add(kvStoragePlugin);
        channels.add(locationPlugin);
        channels.add(navigationPlugin);
        channels.add(noticePlugin);
        channels.add(pushPlugin);
        channels.add(thirdLoginPlugin);
        channels.add(scanPlugin);
        // UserInfoPlugin is held only in this list, so it gets neither a context nor the activity
        // binding.
        channels.add(new UserInfoPlugin(messenger));
    }

    /**
     * Records the channel so onDetachedFromEngine can set its handler back to null.
     */
    private void openStream(BinaryMessenger messenger, String name, EventChannel.StreamHandler handler) {
        EventChannel channel = new EventChannel(messenger, name);
        channel.setStreamHandler(handler);
        eventChannels.add(channel);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // BlePlugin takes a null handler as its teardown (receiver, scan).
        for (MethodChannel channel : channels) {
            channel.setMethodCallHandler(null);
        }
        for (EventChannel channel : eventChannels) {
            channel.setStreamHandler(null);
        }
        // Clearing the lists lets a later onAttachedToEngine fill them again without keeping
        // channels from the earlier engine; the plugin fields are only replaced on the next
        // attach.
        channels.clear();
        eventChannels.clear();
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        Activity activity = binding.getActivity();
        // Reads the plugin fields, so it throws a NullPointerException if onAttachedToEngine has
        // not run first.
        setContext(activity);
        // The file picker and location plugins take the whole binding instead of a context.
        filePickerPlugin.onAttachedToActivity(binding);
        locationPlugin.onAttachedToActivity(binding);
    }

    private void setContext(Context context) {
        blePlugin.setContext(context);
        ossPlugin.setContext(context);
        kvStoragePlugin.setContext(context);
        navigationPlugin.setContext(context);
        noticePlugin.setContext(context);
        pushPlugin.setContext(context);
        thirdLoginPlugin.setContext(context);
        scanPlugin.setContext(context);
    }

    @Override
    public void onDetachedFromActivity() {
        // BlePlugin keeps its context: it unregisters its receiver through it on engine detach.
        ossPlugin.setContext(null);
        kvStoragePlugin.setContext(null);
        navigationPlugin.setContext(null);
        noticePlugin.setContext(null);
        pushPlugin.setContext(null);
        thirdLoginPlugin.setContext(null);
        scanPlugin.setContext(null);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A configuration change is handled as a full detach, followed in
        // onReattachedToActivityForConfigChanges by a full attach with the new activity.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }
}
