/*
 * Writes and reads the Bundle that carries macType, macId, macName, dataType and the device-group
 * flag to the repair list fragment. Both methods use the same five keys, so the keys must change
 * together. parseArguments never returns null: a null Bundle gives an Args with null strings and
 * isDeviceGroup false. getBusinessType turns the numeric macType string into a business type name.
 */
package com.belnoria.xiaozhuge.module.fix.mac;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MacFixArguments {
    public static Bundle buildArguments(String macType, String macId, String macName, boolean isDeviceGroup, String dataType) {
        Bundle bundle = new Bundle();
        bundle.putString("macType", macType);
        bundle.putString("macId", macId);
        bundle.putString("macName", macName);
        bundle.putString("dataType", dataType);
        bundle.putBoolean("isDeviceGroup", isDeviceGroup);
        return bundle;
    }

    @NonNull
    public static Args parseArguments(Bundle bundle) {
        Args args = new Args();
        if (null == bundle) {
            return args;
        }
        args.macType = bundle.getString("macType");
        args.macId = bundle.getString("macId");
        args.macName = bundle.getString("macName");
        args.dataType = bundle.getString("dataType");
        args.isDeviceGroup = bundle.getBoolean("isDeviceGroup");
        return args;
    }

    public static class Args {
        public String macId;
        public String macType;
        public String macName;
        public String dataType;
        public boolean isDeviceGroup;

        /**
         * Maps "1" to "IMM", "2" to "CNC" and "3" to "ASSEMBLY". Any other value, including null,
         * gives null, and onAddClick then preselects no device.
         */
        @Nullable
        public String getBusinessType() {
            final String businessImm = "IMM";
            final String businessCnc = "CNC";
            final String businessAssembly = "ASSEMBLY";

            if ("1".equals(macType)) {
                return businessImm;
            } else if ("2".equals(macType)) {
                return businessCnc;
            } else if ("3".equals(macType)) {
                return businessAssembly;
            } else {
                return null;
            }
        }
    }
}
