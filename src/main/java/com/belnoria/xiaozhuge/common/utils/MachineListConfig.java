/*
 * Builds picker items and key strings for the machine-list modes of the current business. The six
 * keys in machineListKeys form one pair per business: a monitored-list key and an other-list key.
 * buildItems, getModeKeys, getDeviceKey and getOtherDeviceKey each read
 * UserSession.getBusinessKey() on every call and pick the pair for IMM, CNC or ASSEMBLY.
 * getItemLabel turns a chosen key back into its label, searching a list such as the one buildItems
 * returns. One shared instance is reached through getInstance.
 */
package com.belnoria.xiaozhuge.common.utils;

import android.content.Context;

import com.belnoria.xiaozhuge.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import picker.PickerData;

public class MachineListConfig {
    /**
     * Order matters here: indexes 0 and 1 belong to IMM, 2 and 3 to CNC, and 4 and 5 to ASSEMBLY.
     * Every switch below reads the keys by these positions.
     */
    private static final String[] machineListKeys = {"machineList", "otherMachineList", "cncMachineList", "cncOtherMachineList", "assemblyMachineList", "assemblyOtherMachineList"};

    /**
     * The holder class is loaded, and the instance created, the first time getInstance runs.
     */
    private static class SingletonHolder {
        public static MachineListConfig instance = new MachineListConfig();
    }

    public static MachineListConfig getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns an empty string for a null key, a key not among the six, or a key absent from the
     * list. Otherwise it returns the label of the first item whose key matches.
     */
    public String getItemLabel(List<MachineItem> list, String key) {
        if (key == null || !Arrays.asList(machineListKeys).contains(key)) {
            return "";
        }

        for (MachineItem machineItem : list) {
            if (machineItem.getKey().equals(key)) {
                return machineItem.getLabel();
            }
        }

        return "";
    }

    /**
     * For ASSEMBLY the first item uses the production-line label instead of the monitor-device
     * label. Any business key outside the three leaves the list empty.
     */
    public List<MachineItem> buildItems(Context context) {
        List<MachineItem> list = new ArrayList<>();
        String businessKey = UserSession.getBusinessKey();
        switch (businessKey) {
            case "IMM":
                MachineItem machineItem = new MachineItem(context.getString(R.string.monitor_device_label), machineListKeys[0]);
                MachineItem otherMachineItem = new MachineItem(context.getString(R.string.other_device_label), machineListKeys[1]);
                list.add(machineItem);
                list.add(otherMachineItem);
                break;
            case "CNC":
                machineItem = new MachineItem(context.getString(R.string.monitor_device_label), machineListKeys[2]);
                otherMachineItem = new MachineItem(context.getString(R.string.other_device_label), machineListKeys[3]);
                list.add(machineItem);
                list.add(otherMachineItem);
                break;
            case "ASSEMBLY":
                machineItem = new MachineItem(context.getString(R.string.production_line_label), machineListKeys[4]);
                otherMachineItem = new MachineItem(context.getString(R.string.other_device_label), machineListKeys[5]);
                list.add(machineItem);
                list.add(otherMachineItem);
                break;
            default:
        }

        return list;
    }

    /**
     * Joins the business's pair with a comma, for example "cncMachineList,cncOtherMachineList" for
     * CNC. Returns null for a business key outside the three.
     */
    public String getModeKeys() {
        String businessKey = UserSession.getBusinessKey();
        String modeKeys = null;
        switch (businessKey) {
            case "IMM":
                modeKeys = machineListKeys[0] + "," + machineListKeys[1];
                break;
            case "CNC":
                modeKeys = machineListKeys[2] + "," + machineListKeys[3];
                break;
            case "ASSEMBLY":
                modeKeys = machineListKeys[4] + "," + machineListKeys[5];
                break;
            default:
        }

        return modeKeys;
    }

    /**
     * Returns the first key of the current business's pair, or null for an unrecognised business
     * key.
     */
    public String getDeviceKey() {
        String businessKey = UserSession.getBusinessKey();
        String deviceKey = null;
        switch (businessKey) {
            case "IMM":
                deviceKey = machineListKeys[0];
                break;
            case "CNC":
                deviceKey = machineListKeys[2];
                break;
            case "ASSEMBLY":
                deviceKey = machineListKeys[4];
                break;
            default:
        }

        return deviceKey;
    }

    /**
     * Returns the second key of the current business's pair, or null for an unrecognised business
     * key.
     */
    public String getOtherDeviceKey() {
        String businessKey = UserSession.getBusinessKey();
        String deviceKey = null;
        switch (businessKey) {
            case "IMM":
                deviceKey = machineListKeys[1];
                break;
            case "CNC":
                deviceKey = machineListKeys[3];
                break;
            case "ASSEMBLY":
                deviceKey = machineListKeys[5];
                break;
            default:
        }

        return deviceKey;
    }

    public static class MachineItem implements PickerData {
        private String key;
        private String label;

        /**
         * Takes the label first and the key second, the reverse of the field order.
         */
        public MachineItem(String label, String key) {
            this.key = key;
            this.label = label;
        }

        public String getKey() {
            return key;
        }

        public String getLabel() {
            return label;
        }

        /**
         * The picker shows the label, never the key.
         */
        @Override
        public String getPickerViewText() {
            return label;
        }
    }

    private MachineListConfig() {
    }
}
