/*
 * Holds the full detail of one mold spot-check task: its check items, molds, timing, counts,
 * status flags and reviewType. Gson fills it from a response by field name, except that the
 * scan-code flag is read from the key isCode. canCheck turns reviewType into a single yes/no
 * answer for the screen. The nested MoldEntity is Parcelable so that a mold can travel in an
 * Intent or Bundle. Its parcel constructor and writeToParcel must stay in the same field order.
 * Its chosen flag is left out of both JSON and the Parcel.
 */
package com.belnoria.xiaozhuge.module.spotcheck.mold.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.belnoria.xiaozhuge.data.api.model.SpotCheckItemEntity;

import java.util.List;

public class MoldSpotCheckTaskDetailResult {

    private List<SpotCheckItemEntity> checkItem;
    private String checkTime;
    private String checkType;
    private boolean deleted;
    /**
     * Gson maps these by field name, so the JSON keys are isError and isManual, while the
     * accessors drop the prefix (isError(), setError(), isManual(), setManual()).
     */
    private boolean isError;
    private boolean isManual;
    /**
     * The JSON key isCode fills isNeedScanCode; the field can be renamed, but the annotation value
     * must match what the server sends.
     */
    @SerializedName("isCode")
    private boolean isNeedScanCode;
    private String lastProsecutor;
    private List<MoldEntity> molds;
    private String pointCheckId;
    /**
     * Primitive counts stay 0 when the key is absent, so a missing value cannot be told apart from
     * a real zero.
     */
    private int qtyInspected;
    /**
     * 0-已提交单据 1-已关闭 2-当前操作人可检查 3-当前操作人可审核
     */
    private int reviewType;
    private String templateName;
    private int totalQtyTestItems;
    private boolean wasted;

    /**
     * 由reviewType可知
     *
     * @return 判断该点检任务的检查人是否为当前用户
     */
    public boolean canCheck() {
        // Only reviewType 2 gives true; for example, a task waiting for review (3), a closed one
        // (1) or any unlisted value returns false.
        return reviewType == 2;
    }

    /**
     * Returns the stored list itself, or null when the response had no checkItem, so callers must
     * handle null before iterating.
     */
    public List<SpotCheckItemEntity> getCheckItem() {
        return checkItem;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public String getCheckType() {
        return checkType;
    }

    public String getLastProsecutor() {
        return lastProsecutor;
    }

    public List<MoldEntity> getMolds() {
        return molds;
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

    public void setError(boolean error) {
        isError = error;
    }

    public void setLastProsecutor(String lastProsecutor) {
        this.lastProsecutor = lastProsecutor;
    }

    public void setManual(boolean manual) {
        isManual = manual;
    }

    public void setMolds(List<MoldEntity> molds) {
        this.molds = molds;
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
     * One mold attached to the task; it implements Parcelable so it can be put into an Intent or
     * Bundle between screens.
     */
    public static class MoldEntity implements Parcelable {
        private String deviceName;
        private String moldId;
        private String moldName;
        private String moldPic;
        private String number;
        private String pointCheckId;

        /**
         * 是否已被选择了与其要合并的点检任务 ，默认为false
         */
        private transient boolean chosen;


        /**
         * No-arg constructor that lets Gson and plain code create an empty entity and fill it
         * through the setters.
         */
        public MoldEntity() {
        }

        /**
         * Parcel strings carry no names, so this reads them in exactly the order writeToParcel
         * writes them; reordering one side alone would shift every value into the wrong field.
         * chosen is not parcelled, so it comes back false.
         */
        protected MoldEntity(Parcel in) {
            moldName = in.readString();
            moldId = in.readString();
            pointCheckId = in.readString();
            number = in.readString();
            moldPic = in.readString();
            deviceName = in.readString();
        }

        /**
         * Android looks up this static CREATOR to rebuild entities from a Parcel; newArray
         * supplies typed arrays for parcelled lists.
         */
        public static final Creator<MoldEntity> CREATOR = new Creator<MoldEntity>() {
            @Override
            public MoldEntity createFromParcel(Parcel in) {
                return new MoldEntity(in);
            }

            @Override
            public MoldEntity[] newArray(int size) {
                return new MoldEntity[size];
            }
        };

        public String getDeviceName() {
            return deviceName;
        }

        public String getMoldId() {
            return moldId;
        }

        public String getMoldName() {
            return moldName;
        }

        public String getMoldPic() {
            return moldPic;
        }

        public String getNumber() {
            return number;
        }

        public String getPointCheckId() {
            return pointCheckId;
        }

        /**
         * chosen is transient and not written to the Parcel, so it lives only on this in-memory
         * instance.
         */
        public boolean isChosen() {
            return chosen;
        }

        public void setChosen(boolean chosen) {
            this.chosen = chosen;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setMoldId(String moldId) {
            this.moldId = moldId;
        }

        public void setMoldName(String moldName) {
            this.moldName = moldName;
        }

        public void setMoldPic(String moldPic) {
            this.moldPic = moldPic;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setPointCheckId(String pointCheckId) {
            this.pointCheckId = pointCheckId;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no field holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This write order (moldName, moldId, pointCheckId, number, moldPic, deviceName) is
            // the contract the Parcel constructor reads back.
            dest.writeString(moldName);
            dest.writeString(moldId);
            dest.writeString(pointCheckId);
            dest.writeString(number);
            dest.writeString(moldPic);
            dest.writeString(deviceName);
        }
    }
}
