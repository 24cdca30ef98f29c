package com.belnoria.xiaozhuge.ui.act.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belnoria.xiaozhuge.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.bluetooth.util.BluetoothUtils;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

/**
 * The LoRa station screen finds the station by its Bluetooth name, connects, subscribes to the
 * module's replies, sends the read command and shows the parameters the module answers with; a
 * save sends them back in 20-byte pieces.
 */
@RunWith(RobolectricTestRunner.class)
public class LoraBluetoothActivityTest {

    private static final UUID SERVICE = UUID.fromString("0000fe60-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fe61-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000fe62-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Application app = RuntimeEnvironment.getApplication();
    private BluetoothGatt gatt;
    private BluetoothGattCallback station;
    private BluetoothGattCharacteristic write;

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    @Test
    public void findsTheStationAndShowsTheParametersItReads() {
        BluetoothAdapter adapter = bluetoothOn();
        LoraBluetoothActivity activity = launch();
        assertTrue(adapter.isDiscovering());

        BluetoothDevice other = adapter.getRemoteDevice("00:11:22:33:44:00");
        shadowOf(other).setName("ST-02");
        found(other);
        connectAndRead(adapter, "00:11:22:33:44:55");
        assertTrue(shadowOf(other).getBluetoothGatts().isEmpty());

        assertEquals("12345", text(activity, R.id.et_id));
        assertEquals("192", text(activity, R.id.et_ip_1));
        assertEquals("20", text(activity, R.id.et_ip_4));
        assertEquals("255", text(activity, R.id.et_mask_1));
        assertEquals("1", text(activity, R.id.et_gateway_4));
        assertEquals("A4:C1:38:0B:2D:7E", text(activity, R.id.tv_mac_address));
        assertEquals("433", text(activity, R.id.tv_frequency_name));
        assertEquals("网口UDP通讯", text(activity, R.id.tv_get_style_name));
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_hand)).isChecked());
        assertTrue(activity.findViewById(R.id.et_ip_1).isEnabled());
    }

    @Test
    public void aSaveSendsTheEditedFrameWithItsCheckBytesIn20BytePieces() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        BluetoothAdapter adapter = bluetoothOn();
        LoraBluetoothActivity activity = launch();
        connectAndRead(adapter, "00:11:22:33:44:77");
        ((EditText) activity.findViewById(R.id.et_ip_4)).setText("21");

        activity.findViewById(R.id.tv_re_write).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        for (int piece = 0; piece < 4; piece++) {
            if (piece == 3) {
                // the last piece goes 200 ms after the tick that ends the full pieces
                clock.advanceTimeBy(200, TimeUnit.MILLISECONDS);
                idle(Duration.ZERO);
            }
            clock.advanceTimeBy(piece == 0 ? 0 : 200, TimeUnit.MILLISECONDS);
            idle(Duration.ZERO);
            byte[] bytes = shadowOf(gatt).getLatestWrittenBytes();
            assertEquals(piece < 3 ? 20 : 7, bytes.length);
            sent.write(bytes, 0, bytes.length);
            station.onCharacteristicWrite(gatt, write, BluetoothGatt.GATT_SUCCESS);
        }

        byte[] frame = sent.toByteArray();
        assertArrayEquals(new byte[]{0x55, 0x11, 0x3E, 0x39, 0x30}, Arrays.copyOfRange(frame, 0, 5));
        assertArrayEquals(new byte[]{(byte) 192, (byte) 168, 1, 21}, Arrays.copyOfRange(frame, 9, 13));
        assertEquals(1, frame[51]);
        assertArrayEquals(new byte[]{(byte) 0x8C, (byte) 0xA2}, Arrays.copyOfRange(frame, 65, 67));
    }

    @Test
    public void aStationThatNeverAnswersIsReportedNotConnected() {
        BluetoothAdapter adapter = bluetoothOn();
        LoraBluetoothActivity activity = launch();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(device).setName("ST-01");
        found(device);

        // three attempts of 20 s each (the screen asks for 2 retries)
        idle(Duration.ofSeconds(61));

        assertEquals(3, shadowOf(device).getBluetoothGatts().size());
        assertEquals(app.getString(R.string.device_conn_fail), latestToast());
        assertFalse(activity.findViewById(R.id.tv_re_read).isEnabled());
        assertFalse(activity.findViewById(R.id.tv_re_write).isEnabled());
    }

    @Test
    public void reconnectAfterASearchThatFoundNoStationAsksForASearch() {
        bluetoothOn();
        LoraBluetoothActivity activity = launch();
        idle(Duration.ofSeconds(17)); // the search's 8 rounds of 2 s end without the station

        activity.findViewById(R.id.tv_re_connect).performClick();
        idle(Duration.ZERO);

        assertEquals(app.getString(R.string.device_unconn_re_search), latestToast());
    }

    @Test
    public void comingBackFromTheLocationSettingsWithLocationStillOffDoesNotReopenThem() {
        bluetoothOn();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        LoraBluetoothActivity activity = launch();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle(Duration.ZERO);

        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private BluetoothAdapter bluetoothOn() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // the adapter the app keeps
        BluetoothAdapter adapter = BluetoothUtils.getAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    private LoraBluetoothActivity launch() {
        // the extra the station detail screens put
        Intent intent = new Intent(app, LoraBluetoothActivity.class).putExtra("station_code", "ST-01");
        LoraBluetoothActivity activity = Robolectric.buildActivity(LoraBluetoothActivity.class, intent).setup().get();
        idle(Duration.ZERO);
        return activity;
    }

    /**
     * The station named ST-01 is found, answers the connection, the subscription and the read
     * command, and sends its parameters in four notifications.
     */
    private void connectAndRead(BluetoothAdapter adapter, String mac) {
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName("ST-01");
        found(device);
        idle(Duration.ZERO);
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        station = shadowOf(gatt).getGattCallback();

        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattDescriptor clientConfig = new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE);
        notify.addDescriptor(clientConfig);
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);

        station.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle(Duration.ZERO);
        station.onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
        idle(Duration.ZERO);
        station.onDescriptorWrite(gatt, clientConfig, BluetoothGatt.GATT_SUCCESS);
        idle(Duration.ofMillis(900));

        // the read command, with its check bytes
        assertArrayEquals(new byte[]{0x55, 0x33, 0x01, 0x3E, (byte) 0xB1, 0x27}, shadowOf(gatt).getLatestWrittenBytes());
        station.onCharacteristicWrite(gatt, write, BluetoothGatt.GATT_SUCCESS);

        byte[] reply = new byte[67];
        reply[0] = 0x55;
        reply[1] = 0x44;
        reply[2] = 0x3E;
        reply[3] = 0x39; // id 12345, lowest byte first
        reply[4] = 0x30;
        byte[] addresses = {(byte) 192, (byte) 168, 1, 20, (byte) 255, (byte) 255, (byte) 255, 0, (byte) 192, (byte) 168, 1, 1};
        System.arraycopy(addresses, 0, reply, 9, addresses.length);
        byte[] macBytes = {(byte) 0xA4, (byte) 0xC1, 0x38, 0x0B, 0x2D, 0x7E};
        System.arraycopy(macBytes, 0, reply, 33, macBytes.length);
        byte[] frequency = {0x40, 0x0E, (byte) 0xCF, 0x19}; // 433000000
        System.arraycopy(frequency, 0, reply, 39, frequency.length);
        reply[51] = 1; // manual addresses
        reply[62] = 4;
        for (int start = 0; start < reply.length; start += 20) {
            notify.setValue(Arrays.copyOfRange(reply, start, Math.min(start + 20, reply.length)));
            station.onCharacteristicChanged(gatt, notify);
        }
        idle(Duration.ZERO);
    }

    private void found(BluetoothDevice device) {
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60));
    }

    private static String latestToast() {
        View view = ShadowToast.getLatestToast().getView();
        TextView message = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    private static String text(LoraBluetoothActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
