/*
 * Models the detail of one spot check task as plain fields: plan and check type, review state,
 * inspected and total item counts, last check time, lastProsecutor, status flags, the items to
 * check and the devices involved. canCheck is the only derived value and depends only on the
 * review type. The nested device entity can also be written to an Android Parcel and rebuilt from
 * it, with five strings in a fixed order.
 */
package com.belnoria.xiaozhuge.module.spotcheck.device.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.belnoria.xiaozhuge.data.api.model.SpotCheckItemEntity;

import java.util.List;

public class SpotCheckTaskDetailResult {

    /**
     * Gson reads and writes this field under the JSON key isCode, so renaming the Java field keeps
     * parsing working, but changing the annotation string does not.
     */
    @SerializedName("isCode")
    private boolean isNeedScanCode;// 是否需要扫描二维码
    private boolean deleted;
    /**
     * Defaults to 0 when the JSON omits it, and canCheck treats 0 like any value other than 2.
     */
    private int reviewType;
    private String checkType;
    private String templateName;
    private String lastProsecutor;
    private String pointCheckId;
    /**
     * Both counts default to 0 when missing, and nothing here keeps qtyInspected at or below
     * totalQtyTestItems.
     */
    private int qtyInspected;
    private int totalQtyTestItems;
    private String checkTime;
    /**
     * Both lists stay null when the JSON omits them, because no empty list is assigned, so callers
     * must check before iterating.
     */
    private List<DevicesEntity> devices;
    private List<SpotCheckItemEntity> checkItem;
    private boolean isError;// 异常
    private boolean isManual;// 人工选择
    private boolean wasted; // 废弃

    /**
     * True only for review type 2; for example 0, 1 or 3 all give false.
     */
    public boolean canCheck() {
        return reviewType == 2;
    }

    public List<SpotCheckItemEntity> getCheckItem() {
        return checkItem;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public String getCheckType() {
        return checkType;
    }

    public List<DevicesEntity> getDevices() {
        return devices;
    }

    public String getLastProsecutor() {
        return lastProsecutor;
    }

    public String getPointCheckId() {
        return pointCheckId;
    }

    public int getQtyInspected() {
        return qtyInspected;
    }

    public int getReviewType() {
        return reviewType;
    }

    public String getTemplateName() {
        return templateName;
    }

    public int getTotalQtyTestItems() {
        return totalQtyTestItems;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isError() {
        return isError;
    }

    public boolean isManual() {
        return isManual;
    }

    public boolean isNeedScanCode() {
        return isNeedScanCode;
    }

    public boolean isWasted() {
        return wasted;
    }

    public void setCheckItem(List<SpotCheckItemEntity> checkItem) {
        this.checkItem = checkItem;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDevices(List<DevicesEntity> devices) {
        this.devices = devices;
    }

    public void setError(boolean isError) {
        this.isError = isError;
    }

    public void setLastProsecutor(String lastProsecutor) {
        this.lastProsecutor = lastProsecutor;
    }

    public void setManual(boolean manual) {
        isManual = manual;
    }

    public void setNeedScanCode(boolean needScanCode) {
        isNeedScanCode = needScanCode;
    }

    public void setPointCheckId(String pointCheckId) {
        this.pointCheckId = pointCheckId;
    }

    public void setQtyInspected(int qtyInspected) {
        this.qtyInspected = qtyInspected;
    }

    public void setReviewType(int reviewType) {
        this.reviewType = reviewType;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setTotalQtyTestItems(int totalQtyTestItems) {
        this.totalQtyTestItems = totalQtyTestItems;
    }

    public void setWasted(boolean wasted) {
        this.wasted = wasted;
    }

    /**
     * The device entity keeps its own pointCheckId per device and can be passed as a Parcelable.
     */
    public static class DevicesEntity implements Parcelable {

        /**
         * Leaves every string null and chosen false.
         */
        public DevicesEntity() {
        }

        /**
         * Reads deviceName, deviceId, pointCheckId, number and devicePic in exactly the order
         * writeToParcel writes them. Reordering either side alone shifts each value into the wrong
         * field.
         */
        protected DevicesEntity(Parcel in) {
            deviceName = in.readString();
            deviceId = in.readString();
            pointCheckId = in.readString();
            number = in.readString();
            devicePic = in.readString();
        }

        private String deviceName;
        private String deviceId;
        private String pointCheckId;
        private String number;
        private String devicePic;

        /**
         * Transient and not written to the parcel, so an entity rebuilt from a Parcel always has
         * chosen false.
         */
        private transient boolean chosen;

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getDevicePic() {
            return devicePic;
        }

        public String getNumber() {
            return number;
        }

        public String getPointCheckId() {
            return pointCheckId;
        }

        public boolean isChosen() {
            return chosen;
        }

        public void setChosen(boolean chosen) {
            this.chosen = chosen;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setDevicePic(String devicePic) {
            this.devicePic = devicePic;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setPointCheckId(String pointCheckId) {
            this.pointCheckId = pointCheckId;
        }

        @Override
        public int describeContents() {
            // 0 means the parcel holds no file descriptors, which is true here because it holds
            // only strings.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(deviceName);
            dest.writeString(deviceId);
            dest.writeString(pointCheckId);
            dest.writeString(number);
            dest.writeString(devicePic);
        }

        /**
         * Android looks up this static field to rebuild entities; newArray only allocates an array
         * whose slots are all null.
         */
        public static final Creator<DevicesEntity> CREATOR = new Creator<DevicesEntity>() {
            @Override
            public DevicesEntity createFromParcel(Parcel in) {
                return new DevicesEntity(in);
            }

            @Override
            public DevicesEntity[] newArray(int size) {
                return new DevicesEntity[size];
            }
        };
    }
}
