/*
 * Runs Bluetooth classic discovery as one process-wide instance built on BaseScanner. startScan
 * registers a receiver for ACTION_FOUND broadcasts and restarts discovery. Each found device is
 * wrapped in a ScanResult and handed to onDeviceFound. stopScan and finishScan both unregister the
 * receiver and cancel discovery before handing over to the base class.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.bluetooth.util.BluetoothUtils;
import app.scan.BaseScanner;
import app.scan.ScanResult;
import app.scan.config.ScanConfig;

public class BluetoothScanner extends BaseScanner {

    private DeviceFoundReceiver receiver;

    /**
     * Private, so the only instance comes from getInstance. It stores the adapter in the inherited
     * bluetoothAdapter field, which every scan method uses.
     */
    private BluetoothScanner() {
        bluetoothAdapter = BluetoothUtils.getAdapter();
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialization makes that happen exactly once.
     */
    private static class InstanceHolder {
        private static BluetoothScanner instance = new BluetoothScanner();
    }

    public static BluetoothScanner getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The null check keeps repeated startScan calls from registering a second receiver.
     */
    private void registerReceiver() {
        if (receiver == null) {
            receiver = new DeviceFoundReceiver();
            BluetoothUtils.registerReceiver2(receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        }
    }

    private void unregisterReceiver() {
        if (receiver != null) {
            BluetoothUtils.unregisterReceiver2(receiver);
            receiver = null;
        }
    }

    @Override
    protected void finishScan() {
        unregisterReceiver();

        if(bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }

        super.finishScan();
    }

    @Override
    public void startScan(ScanConfig scanConfig) {
        super.startScan(scanConfig);
        registerReceiver();

        // Cancels a discovery that is already running so that startDiscovery begins a fresh one.
        if(bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }

        bluetoothAdapter.startDiscovery();
    }

    @Override
    public void stopScan() {
        unregisterReceiver();

        if(bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }

        super.stopScan();
    }

    private class DeviceFoundReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothDevice.ACTION_FOUND)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Short.MIN_VALUE marks a broadcast that carries no RSSI extra.
                short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                ScanResult scanResult = new ScanResult(device, rssi, null);
                onDeviceFound(scanResult);
            }
        }
    }
}
