/*
 * Packs the wait-list arguments into a Bundle and reads them back into a plain holder. The keys
 * written by `buildBundle` and read by `parseArguments` must stay identical.
 */
package com.belnoria.xiaozhuge.module.spotcheck.device;

import android.os.Bundle;

import androidx.annotation.NonNull;

public class SpotCheckWaitArguments {

    public static Bundle buildBundle(String macId, String macName, boolean isDeviceGroup, String date, String tempId, boolean fromHome) {
        Bundle bundle = new Bundle();

        bundle.putString("macId", macId);
        bundle.putString("macName", macName);
        bundle.putBoolean("isDeviceGroup", isDeviceGroup);
        bundle.putString("date", date);
        bundle.putString("tempId", tempId);
        bundle.putBoolean("fromHome", fromHome);
        return bundle;
    }

    @NonNull
    public static Arguments parseArguments(Bundle bundle) {
        Arguments args = new Arguments();
        if (bundle == null) {
            return args;
        }

        args.macId = bundle.getString("macId");
        args.macName = bundle.getString("macName");
        args.isDeviceGroup = bundle.getBoolean("isDeviceGroup");
        args.date = bundle.getString("date");
        args.tempId = bundle.getString("tempId");
        args.fromHome = bundle.getBoolean("fromHome");

        return args;
    }

    /**
     * Plain public holder filled by `parseArguments`; the fields can be null and are read directly
     * by the fragment.
     */
    public static class Arguments {
        public String macId;
        public String macName;
        public boolean isDeviceGroup;
        public String date;
        public String tempId;
        public boolean fromHome;
    }
}
