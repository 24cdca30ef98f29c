// Stand-in for AMap's AMapLocationClient, a device: it reports the location the run sets with
// setDeviceLocation (none until then), on the main thread, once started (startLocation()) and then
// every interval of its option, until stopped (stopLocation()) or destroyed (onDestroy()).
// updatePrivacyShow/updatePrivacyAgree record the privacy consent calls the callers make.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static volatile AMapLocation deviceLocation;
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = deviceLocation;
            if (location != null && listener != null) {
                listener.onLocationChanged(location);
                if (option.onceLocation || option.onceLocationLatest) {
                    started = false;
                    return;
                }
            }
            handler.postDelayed(this, Math.max(1000, option.interval));
        }
    };

    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("The privacy policy was not shown and agreed to");
        }
    }

    /** The location the device reports from now on (null: no fix). */
    public static void setDeviceLocation(AMapLocation location) {
        deviceLocation = location;
    }

    /** Privacy policy shown (and containing the location terms). */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    /** Privacy policy agreed to. */
    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    /** Sets the option. */
    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    /** Sets the listener. */
    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Starts reporting. */
    public void startLocation() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    /** Stops reporting. */
    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    /** Releases the client. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
