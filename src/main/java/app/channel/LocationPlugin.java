/*
 * Serves a Flutter method channel that drives an AMap location client and answers
 * location-permission questions for the attached Activity. Each startLocation caller is queued and
 * gets a single fix or error rather than a stream. The two permission methods instead use a single
 * result slot, which is answered either by a direct check or, for the settings page, when the
 * activity result with request code 337 arrives. Nearly every path first needs the binding from
 * onAttachedToActivity. An ON_DESTROY lifecycle event releases the client and detaches the result
 * listener.
 */
package app.channel;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationClientOption.AMapLocationProtocol;
import com.amap.api.location.AMapLocationClientOption.GeoLanguage;
import com.belnoria.base.Logger;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import permission.PermissionListener;
import permission.PermissionRequest;

/**
 * Bridges the "flutter.belnoria.com/location" channel. Every startLocation call is queued in
 * pendingResults, and the whole queue is answered together by the next location update or error.
 * The two permission queries share the single pendingResult slot.
 */
public class LocationPlugin extends MethodChannel {
    /**
     * A set, so the same Result added twice is answered once; emptied after every bulk reply and
     * on release.
     */
    private final HashSet<MethodChannel.Result> pendingResults = new HashSet<>();

    /**
     * Result of the current permission call; each such call overwrites it, and it is set back to
     * null once answered.
     */
    private MethodChannel.Result pendingResult;
    private AMapLocationClient locationClient = null;
    private PluginRegistry.ActivityResultListener activityResultListener;
    /**
     * Keeps the client from being started twice; stopLocation and releaseLocation reset it so the
     * next start really starts.
     */
    private boolean locationStarted;
    /**
     * Set in onAttachedToActivity and cleared on ON_DESTROY; when null, calls that need an
     * Activity fail with "not attach to activity".
     */
    private ActivityPluginBinding activityBinding;

    /**
     * The handler is registered here, so the channel answers calls as soon as the object exists.
     */
    public LocationPlugin(@NonNull BinaryMessenger registrar) {
        super(registrar, "flutter.belnoria.com/location");
        registerMethodHandler();
    }

    /**
     * Sends a success through the permission slot, then clears the slot so a second reply is a
     * no-op; does nothing when no call is waiting.
     */
    private void replyPending(Object result) {
        if (pendingResult != null) {
            pendingResult.success(result);
            pendingResults.remove(pendingResult);
        }
        pendingResult = null;
    }

    /**
     * Checks run in order: Activity present, client created lazily, permission granted. Each
     * failure sends an error to every queued startLocation caller and empties the queue. On
     * success nothing is replied here, because the queue waits for the first location callback.
     */
    private void startLocation() {
        Activity activity = null;
        if (activityBinding != null) {
            activity = activityBinding.getActivity();
        }
        if (activity == null) {
            replyErrorToAll("not attach to activity");
            return;
        }
        // 开始定位
        if (locationClient == null) {
            createLocationClient(activity);
        }
        // createLocationClient leaves the field null when the client constructor throws, so it
        // must be checked again.
        if (locationClient == null) {
            replyErrorToAll("location open failed");
            return;
        }
        PermissionRequest.with(activity)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                .request(new PermissionListener() {
                    @Override
                    public void onGranted(@NonNull List<String> groupPermission, boolean all) {
                        // When tracking is already running, nothing restarts; the new caller is
                        // answered by the next periodic update.
                        startLocationTracking();
                    }

                    @Override
                    public void onDenied(@NonNull List<String> groupPermission, boolean never) {
                        replyErrorToAll("no location permission");
                    }
                });

    }

    /**
     * Runs only after permission is granted; repeated calls are harmless because of
     * locationStarted.
     */
    private void startLocationTracking() {
        if (locationClient != null) {
            if (!locationStarted) {
                //启动定位
                locationClient.startLocation();
                locationStarted = true;
            }
        } else {
            replyErrorToAll("location open failed");
        }
    }

    /**
     * The client is kept for reuse, and every caller still waiting for a fix gets an error, so
     * nobody is left waiting after a stop.
     */
    private void stopLocation() {
        if (locationClient != null && locationStarted) {
            locationClient.stopLocation();
        }
        locationStarted = false;
        replyErrorToAll("call stop location method");
    }

    /**
     * Destroys the client so the next startLocation builds a new one; queued results are dropped
     * without any reply.
     */
    private void releaseLocation() {
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        pendingResult = null;
        pendingResults.clear();
        locationStarted = false;
    }

    /**
     * 配置定位配置
     */
    private AMapLocationClientOption createLocationOption() {
        // Continuous mode (not one-shot) with a 2000 ms interval and a 30000 ms HTTP timeout; the
        // address is requested because onLocationChanged sends it back to Flutter.
        AMapLocationClientOption option = new AMapLocationClientOption();
        // 定位模式：高精度
        option.setLocationMode(AMapLocationMode.Hight_Accuracy);
        option.setGpsFirst(false);
        option.setHttpTimeOut(30000);
        option.setInterval(2000);
        option.setNeedAddress(true);
        option.setOnceLocation(false);
        option.setOnceLocationLatest(false);
        // 网络请求协议：HTTP
        option.setLocationProtocol(AMapLocationProtocol.HTTP);
        option.setSensorEnable(false);
        option.setWifiScan(true);
        option.setLocationCacheEnable(true);
        // 语言：默认
        option.setGeoLanguage(GeoLanguage.DEFAULT);
        return option;
    }


    private void registerMethodHandler() {
        setMethodCallHandler(this::onMethodCall);
    }

