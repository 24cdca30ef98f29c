/*
 * Reports whether the active network is connected. It uses the context from GFApplication, so
 * callers need no Context argument.
 */
package com.belnoria.xiaozhuge.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belnoria.xiaozhuge.GFApplication;

/**
 * 网络状态
 */
public class NetworkUtils {

    /**
     * @return 当前是否有可用的网络连接
     */
    @SuppressWarnings("deprecation")
    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) GFApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager and a null active network both count as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
