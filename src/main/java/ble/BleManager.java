// Stand-in for the outside BLE library's client (BleManager), on Android's own Bluetooth API:
// scans through the project's app.bluetooth.BluetoothScanner, connects, subscribes and writes
// through BluetoothGatt (events via ble.gatt.GattCallbackAdapter, handed on on the main thread).
// Connection states given to the connect callbacks: 16 connected, 32 disconnected. Result codes:
// 0 success, otherwise the GATT status, or -1 when the call could not be made or timed out.
package ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import app.ble.callback.BooleanCallback;
import app.ble.callback.GattCallback;
import app.ble.callback.StringIntCallback;
import app.bluetooth.BluetoothScanner;
import app.bluetooth.util.BluetoothUtils;
import app.scan.ScanResult;
import app.scan.config.ScanConfig;
import ble.gatt.GattCallbackAdapter;
import ble.gatt.GattEventListener;
import ble.gatt.GattNotifyListener;
import callback.BleScanCallback;
import callback.GattResultCallback;
import callback.GattWriteCallback;
import config.BleConfig;
import connect.ConnectOptions;
import discovery.ScanCallback;
import event.BleEventListener;
import gatt.ScanRecord;
import scan.ScanSettings;

public class BleManager {
    /**
     * Codes of this class's own, passed to dispatchState; the GATT events are tested against
     * BluetoothProfile's states instead.
     */
    private static final int STATE_CONNECTED = 16;
    private static final int STATE_DISCONNECTED = 32;
    /**
     * Milliseconds (postDelayed's unit) between attempts when the stack refuses to start an
     * operation in operate.
     */
    private static final int RETRY_DELAY = 100;
    /**
     * The Bluetooth Client Characteristic Configuration descriptor. Writing the enable or disable
     * value to it switches notifications at the peripheral, in addition to the local
     * setCharacteristicNotification call.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Created eagerly when the class loads, and shared by every caller through getInstance.
     */
    private static final BleManager instance = new BleManager();

    /**
     * None of the maps and lists below is synchronized. GATT events are posted to this main-thread
     * handler before they touch them, so public calls must come from the main thread too.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One entry per MAC from connect until the attempt gives up or an established link drops. Its
     * connected flag tells a pending attempt from a usable link.
     */
    private final Map<String, Connection> connections = new HashMap<>();
    /**
     * Keyed by MAC and kept apart from connections, so registrations outlive a connection and
     * apply to later ones for the same device.
     */
    private final Map<String, List<StringIntCallback>> connectCallbacks = new HashMap<>();
    private final Map<String, List<StringIntCallback>> disconnectCallbacks = new HashMap<>();
    private final List<BooleanCallback> booleanCallbacks = new ArrayList<>();
    private final List<BleEventListener> eventListeners = new ArrayList<>();
    /**
     * Created and registered on the first addBooleanCallback or addBleEventListener, then reused.
     */
    private BroadcastReceiver stateReceiver;

    public static BleManager getInstance() {
        return instance;
    }

    public boolean isBleOpen() {
        return BluetoothUtils.isBluetoothOn();
    }

    public boolean isBluetoothEnabled() {
        return isBleOpen();
    }

    public boolean openBle() {
        return BluetoothUtils.enableBluetooth();
    }

    public boolean enableBluetooth() {
        return openBle();
    }

    public boolean closeBle() {
        return BluetoothUtils.disableBluetooth();
    }

    /**
     * Unlike the BleScanCallback variant, this one does not check whether Bluetooth is on, and it
     * reports a stop separately from a finish.
     */
    public void startScan(ScanSettings settings, ScanCallback callback) {
        scan(settings, new ScanConfig.Listener() {
            @Override
            public void onDeviceFound(ScanResult result) {
                callback.onScanResult(result);
            }

            @Override
            public void onScanFinished() {
                callback.onScanComplete();
            }

            @Override
            public void onScanStopped() {
                callback.onScanStopped();
            }
        });
    }