    /**
     * The privacy flags are set before the client is built, as the AMap SDK requires. If the
     * constructor throws, the exception is logged and the field stays null, so no option or
     * listener is applied.
     */
    private void createLocationClient(Context context) {
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        try {
            locationClient = new AMapLocationClient(context);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return;
        }
        locationClient.setLocationOption(createLocationOption());
        // Every periodic update goes to onLocationChanged, which answers whatever callers are
        // queued at that moment.
        locationClient.setLocationListener(this::onLocationChanged);
    }

    /**
     * Runs when the settings page returns; a missing or destroyed Activity answers the slot with
     * null rather than an error.
     */
    private void handlePermissionResult() {
        Activity activity = null;
        if (activityBinding != null) {
            activity = activityBinding.getActivity();
        }
        if (activity == null || activity.isDestroyed()) {
            replyPending(null);
            return;
        }
        boolean granted = PermissionRequest.isGranted(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        replyPending(granted);
    }

    /**
     * Unlike handlePermissionResult, a missing or destroyed Activity here answers with an error
     * instead of null.
     */
    private void isPermanentDeniedLocationPermission() {
        Activity activity = null;
        if (activityBinding != null) {
            activity = activityBinding.getActivity();
        }
        if (activity == null || activity.isDestroyed()) {
            replyPendingError("not attach to activity");
            return;
        }
        boolean never = PermissionRequest.isPermanentDenied(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        replyPending(never);
    }

    /**
     * stopLocation and closeLocation answer true right away whatever state the client is in;
     * unknown methods get notImplemented.
     */
    private void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        switch (methodCall.method) {
            case "isPermanentDeniedLocationPermission":
                // The slot is filled before the helper runs, because the helper replies only
                // through the slot.
                pendingResult = result;
                isPermanentDeniedLocationPermission();
                break;
            case "openSetLocationPermission":
                pendingResult = result;
                // No reply here: the slot waits for onActivityResult with code 337 unless the
                // Activity is missing.
                requestLocationPermission();
                break;
            case "startLocation":
                // Queued before startLocation runs so that its failure paths reply to this call as
                // well.
                pendingResults.add(result);
                startLocation();
                break;
            case "stopLocation":
                stopLocation();
                result.success(true);
                break;
            case "closeLocation":
                releaseLocation();
                result.success(true);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * A null location errors every waiting caller. Otherwise address, longitude and latitude go to
     * all of them. Example: three startLocation calls before the first update all get the same
     * map, the set is emptied, and later updates reach no one until startLocation is called again.
     */
    private void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation == null) {
            replyErrorToAll("location failed");
        } else {
            Map<String, Object> result = new HashMap<>(8);
            result.put("address", aMapLocation.getAddress());
            result.put("longitude", aMapLocation.getLongitude());
            result.put("latitude", aMapLocation.getLatitude());
            replySuccessToAll(result);
        }
    }

    /**
     * On ON_DESTROY the client is released, the result listener removed and the binding dropped,
     * so later calls answer "not attach to activity".
     */
    private void onLifecycleEvent(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            releaseLocation();
            if (activityResultListener != null) {
                activityBinding.removeActivityResultListener(activityResultListener);
                activityResultListener = null;
            }
            activityBinding = null;
        }
    }

    /**
     * Consumes only code 337, the one sent by requestLocationPermission; any other code returns
     * false so other listeners can handle it.
     */
    private boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从定位权限设置页返回
        if (requestCode == 337) {
            handlePermissionResult();
            return true;
        }
        return false;
    }

    /**
     * Opens the permission settings page; the answer to openSetLocationPermission comes later
     * through onActivityResult.
     */
    private void requestLocationPermission() {
        Activity activity = null;
        if (activityBinding != null) {
            activity = activityBinding.getActivity();
        }
        if (activity == null) {
            replyPendingError("not attach to activity");
            return;
        }
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        // 打开权限设置页，结果在 onActivityResult 中处理
        PermissionRequest.startPermissionActivity(activity, permissions, 337);
    }

    /**
     * Every waiting caller gets error code "0" with the message, then the set is cleared; with an
     * empty set nothing is sent.
     */
    private void replyErrorToAll(String errorMsg) {
        for (MethodChannel.Result pendingResult : pendingResults) {
            pendingResult.error("0", errorMsg, null);
        }
        pendingResults.clear();
    }

    private void replySuccessToAll(Object result) {
        for (MethodChannel.Result pendingResult : pendingResults) {
            pendingResult.success(result);
        }
        pendingResults.clear();
    }

    /**
     * Error counterpart of replyPending; clears the slot so a second reply is a no-op.
     */
    private void replyPendingError(String errorMsg) {
        if (pendingResult != null) {
            pendingResult.error("0", errorMsg, null);
            pendingResults.remove(pendingResult);
        }
        pendingResult = null;
    }

    /**
     * The binding is stored first. isAtLeast(INITIALIZED) is false only for DESTROYED, so in that
     * state the method returns early without adding the observer or the result listener. For an
     * Activity that is not a ComponentActivity, no lifecycle observer is added, but the result
     * listener is still registered.
     */
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        Activity activity = binding.getActivity();
        this.activityBinding = binding;
        if (activity instanceof ComponentActivity) {
            Lifecycle lifecycle = ((ComponentActivity) activity).getLifecycle();
            if (!lifecycle.getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED)) {
                return;
            }
            //noinspection Convert2MethodRef
            lifecycle.addObserver((LifecycleEventObserver) (source, event) -> onLifecycleEvent(source, event));
        }
        // On reattach the existing listener instance is registered with the new binding instead of
        // making a new one.
        if (activityResultListener != null) {
            binding.addActivityResultListener(activityResultListener);
            return;
        }
        activityResultListener = (requestCode, resultCode, data) -> onActivityResult(requestCode, resultCode, data);
        binding.addActivityResultListener(activityResultListener);
    }
}
