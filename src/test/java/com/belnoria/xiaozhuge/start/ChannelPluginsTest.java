/*
 * Checks that each Flutter method channel the host activity opens answers one typical call. Before
 * each test the host is launched through ScreenDriver and its Dart executor is kept as the
 * messenger. Most tests go through call, which waits for the Reply and fails on an error. The
 * file-picker and scan tests send without waiting and check which activity was started next.
 */
package com.belnoria.xiaozhuge.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import app.bluetooth.util.BluetoothUtils;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * One call through each channel that the Flutter host opens (NativeBridgePlugin), sent the way
 * the Dart side sends it: to the channel name on the host engine's messenger.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPluginsTest {

    /**
     * Class name of the Flutter host activity, launched by name with no extras so that no other
     * screen has to lead to it.
     */
    private static final String HOST = "com.belnoria.xiaozhuge.flutter.remake.FlutterCommonActivity";

    private final ScreenDriver driver = new ScreenDriver();
    private Activity host;
    private BinaryMessenger messenger;

    @Before
    public void openHost() throws Exception {
        host = driver.launch(HOST, null);
        messenger = ((FlutterActivity) host).getFlutterEngine().getDartExecutor();
    }

    @Test
    public void kvStorageKeepsWhatItIsGiven() {
        // The write must answer true first; without it the read would give back its defaultValue
        // "none" instead of "v1".
        assertEquals(true, call("flutter.belnoria.com/kv", "setString", args("key", "start.kv", "value", "v1")));
        assertEquals("v1", call("flutter.belnoria.com/kv", "getString", args("key", "start.kv", "defaultValue", "none")));
    }

    @Test
    public void kvStorageAnswersAMethodItDoesNotHave() {
        // Sent directly rather than through call, because call fails on any error and this test
        // expects the notImplemented answer, which Reply records as "not implemented".
        Reply reply = new Reply();
        messenger.send("flutter.belnoria.com/kv", new MethodCall("setInt", args("key", "start.kv", "value", 1)), reply);
        assertTrue(driver.waitFor(() -> reply.done, Duration.ofSeconds(5)));
        assertEquals("not implemented", reply.error);
    }

    @Test
    public void navigationTurnsTheHostToLandscape() {
        assertEquals(true, call("flutter.belnoria.com/navigation", "setOrientationMode", args("orientationMode", 1)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.getRequestedOrientation());
    }

    @Test
    public void noticeIsAnswered() {
        assertEquals(true, call("flutter.belnoria.com/notice", "showNoticeForApiTest",
                args("title", "t", "showContent", "c", "copyContent", "c")));
    }

    @Test
    public void pushAliasIsAnswered() {
        assertEquals(true, call("flutter.belnoria.com/push", "setAlias", args("alias", "a1")));
    }

    @Test
    public void userInfoNamesTheSelectedServer() throws Exception {
        // The server setting is given without a trailing slash, and getUserInfo is expected to
        // report it as serverIp with one.
        AppSetting.pointAt("http://127.0.0.1:18080");
        Map<?, ?> info = (Map<?, ?>) call("xzg.kqiang.com/user", "getUserInfo", null);
        assertEquals("http://127.0.0.1:18080/", info.get("serverIp"));
    }

    @Test
    public void ossHasNoCacheOfAnUnknownKey() {
        Map<?, ?> reply = (Map<?, ?>) call("flutter.belnoria.com/oss", "getOssCacheFile", args("ossKey", "pics/none.png"));
        // code 0 is the answer expected for a key with nothing cached, here pics/none.png.
        assertEquals(0, reply.get("code"));
    }

    @Test
    public void bleReportsTheAdapterState() {
        // Compared with the adapter's own state, so the test holds whether Bluetooth is on or off
        // in the test environment.
        assertEquals(BluetoothUtils.getAdapter().isEnabled(), call("flutter.belnoria.com/ble", "isBleOpen", null));
    }

    @Test
    public void locationReportsTheDevicePosition() {
        // Both location permissions are granted and the device position is set on
        // AMapLocationClient before the call, so the reply can be checked against exact
        // coordinates.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        AMapLocationClient.setDeviceLocation(new AMapLocation(31.25, 121.5, "Plant 1"));
        Map<?, ?> reply = (Map<?, ?>) call("flutter.belnoria.com/location", "startLocation", null);
        assertEquals(31.25, ((Number) reply.get("latitude")).doubleValue(), 0);
        assertEquals(121.5, ((Number) reply.get("longitude")).doubleValue(), 0);
    }

    @Test
    public void thirdLoginAnswersWithACode() {
        Map<?, ?> reply = (Map<?, ?>) call("flutter.belnoria.com/thirdLogin", "wxAuth", null);
        assertNotNull(reply.get("code"));
    }

    @Test
    public void filePickerOpensThePicker() {
        // No answer is waited for: a throwaway Reply takes it, the main thread runs for 300 ms,
        // then the next started activity must be in com.belnoria.filepicker.
        messenger.send("flutter.belnoria.com/filePicker", new MethodCall("pickImages", args("maxCount", 1)), new Reply());
        driver.settle(Duration.ofMillis(300));
        Intent next = shadowOf(host.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(next), next != null && next.getComponent().getClassName().startsWith("com.belnoria.filepicker."));
    }

    @Test
    public void scanOpensTheScanScreen() {
        messenger.send("flutter.belnoria.com/scan", new MethodCall("startScan",
                args("title", "t", "scanTypes", java.util.List.of(0))), new Reply());
        driver.settle(Duration.ofMillis(300));
        Intent next = shadowOf(host.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(next), next != null
                && next.getComponent().getClassName().equals("com.belnoria.huaweiscan.ScanCodeActivity"));
    }

    /** Sends one call and waits for its answer; an error or a missing handler fails the test. */
    private Object call(String channel, String method, Map<String, Object> arguments) {
        Reply reply = new Reply();
        messenger.send(channel, new MethodCall(method, arguments), reply);
        // Gives up after 5 seconds of stepping; the messages name channel and method, and any
        // error, including "not implemented", fails the second assert.
        assertTrue(channel + " " + method + " gave no answer", driver.waitFor(() -> reply.done, Duration.ofSeconds(5)));
        assertEquals(channel + " " + method, null, reply.error);
        return reply.value;
    }

    private static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Pairs alternating keys and values, e.g. args("key", "k", "value", 1) gives {key=k,
        // value=1}; an odd count throws ArrayIndexOutOfBoundsException and a repeated key keeps
        // its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static final class Reply implements MethodChannel.Result {
        /**
         * Volatile so the polling loop sees an answer written on another thread; each method
         * writes done last, so once done reads true the value or error is visible too.
         */
        volatile boolean done;
        volatile Object value;
        volatile String error;

        @Override
        public void success(Object result) {
            value = result;
            done = true;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            error = errorCode + " " + errorMessage;
            done = true;
        }

        @Override
        public void notImplemented() {
            error = "not implemented";
            done = true;
        }
    }
}