    /**
     * Fails at once while Bluetooth is off; a stopped scan ends like a finished one.
     */
    public void startScan(ScanSettings settings, BleScanCallback callback) {
        if (!isBleOpen()) {
            callback.onScanFailed();
            return;
        }
        // onScanStarted is reported before the scanner is asked to start.
        callback.onScanStarted();
        scan(settings, new ScanConfig.Listener() {
            @Override
            public void onDeviceFound(ScanResult result) {
                callback.onScanResult(result);
            }

            @Override
            public void onScanFinished() {
                callback.onScanFinished();
            }

            @Override
            public void onScanStopped() {
                callback.onScanFinished();
            }
        });
    }

    /**
     * Runs the settings' rounds one after the other; the listener hears of the end once.
     */
    private void scan(ScanSettings settings, ScanConfig.Listener listener) {
        // Stops any running scan first, so only one scan sequence runs at a time.
        stopScan();
        // A one-element array lets the anonymous listener count down. Example: times 3 reports
        // finished after the third round. With times 0 or less, the first finish leaves 0 or less
        // and ends at once, so at least one round always runs.
        int[] roundsLeft = {settings.getTimes()};
        BluetoothScanner.getInstance().startScan(new ScanConfig(settings.getDuration(), new ScanConfig.Listener() {
            @Override
            public void onDeviceFound(ScanResult result) {
                listener.onDeviceFound(result);
            }

            @Override
            public void onScanFinished() {
                roundsLeft[0]--;
                if (roundsLeft[0] > 0) {
                    // Restarts with this same listener, so the counter and the outer listener
                    // carry over; each round lasts getDuration.
                    BluetoothScanner.getInstance().startScan(new ScanConfig(settings.getDuration(), this));
                } else {
                    listener.onScanFinished();
                }
            }

            @Override
            public void onScanStopped() {
                // A stop ends the whole sequence, and any rounds still left are not started.
                listener.onScanStopped();
            }
        }));
    }

    public void stopScan() {
        BluetoothScanner.getInstance().stopScan();
    }

    public void connect(String mac, ConnectOptions options, GattEventListener listener) {
        // Only the timeout and retry count are copied from the options. The operation retry and
        // timeout keep whatever the builder sets by default.
        connect(mac, new BleConfig.BleConfigBuilder()
                .setConnectTimeout(options.getTimeout())
                .setConnectRetry(options.getRetryCount())
                .build(), listener);
    }

    /**
     * The listener gets 0 and the device's services once they are discovered, or -1 and null when
     * every attempt failed or timed out.
     */
    public void connect(String mac, BleConfig config, GattEventListener listener) {
        Connection connection = connections.get(mac);
        // A second connect for the same MAC never opens a new link, and its config is ignored. A
        // connected device answers at once with its cached services, while a pending one queues
        // the listener to hear that attempt's result.
        if (connection != null) {
            if (connection.connected) {
                listener.onIndexed(0, new ScanRecord(connection.gatt.getServices()));
            } else {
                connection.listeners.add(listener);
            }
            return;
        }
        connection = new Connection(mac, config, listener);
        // Put in the map before open, so that the guards in the GATT events and the timeout find
        // this object as the current entry.
        connections.put(mac, connection);
        connection.open();
    }

    public void disconnect(String mac) {
        Connection connection = connections.get(mac);
        if (connection == null) {
            return;
        }
        if (connection.connected) {
            // The state change that follows closes the connection and tells the callbacks.
            connection.gatt.disconnect();
        } else {
            // A pending attempt has no link to drop, so it is abandoned at once. Waiting listeners
            // get -1, and the state callbacks are not told, since it never connected.
            connection.fail();
        }
    }

    public void addConnectCallback(String mac, StringIntCallback callback) {
        add(connectCallbacks, mac, callback);
    }

