/*
 * Reports whether the app's default network is connected, reading the connectivity service through
 * the tracked application; a missing service and no active network both give false.
 */
package me.zhouzhuo810.magpiex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import application.ActivityTracker;

public class NetworkUtil {

    /**
     * Whether a network connection is up.
     */
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) ActivityTracker.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
