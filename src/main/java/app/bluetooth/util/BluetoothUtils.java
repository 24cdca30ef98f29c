/*
 * Static helpers around Android's Bluetooth stack. They lazily cache the default adapter and the
 * system BluetoothManager, report adapter state, list bonded and GATT-connected devices, switch
 * the adapter on or off, request runtime permissions by API level, and forward broadcast
 * registration, sending and unregistration to the application context. getManager, isBleSupported
 * and the broadcast helpers reach that context through getAppContext, so a context must be held by
 * ActivityContextHolder before they are called. refreshDeviceCache calls BluetoothGatt's refresh
 * method by reflection.
 */
package app.bluetooth.util;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import holder.ActivityContextHolder;
import permission.PermissionListener;
import permission.PermissionRequest;

public class BluetoothUtils {
    /**
     * Set on the first getAdapter call that finds a default adapter; while that lookup returns
     * null, it is retried on every call.
     */
    private static BluetoothAdapter adapter;
    /**
     * Set only by getManager once BLE is reported as supported, so a null here means it was never
     * resolved.
     */
    private static BluetoothManager manager;

    /**
     * False when there is no adapter; otherwise whatever BluetoothAdapter.disable reports.
     */
    public static boolean disableBluetooth() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.disable();
    }

    public static BluetoothAdapter getAdapter() {
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        return adapter;
    }

    public static BluetoothManager getManager() {
        // isBleSupported is false when no context is held, so the cast below runs only after a
        // context was found, and callers get null instead.
        if (!isBleSupported()) {
            return null;
        }
        if (manager == null) {
            manager = (BluetoothManager) getAppContext().getSystemService("bluetooth");
        }
        return manager;
    }

    public static int getAdapterState() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null ? adapter.getState() : 0;
    }

    /**
     * The bonded set is copied into a new list, so callers get an empty, modifiable list when
     * there is no adapter or the set is null.
     */
    public static List<BluetoothDevice> getBondedDevices() {
        BluetoothAdapter adapter = getAdapter();
        List<BluetoothDevice> bondedDevices = new ArrayList<>();
        if (adapter != null) {
            Set<BluetoothDevice> bondedDevices2 = adapter.getBondedDevices();
            if (bondedDevices2 != null) {
                bondedDevices.addAll(bondedDevices2);
            }
        }
        return bondedDevices;
    }

    /**
     * Lists only devices connected over the GATT profile; the list is empty when getManager
     * returns null.
     */
    @TargetApi(18)
    public static List<BluetoothDevice> getConnectedDevices() {
        List<BluetoothDevice> connectedDevices = new ArrayList<>();
        BluetoothManager manager = getManager();
        if (manager != null) {
            connectedDevices.addAll(manager.getConnectedDevices(BluetoothProfile.GATT));
        }
        return connectedDevices;
    }

    public static Context getAppContext() {
        return ActivityContextHolder.getContext();
    }

    public static boolean isBleSupported() {
        // False when no context is held, which makes getManager and getConnectedDevices fall back
        // to null and an empty list.
        return getAppContext() != null && getAppContext().getPackageManager().hasSystemFeature("android.hardware.bluetooth_le");
    }

    public static boolean isBluetoothOn() {
        // Compares the raw state from getAdapterState, so a missing adapter, reported as 0, counts
        // as off.
        return getAdapterState() == 12;
    }

    public static boolean enableBluetooth() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.enable();
    }

    /**
     * A null gatt, a failed lookup or any exception during the call leaves the result false;
     * exceptions are logged with their stack trace, and the outcome is always logged verbosely
     * before returning.
     */
    public static boolean refreshDeviceCache(BluetoothGatt gatt) {
        boolean result = false;
        if (gatt != null) {
            try {
                Method refresh = BluetoothGatt.class.getMethod("refresh");
                if (refresh != null) {
                    refresh.setAccessible(true);
                    result = (Boolean) refresh.invoke(gatt);
                }
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }
        LogUtils.logVerbose(String.format("refreshDeviceCache return %b", new Object[]{result}));
        return result;
    }

    /**
     * From API level 33 the overload taking a flags argument is used; both branches need
     * getAppContext to return a context.
     */
    private static void registerReceiverCompat(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            getAppContext().registerReceiver(receiver, filter, 2);
        } else {
            getAppContext().registerReceiver(receiver, filter);
        }
    }

    public static void registerReceiver2(BroadcastReceiver receiver, IntentFilter filter) {
        registerReceiverCompat(receiver, filter);
    }

    /**
     * API level 31 and above asks for the scan and connect permissions together, older levels ask
     * for fine location; l is handed on to PermissionRequest.request.
     */
    public static void requestPermissions(Context activity, PermissionListener l) {
        if (Build.VERSION.SDK_INT >= 31) {
            PermissionRequest.with(activity).permission("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT").request(l);
        } else {
            PermissionRequest.with(activity).permission("android.permission.ACCESS_FINE_LOCATION").request(l);
        }
    }

    /**
     * This and the other broadcast helpers only delegate to the application context, so each needs
     * a context in ActivityContextHolder.
     */
    public static void sendBroadcast2(Intent intent) {
        sendBroadcastNow(intent);
    }

    private static void sendBroadcastNow(Intent intent) {
        getAppContext().sendBroadcast(intent);
    }

    private static void unregisterReceiverNow(BroadcastReceiver receiver) {
        getAppContext().unregisterReceiver(receiver);
    }

    public static void unregisterReceiver2(BroadcastReceiver receiver) {
        unregisterReceiverNow(receiver);
    }
}