    /**
     * Leaves an empty list in the map when the last callback is removed.
     */
    public void removeConnectCallback(String mac, StringIntCallback callback) {
        List<StringIntCallback> callbacks = connectCallbacks.get(mac);
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    public void addDisconnectCallback(String mac, StringIntCallback callback) {
        add(disconnectCallbacks, mac, callback);
    }

    private static void add(Map<String, List<StringIntCallback>> map, String mac, StringIntCallback callback) {
        List<StringIntCallback> callbacks = map.get(mac);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            map.put(mac, callbacks);
        }
        // A callback added twice is kept once, so it still gets a single dispatch per event.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Connect callbacks hear every state change of the device, disconnect callbacks only the loss.
     */
    private void dispatchState(String mac, int state) {
        // Dispatches from a copy, so a callback may add or remove callbacks while being told.
        // Example: state 16 reaches only the connect callbacks; 32 reaches the connect callbacks
        // first, then the disconnect ones.
        List<StringIntCallback> callbacks = new ArrayList<>();
        if (connectCallbacks.get(mac) != null) {
            callbacks.addAll(connectCallbacks.get(mac));
        }
        if (state == STATE_DISCONNECTED && disconnectCallbacks.get(mac) != null) {
            callbacks.addAll(disconnectCallbacks.get(mac));
        }
        for (StringIntCallback callback : callbacks) {
            callback.dispatch(mac, state);
        }
    }

    public void notify(String mac, UUID service, UUID character, GattNotifyListener listener) {
        Connection connection = connections.get(mac);
        BluetoothGattCharacteristic characteristic = find(connection, service, character);
        // Needs a connected device with this service and characteristic, and the local
        // notification switch must succeed; otherwise the result is -1 and nothing is written.
        if (characteristic == null || !connection.gatt.setCharacteristicNotification(characteristic, true)) {
            listener.onSubscribeResult(-1);
            return;
        }
        // Keyed by characteristic UUID alone, so one listener per characteristic UUID; a later
        // notify for the same UUID replaces the earlier listener. It is registered before the
        // descriptor write result is known.
        connection.notifyListeners.put(character, listener);
        connection.writeClientConfig(characteristic, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, listener::onSubscribeResult);
    }

    public void enableNotify(String mac, UUID service, UUID character, GattNotifyListener listener) {
        notify(mac, service, character, listener);
    }

    public void unNotify(String mac, UUID service, UUID character, GattResultCallback callback) {
        Connection connection = connections.get(mac);
        BluetoothGattCharacteristic characteristic = find(connection, service, character);
        if (characteristic == null || !connection.gatt.setCharacteristicNotification(characteristic, false)) {
            callback.onResult(-1);
            return;
        }
        // Removed before the descriptor write completes, so no more values reach the listener
        // whatever that write reports.
        connection.notifyListeners.remove(character);
        connection.writeClientConfig(characteristic, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, callback);
    }

    public void writeCharacteristic(String mac, UUID service, UUID character, byte[] value, GattWriteCallback callback) {
        Connection connection = connections.get(mac);
        BluetoothGattCharacteristic characteristic = find(connection, service, character);
        if (characteristic == null) {
            callback.onWriteResult(-1);
            return;
        }
        // The result is matched to the write through pendingWrites by characteristic UUID, and a
        // refused start is retried up to getOperateRetry times.
        connection.operate(connection.pendingWrites, character, () -> {
            characteristic.setValue(value);
            return connection.gatt.writeCharacteristic(characteristic);
        }, connection.config.getOperateRetry(), callback::onWriteResult);
    }

    public void writeData(String mac, UUID service, UUID character, byte[] value, GattWriteCallback callback) {
        writeCharacteristic(mac, service, character, value, callback);
    }

    private static BluetoothGattCharacteristic find(Connection connection, UUID service, UUID character) {
        // Null here covers an unknown MAC, a pending connection, a missing service and a missing
        // characteristic; every caller turns it into -1.
        if (connection == null || !connection.connected) {
            return null;
        }
        BluetoothGattService gattService = connection.gatt.getService(service);
        return gattService == null ? null : gattService.getCharacteristic(character);
    }

    /**
     * Told true when the adapter has turned on, false when it has turned off.
     */
    public void addBooleanCallback(BooleanCallback callback) {
        // Not de-duplicated: a callback added twice is told twice.
        booleanCallbacks.add(callback);
        registerStateReceiver();
    }

    public void removeBooleanCallback(BooleanCallback callback) {
        booleanCallbacks.remove(callback);
    }

    public void addBleEventListener(BleEventListener listener) {
        eventListeners.add(listener);
        registerStateReceiver();
    }

    public void removeBleEventListener(BleEventListener listener) {
        eventListeners.remove(listener);
    }

    private void registerStateReceiver() {
        if (stateReceiver != null) {
            return;
        }
        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    // The turning-on and turning-off states in between are not passed on.
                    if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                        for (BooleanCallback callback : new ArrayList<>(booleanCallbacks)) {
                            callback.dispatch(state == BluetoothAdapter.STATE_ON);
                        }
                    }
                } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Listeners get the device address (null if the intent has no device) and
                    // BluetoothDevice's bond-state constant; a missing state reads as BOND_NONE.
                    int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                    for (BleEventListener listener : new ArrayList<>(eventListeners)) {
                        listener.onBleEvent(device == null ? null : device.getAddress(), state);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        BluetoothUtils.registerReceiver2(stateReceiver, filter);
    }

