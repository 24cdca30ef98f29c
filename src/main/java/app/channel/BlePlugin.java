/*
 * Bridges a Flutter MethodChannel to the BleManager Bluetooth LE layer. Dart calls arrive in
 * onMethodCall, which checks arguments and permissions and then scans, connects, subscribes or
 * writes. Call replies carry only immediate outcomes. Ongoing activity (adapter on/off, connection
 * changes, scan results, notified characteristic values) is pushed through four stream handlers
 * set from outside. Each send method builds a map and posts it to the main thread, where the
 * matching emit method hands it to the sink if Dart is listening. setContext must come before
 * scanning, opening Bluetooth or relying on state events, because it registers the adapter
 * receiver and supplies the Context used for permission requests.
 */
package app.channel;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ble.BleManager;
import app.bluetooth.util.BluetoothUtils;
import ble.gatt.GattNotifyListener;
import callback.GattResultCallback;
import callback.GattWriteCallback;
import connect.ConnectOptions;
import app.ble.callback.StringIntCallback;
import discovery.ScanCallback;
import gatt.GattCharacteristic;
import gatt.GattDescriptor;
import gatt.GattService;
import gatt.ScanRecord;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import permission.PermissionListener;
import permission.PermissionRequest;
import app.scan.ScanResult;
import scan.ScanSettings;
import util.ByteUtil;
import util.HexUtil;
import util.PermissionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BlePlugin extends MethodChannel {
    /**
     * Static, so it is shared by every instance. It holds the results already forwarded in the
     * current scan, so repeated advertisements of the same device, as judged by ScanResult.equals,
     * are sent to Dart only once.
     */
    private final static List<ScanResult> scanResults = new ArrayList<>();
    private Context context;
    /**
     * Created lazily by the send methods and then reused; it moves every event onto the main
     * looper, where Flutter expects event sinks to be called.
     */
    private Handler mainHandler;

    public BlePlugin(@NonNull BinaryMessenger messenger) {
        super(messenger, "flutter.belnoria.com/ble");
        setupChannel();
    }

    /**
     * Builds an enable event and posts it to the main thread; nothing is built when no
     * BleStateStreamHandler has been attached through setBleStateSink.
     */
    private void sendEnableState(boolean enable) {
        if (bleStateSink != null) {
            HashMap<String, Object> result = new HashMap<>();
            result.put("enable", enable);
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }

            mainHandler.post(() -> {
                emitEnableState(result);
            });
        }
    }

    /**
     * Builds a macAddress and connectState event; the state is already the Flutter-side value
     * chosen by connectStateListener.
     */
    private void sendConnectState(String macAddress, int state) {
        if (connectStateSink != null) {
            HashMap<String, Object> result = new HashMap<>();
            result.put("macAddress", macAddress);
            result.put("connectState", state);
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(() -> {
                emitConnectState(result);
            });
        }
    }

    /**
     * A null result marks the end of a scan: name, macAddress and rssi are then sent as null and
     * connectState is left out. Every event carries the tag the Dart caller passed to
     * startScanBle, so Dart can match events to its request.
     */
    private void sendScanResult(String tag, boolean isComplete, @Nullable ScanResult result) {
        if (scanSink != null) {
            HashMap<String, Object> resp = new HashMap<>();
            resp.put("tag", tag);
            resp.put("isComplete", isComplete);
            resp.put("name", result == null ? null : result.getName());
            resp.put("macAddress", result == null ? null : result.getMacAddress());
            resp.put("rssi", result == null ? null : result.rssi);
            if (result != null && result.device != null) {
                // Asks the system BluetoothManager for the device's current GATT connection state,
                // so Dart can tell which scanned devices are already connected.
                int connectionState = BluetoothUtils.getManager().getConnectionState(result.device, BluetoothProfile.GATT);
                resp.put("connectState", connectionState);
            }

            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }

            mainHandler.post(() -> {
                emitScanResult(resp);
            });
        }
    }

    private void sendCharacteristicValue(UUID service, UUID character, byte[] value) {
        if (characteristicSink != null) {
            HashMap<String, Object> resp = new HashMap<>();
            resp.put("service", service.toString());
            resp.put("character", character.toString());
            // Bytes reach Dart as a hex string from HexUtil; a null value stays null.
            resp.put("value", value == null ? null : HexUtil.toHexString(value));
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(() -> {
                emitCharacteristicValue(resp);
            });
        }
    }

    private ConnectStateStreamHandler connectStateSink;
    /**
     * connectDevice registers this same listener for both connect and disconnect callbacks, so
     * every change for that device arrives here.
     */
    private StringIntCallback connectStateListener = new StringIntCallback() {
        @Override
        public void onStringInt(String mac, int state) {
            // a reported state of 16 is sent to Flutter as 2, anything else as 0
            int res = (state == 16) ? 2 : 0;
            sendConnectState(mac, res);
        }
    };
    private BleStateStreamHandler bleStateSink;
    /**
     * Registered in setContext and removed when the method call handler is set to null.
     */
    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is answered with the adapter's current state instead of a transition.
            if (intent == null) {
                boolean bleOpen = BleManager.getInstance().isBleOpen();
                sendEnableState(bleOpen);
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // Only the settled OFF and ON states are forwarded; intermediate turning-on and
            // turning-off states and any other action produce no event.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                if (state == BluetoothAdapter.STATE_OFF) {
                    sendEnableState(false);
                } else if (state == BluetoothAdapter.STATE_ON) {
                    sendEnableState(true);
                }
            }
        }
    };

    /**
     * Any exception from registration is swallowed, so setContext never fails on it.
     */
    private void registerBluetoothReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        try {
            context.registerReceiver(bluetoothStateReceiver, filter);
        } catch (Exception ignored) {
        }
    }

    /**
     * Replies true at once and delivers devices through the scan stream. A given duration is
     * divided by four and passed with the count 4, so 8000 becomes 2000; a missing duration passes
     * 3000 undivided.
     */
    private void startScan(MethodCall call, final MethodChannel.Result result) {
        final String tag = call.argument("tag");
        Integer duration = call.argument("duration");
        if (duration == null) {
            duration = 3000;
        } else {
            duration = duration / 4;
        }
        ScanSettings settings = new ScanSettings.Builder().setScanTime(duration, 4).build();
        // Stopping any running scan and clearing the shared list first keeps results of an earlier
        // scan from suppressing or mixing with this one.
        BleManager.getInstance().stopScan();
        result.success(true);
        scanResults.clear();
        BleManager.getInstance().startScan(settings, new ScanCallback() {
            @Override
            public void onScanComplete() {
                // Completion and timeout both clear the list and send one isComplete event; a
                // stopped scan sends nothing.
                scanResults.clear();
                sendScanResult(tag, true, null);
            }

            @Override
            public void onScanTimeout() {
                scanResults.clear();
                sendScanResult(tag, true, null);
            }

            @Override
            public void onScanStopped() {

            }

            @Override
            public void onScanResult(ScanResult scanResult) {
                if (!scanResults.contains(scanResult)) {
                    scanResults.add(scanResult);
                    sendScanResult(tag, false, scanResult);
                }
            }
        });
    }

    /**
     * unregisterReceiver throws when the receiver was never registered, and context may still be
     * null; both cases are swallowed.
     */
    private void unregisterBluetoothReceiver() {
        try {
            context.unregisterReceiver(bluetoothStateReceiver);
        } catch (Exception ignored) {
        }
    }

    private ScanStreamHandler scanSink;
    private CharacteristicStreamHandler characteristicSink;

    /**
     * Without a macAddress it replies connected false at once. Otherwise the reply waits for the
     * connect callback. The timeout defaults to 10_000 and retryCount to 0 when absent.
     */
    private void connectDevice(MethodCall call, final MethodChannel.Result result) {
        String macAddress = call.argument("macAddress");
        Integer timeout = call.argument("timeoutMills");
        Integer retryCount = call.argument("retryCount");
        if (macAddress == null) {
            HashMap<String, Object> connect = new HashMap<>();
            connect.put("connected", false);
            result.success(connect);
            return;
        }

        // Registered before connect, so state changes during the attempt also reach the
        // connect-state stream.
        BleManager.getInstance().addConnectCallback(macAddress, connectStateListener);
        BleManager.getInstance().addDisconnectCallback(macAddress, connectStateListener);

        ConnectOptions options = new ConnectOptions.Builder()
                .setTimeout(timeout == null ? 10_000 : timeout)
                .setRetryCount(retryCount == null ? 0 : retryCount)
                .build();
        BleManager.getInstance().connect(macAddress, options, (state, data) -> sendConnectResult(result, state, data));
    }

    /**
     * Called from the constructor, so the channel answers calls as soon as it exists, even while
     * context is still null before setContext.
     */
    private void setupChannel() {
        //  初始化插件，并且绑定 MethodChannel 的监听事件。
        setMethodCallHandler((call, result) -> {
            onMethodCall(call, result);
        });
    }

    /**
     * Replies connected true only for state 0. When data is present, services are nested into
     * maps: each service has uuid and characters, each characteristic has uuid, canRead, canWrite,
     * canNotify and descriptors, and each descriptor has uuid, permission and a hex value. A null
     * list at any level leaves out that key rather than sending an empty list.
     */
    private static void sendConnectResult(MethodChannel.Result result, int state, ScanRecord data) {
        boolean connected = state == 0;
        HashMap<String, Object> output = new HashMap<>();
        output.put("connected", connected);
        if (data != null) {
            List<GattService> services = data.getServices();
            if (services != null) {
                List<Map<String, Object>> allService = new ArrayList<>();
                for (GattService gattService : services) {
                    HashMap<String, Object> singleService = new HashMap<>();
                    singleService.put("uuid", gattService.getUuid().toString());
                    List<GattCharacteristic> characteristics = gattService.getCharacteristics();
                    if (characteristics != null) {
                        List<Map<String, Object>> allCharacter = new ArrayList<>();
                        for (GattCharacteristic characteristic : characteristics) {
                            HashMap<String, Object> singleCharacter = new HashMap<>();
                            singleCharacter.put("uuid", characteristic.getUuid().toString());
                            int properties = characteristic.getProperties();
                            // Masks 0x02, 0x08 and 0x10 each test one property bit; they equal
                            // Android's PROPERTY_READ, PROPERTY_WRITE and PROPERTY_NOTIFY. For
                            // properties 0x1A all three flags are true; for 0x02 only canRead is.
                            singleCharacter.put("canRead", (properties & 0x02) != 0);
                            singleCharacter.put("canWrite", (properties & 0x08) != 0);
                            singleCharacter.put("canNotify", (properties & 0x10) != 0);
                            List<GattDescriptor> descriptors = characteristic.getDescriptors();
                            if (descriptors != null) {
                                List<Map<String, Object>> allDescriptor = new ArrayList<>();
                                for (GattDescriptor descriptor : descriptors) {
                                    HashMap<String, Object> singleDescriptor = new HashMap<>();
                                    singleDescriptor.put("uuid", descriptor.getUuid().toString());
                                    singleDescriptor.put("permission", descriptor.getPermissions());
                                    byte[] value = descriptor.getValue();
                                    singleDescriptor.put("value", value == null ? null : HexUtil.toHexString(value));
                                    allDescriptor.add(singleDescriptor);
                                }
                                singleCharacter.put("descriptors", allDescriptor);
                            }
                            allCharacter.add(singleCharacter);
                        }
                        singleService.put("characters", allCharacter);
                    }
                    allService.add(singleService);
                }
                output.put("services", allService);
            }
        }
        result.success(output);
    }

    //  获取到的Flutter 返回的方法名，也可以获取到指定的参数
    private void onMethodCall(@NonNull MethodCall call, @NonNull final MethodChannel.Result result) {
        // Each branch replies through result once; unknown method names get notImplemented.
        switch (call.method) {
            case "startScanBle":
                // The scan starts only when every requested permission is granted; a partial grant
                // or a denial replies false.
                BluetoothUtils.requestPermissions(context, new PermissionListener() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        if (all) {
                            startScan(call, result);
                        } else {
                            result.success(false);
                        }
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean never) {
                        PermissionListener.super.onDenied(permissions, never);
                        result.success(false);
                    }
                });
                break;
            case "isBleOpen":
                boolean bleOpen = BleManager.getInstance().isBleOpen();
                result.success(bleOpen);
                break;
            case "openBle":
                // Where the runtime BLUETOOTH_CONNECT permission applies, it is requested first,
                // and the system enable dialog is started from context, which must then be an
                // Activity for the cast to succeed. The reply true is sent as soon as permission
                // is granted, not when the user turns Bluetooth on; the on/off stream reports that
                // later.
                if (PermissionUtil.needBluetoothPermission()) {
                    PermissionRequest.with(context)
                            .permission(Manifest.permission.BLUETOOTH_CONNECT)
                            .request(new PermissionListener() {
                                @Override
                                public void onGranted(@NonNull List<String> permissions, boolean all) {
                                    result.success(true);
                                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    Activity activity = (Activity) context;
                                    activity.startActivityForResult(intent, 0x05);
                                }

                                @Override
                                public void onDenied(@NonNull List<String> permissions, boolean never) {
                                    PermissionListener.super.onDenied(permissions, never);
                                    result.success(false);
                                }
                            });
                    // Returning here skips the direct openBle path below, which would otherwise
                    // send a second reply.
                    return;
                }

                boolean opened = BleManager.getInstance().openBle();
                result.success(opened);
                break;
            case "closeBle":
                // Where the permission model applies, closing is not attempted and false is
                // returned.
                if (PermissionUtil.needBluetoothPermission()) {
                    result.success(false);
                    break;
                }
                boolean closed = BleManager.getInstance().closeBle();
                result.success(closed);
                break;
            case "stopScanBle":
                BleManager.getInstance().stopScan();
                result.success(true);
                break;
            case "connectDevice":
                connectDevice(call, result);
                break;
            case "disConnectDevice":
                String adress = call.argument("macAddress");
                // A missing address skips the disconnect but still replies true.
                if (adress != null) {
                    BleManager.getInstance().disconnect(adress);
                }
                result.success(true);
                break;
            case "notify":
                String macAddress1 = call.argument("macAddress");
                String character = call.argument("character");
                String service = call.argument("service");
                // Missing arguments are answered with true, not an error. A malformed UUID string
                // makes UUID.fromString throw before any BLE call.
                if (macAddress1 == null || character == null || service == null) {
                    result.success(true);
                    break;
                }

                BleManager.getInstance().notify(macAddress1, UUID.fromString(service), UUID.fromString(character), new GattNotifyListener() {
                    @Override
                    public void notifyValue(UUID service, UUID character, byte[] value) {
                        Log.e("xxx", "服务" + service.toString() + ", 特征：" + character.toString() + "，收到数据=" + ByteUtil.format(value));
                        sendCharacteristicValue(service, character, value);
                    }

                    @Override
                    public void onSubscribeResult(int code) {
                        // The reply waits for the subscribe result and is true whatever the code;
                        // received values go to the characteristic stream through
                        // sendCharacteristicValue.
                        result.success(true);
                    }
                });
                break;
            case "unNotify":
                String macAddress2 = call.argument("macAddress");
                String service2 = call.argument("service");
                String character2 = call.argument("character");
                if (macAddress2 == null || character2 == null || service2 == null) {
                    result.success(true);
                    break;
                }

                BleManager.getInstance().unNotify(macAddress2, UUID.fromString(service2), UUID.fromString(character2), new GattResultCallback() {
                    @Override
                    public void onResult(int code) {
                        // As with notify, the reply is true for every result code.
                        result.success(true);
                    }
                });
                break;
            case "writeCharacterData":
                String macAddress4 = call.argument("macAddress");
                String service4 = call.argument("service");
                String character4 = call.argument("character");
                List<Integer> data = call.argument("value");
                if (macAddress4 == null || service4 == null || character4 == null || data == null) {
                    result.success(true);
                    break;
                }
                // Each Integer keeps only its low eight bits through byteValue: 255 becomes -1
                // (0xFF) and 256 becomes 0.
                byte[] byteData = new byte[data.size()];
                for (int i = 0; i < data.size(); i++) {
                    byteData[i] = data.get(i).byteValue();
                }
                Log.e("xxx", "写入数据=" + ByteUtil.format(byteData));
                BleManager.getInstance().writeCharacteristic(macAddress4, UUID.fromString(service4), UUID.fromString(character4), byteData, new GattWriteCallback() {
                    @Override
                    public void onWriteResult(int code) {
                        // Only a write result code of 0 is reported as success.
                        result.success(code == 0);
                    }
                });
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * Each emit method runs on the main thread and assumes its stream handler is non-null, which
     * the matching send method checked. The sink itself is null until Dart listens and after it
     * cancels; the event is then dropped.
     */
    private void emitEnableState(HashMap<String, Object> result) {
        EventChannel.EventSink sink = bleStateSink.getEventSink();
        if (sink != null) {
            sink.success(result);
        }
    }

    private void emitConnectState(HashMap<String, Object> result) {
        EventChannel.EventSink sink = connectStateSink.getEventSink();
        if (sink != null) {
            sink.success(result);
        }
    }

    private void emitScanResult(HashMap<String, Object> resp) {
        EventChannel.EventSink sink = scanSink.getEventSink();
        if (sink != null) {
            sink.success(resp);
        }
    }

    private void emitCharacteristicValue(HashMap<String, Object> resp) {
        EventChannel.EventSink sink = characteristicSink.getEventSink();
        if (sink != null) {
            sink.success(resp);
        }
    }

    public void setConnectStateSink(ConnectStateStreamHandler connectStateSink) {
        this.connectStateSink = connectStateSink;
    }

    public void setBleStateSink(BleStateStreamHandler bleStateSink) {
        this.bleStateSink = bleStateSink;
    }

    /**
     * Each non-null context registers the Bluetooth state receiver. The context is also used for
     * permission requests and, in openBle, as an Activity.
     */
    public void setContext(Context context) {
        this.context = context;
        if (context != null) {
            registerBluetoothReceiver();
        }
    }

    public void setCharacteristicSink(CharacteristicStreamHandler characteristicSink) {
        this.characteristicSink = characteristicSink;
    }

    public void setScanSink(ScanStreamHandler scanSink) {
        this.scanSink = scanSink;
    }

    /**
     * A null handler is the teardown path: it unregisters the state receiver and stops any scan
     * before detaching.
     */
    @Override
    public void setMethodCallHandler(@Nullable MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            unregisterBluetoothReceiver();
            BleManager.getInstance().stopScan();
        }
        super.setMethodCallHandler(handler);
    }
}
