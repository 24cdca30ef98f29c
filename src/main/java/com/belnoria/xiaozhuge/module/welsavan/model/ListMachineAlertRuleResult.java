/*
 * Describes one machine alarm rule as a set of strings plus a list of target machines, and like
 * the alarm row it is both Parcelable and Serializable. The outer class and the nested class each
 * pair a parcel constructor with a writeToParcel that uses the same field order, and each exposes
 * a CREATOR for rebuilding. The machine list is written with writeList and read back with the
 * nested class's class loader so its entries can be recreated.
 */
package com.belnoria.xiaozhuge.module.welsavan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListMachineAlertRuleResult implements Parcelable, Serializable {
    private static final long serialVersionUID = 1275961273274243812L;

    private String ruleId;
    private String recycle;
    private String repeatCount;
    private String alarmStartTime;
    private String alarmEndTime;
    private String alarmContent;
    private String status;
    /**
     * After unparcelling this is never null, because the parcel constructor always assigns a new
     * ArrayList before reading into it.
     */
    private List<MachineidsEntity> machineids;
    /**
     * Kept as a string like the other rule values; it is the last value in the parcel.
     */
    private String isAllMac;

    public ListMachineAlertRuleResult() {
    }

    public String getAlarmContent() {
        return alarmContent;
    }

    public String getAlarmEndTime() {
        return alarmEndTime;
    }

    public String getAlarmStartTime() {
        return alarmStartTime;
    }

    public String getIsAllMac() {
        return isAllMac;
    }

    public List<MachineidsEntity> getMachineids() {
        return machineids;
    }

    public String getRecycle() {
        return recycle;
    }

    public String getRepeatCount() {
        return repeatCount;
    }

    public String getRuleId() {
        return ruleId;
    }

    public String getStatus() {
        return status;
    }

    public void setAlarmContent(String alarmContent) {
        this.alarmContent = alarmContent;
    }

    public void setAlarmEndTime(String alarmEndTime) {
        this.alarmEndTime = alarmEndTime;
    }

    public void setAlarmStartTime(String alarmStartTime) {
        this.alarmStartTime = alarmStartTime;
    }

    public void setIsAllMac(String isAllMac) {
        this.isAllMac = isAllMac;
    }

    public void setMachineids(List<MachineidsEntity> machineids) {
        this.machineids = machineids;
    }

    public void setRecycle(String recycle) {
        this.recycle = recycle;
    }

    public void setRepeatCount(String repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Id and name of one machine a rule targets; it parcels its two strings in the order id, then
     * name.
     */
    public static class MachineidsEntity implements Parcelable, Serializable {
        private static final long serialVersionUID = 8527615336702927354L;

        private String machineId;
        private String machineName;

        /**
         * machineId must be read before machineName to match writeToParcel.
         */
        protected MachineidsEntity(Parcel in) {
            machineId = in.readString();
            machineName = in.readString();
        }

        public MachineidsEntity() {
        }

        public static final Creator<MachineidsEntity> CREATOR =
                new Creator<MachineidsEntity>() {
                    @Override
                    public MachineidsEntity createFromParcel(Parcel in) {
                        return new MachineidsEntity(in);
                    }

                    @Override
                    public MachineidsEntity[] newArray(int size) {
                        return new MachineidsEntity[size];
                    }
                };

        public String getMachineId() {
            return machineId;
        }

        public String getMachineName() {
            return machineName;
        }

        public void setMachineId(String machineId) {
            this.machineId = machineId;
        }

        public void setMachineName(String machineName) {
            this.machineName = machineName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(machineId);
            dest.writeString(machineName);
        }
    }

    /**
     * Reads seven strings, then the machine list, then isAllMac. Because the list sits between
     * strings, its position must match writeToParcel exactly or every later value shifts.
     */
    protected ListMachineAlertRuleResult(Parcel in) {
        ruleId = in.readString();
        recycle = in.readString();
        repeatCount = in.readString();
        alarmStartTime = in.readString();
        alarmEndTime = in.readString();
        alarmContent = in.readString();
        status = in.readString();
        // readList fills the list it is given, so the list must exist first; an empty list in the
        // parcel leaves it empty rather than null.
        machineids = new ArrayList<MachineidsEntity>();
        // The nested class's loader lets the parcel recreate each MachineidsEntity entry.
        in.readList(machineids, MachineidsEntity.class.getClassLoader());
        isAllMac = in.readString();
    }

    public static final Creator<ListMachineAlertRuleResult> CREATOR =
            new Creator<ListMachineAlertRuleResult>() {
                @Override
                public ListMachineAlertRuleResult createFromParcel(Parcel in) {
                    return new ListMachineAlertRuleResult(in);
                }

                @Override
                public ListMachineAlertRuleResult[] newArray(int size) {
                    return new ListMachineAlertRuleResult[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ruleId);
        dest.writeString(recycle);
        dest.writeString(repeatCount);
        dest.writeString(alarmStartTime);
        dest.writeString(alarmEndTime);
        dest.writeString(alarmContent);
        dest.writeString(status);
        // The list is written between status and isAllMac, the same slot the constructor reads it
        // from.
        dest.writeList(machineids);
        dest.writeString(isAllMac);
    }
}