    /**
     * One device's GATT link. Its events arrive on a binder thread and are handled on the main one.
     */
    private class Connection implements GattCallback {
        final String mac;
        final BleConfig config;
        /**
         * Listeners waiting for this connection's result. They are cleared when told, so each
         * hears exactly one result.
         */
        final List<GattEventListener> listeners = new ArrayList<>();
        BluetoothGatt gatt;
        boolean connected;
        /**
         * Extra attempts still allowed after the first. Example: a retry count of 2 allows three
         * attempts in all.
         */
        int retriesLeft;
        /**
         * Kept as one field so the same Runnable can be removed from the handler when an attempt
         * ends some other way.
         */
        final Runnable timeout = this::onConnectFailed;
        final Map<UUID, GattNotifyListener> notifyListeners = new HashMap<>();
        /**
         * Result callbacks of started operations, keyed by characteristic UUID until the matching
         * GATT event or the timeout.
         */
        final Map<UUID, GattResultCallback> pendingWrites = new HashMap<>();
        final Map<UUID, GattResultCallback> pendingConfigs = new HashMap<>();

        Connection(String mac, BleConfig config, GattEventListener listener) {
            this.mac = mac;
            this.config = config;
            if (listener != null) {
                listeners.add(listener);
            }
            retriesLeft = config.getConnectRetry();
        }

        void open() {
            BluetoothDevice device = BluetoothUtils.getAdapter().getRemoteDevice(mac);
            // Each attempt opens a new BluetoothGatt with autoConnect false; onConnectFailed
            // closes the previous one before trying again.
            gatt = device.connectGatt(BluetoothUtils.getAppContext(), false, new GattCallbackAdapter(this));
            // The timeout restarts with each attempt, so every attempt gets the full
            // getConnectTimeout.
            handler.postDelayed(timeout, config.getConnectTimeout());
        }

        /**
         * An attempt failed or timed out: try again while retries are left, else give up.
         */
        void onConnectFailed() {
            // Needed when a GATT event, not the timeout, ends the attempt; a stale timeout left
            // posted would otherwise cut the next attempt short.
            handler.removeCallbacks(timeout);
            gatt.close();
            if (retriesLeft > 0) {
                retriesLeft--;
                open();
            } else {
                fail();
            }
        }

        void fail() {
            handler.removeCallbacks(timeout);
            gatt.close();
            // Removing the entry makes later events of this gatt fail the current-entry checks, so
            // they are ignored.
            connections.remove(mac);
            callListeners(-1, null);
        }

        private void callListeners(int code, ScanRecord record) {
            // Copied and cleared before calling, so a listener that calls connect again from
            // inside the callback is not told twice.
            List<GattEventListener> waiting = new ArrayList<>(listeners);
            listeners.clear();
            for (GattEventListener listener : waiting) {
                listener.onIndexed(code, record);
            }
        }

        void writeClientConfig(BluetoothGattCharacteristic characteristic, byte[] value, GattResultCallback callback) {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
            // Without the configuration descriptor the result is -1, and the gatt is not touched.
            if (descriptor == null) {
                callback.onResult(-1);
                return;
            }
            // Keyed by the characteristic's UUID, matching the lookup in onDescriptorWrite, which
            // goes through descriptor.getCharacteristic().
            operate(pendingConfigs, characteristic.getUuid(), () -> {
                descriptor.setValue(value);
                return gatt.writeDescriptor(descriptor);
            }, config.getOperateRetry(), callback);
        }

        /**
         * Starts a GATT operation; a refused start is tried again after a short pause while
         * retries are left. The result comes from the matching event, or -1 after the timeout.
         */
        void operate(Map<UUID, GattResultCallback> pending, UUID key, BooleanSupplier start, int retries, GattResultCallback done) {
            if (start.getAsBoolean()) {
                // The array lets the expiry check that the pending entry is still this very
                // callback, so it only reports -1 if no event has claimed or replaced it.
                GattResultCallback[] waiting = new GattResultCallback[1];
                Runnable expire = () -> {
                    if (pending.remove(key, waiting[0])) {
                        done.onResult(-1);
                    }
                };
                // When the event arrives, the expiry is cancelled before the status is passed on,
                // so done is called once.
                waiting[0] = code -> {
                    handler.removeCallbacks(expire);
                    done.onResult(code);
                };
                pending.put(key, waiting[0]);
                handler.postDelayed(expire, config.getOperateTimeout());
            } else if (retries > 0) {
                // Example: retries 2 with every start refused tries at about 0, 100 and 200 ms,
                // then reports -1.
                handler.postDelayed(() -> operate(pending, key, start, retries - 1, done), RETRY_DELAY);
            } else {
                done.onResult(-1);
            }
        }

        private void finish(Map<UUID, GattResultCallback> pending, UUID key, int status) {
            // An event with no pending entry, for example one after the timeout already reported
            // -1, is dropped.
            GattResultCallback callback = pending.remove(key);
            if (callback != null) {
                callback.onResult(status);
            }
        }

        @Override
        public void onConnectionStateChange(int status, int newState) {
            // The state is read inside the posted task, on the main thread, where the fields are
            // safely touched.
            handler.post(() -> {
                // A link is not counted as connected until services are discovered; a refused
                // discovery counts as a failed attempt and may retry.
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    if (!gatt.discoverServices()) {
                        onConnectFailed();
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // Loss of an established link: closed, removed and reported as 32, without any
                    // retry.
                    if (connected) {
                        connected = false;
                        gatt.close();
                        connections.remove(mac);
                        dispatchState(mac, STATE_DISCONNECTED);
                    } else if (connections.get(mac) == this) {
                        onConnectFailed();
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(int status) {
            handler.post(() -> {
                // Ignores a repeated or late discovery after this connection succeeded, failed or
                // was replaced.
                if (connected || connections.get(mac) != this) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    onConnectFailed();
                    return;
                }
                // The timeout is cancelled before success is marked, so it cannot fail a connected
                // link.
                handler.removeCallbacks(timeout);
                connected = true;
                // State callbacks hear 16 before the waiting listeners get 0 and the discovered
                // services.
                dispatchState(mac, STATE_CONNECTED);
                callListeners(0, new ScanRecord(gatt.getServices()));
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status, byte[] value) {
            // The GATT status of the event becomes the write's result code, 0 on success.
            handler.post(() -> finish(pendingWrites, characteristic.getUuid(), status));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, byte[] data) {
            handler.post(() -> {
                GattNotifyListener l = notifyListeners.get(characteristic.getUuid());
                if (l != null) {
                    // The listener gets the characteristic's service UUID, its UUID and the data
                    // delivered with the event.
                    l.notifyValue(characteristic.getService().getUuid(), characteristic.getUuid(), data);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {
            // Resolves the pending notify or unNotify that started this descriptor write.
            handler.post(() -> finish(pendingConfigs, descriptor.getCharacteristic().getUuid(), status));
        }

        /**
         * The remaining GattCallback events are not used by this class and are accepted without
         * effect.
         */
        @Override
        public void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status, byte[] value) {
        }

        @Override
        public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, byte[] value) {
        }

        @Override
        public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, int status, byte[] data) {
        }

        @Override
        public void onDescriptorRead(BluetoothGattDescriptor descriptor, int status, byte[] value) {
        }

        @Override
        public void onPhyUpdate(int txPhy, int rxPhy) {
        }

        @Override
        public void onMtuChanged(int mtu, int status) {
        }

        @Override
        public void onReadRemoteRssi(int rssi, int status) {
        }
    }
}
