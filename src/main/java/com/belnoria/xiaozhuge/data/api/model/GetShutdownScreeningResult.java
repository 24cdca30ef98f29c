/*
 * Carries the settings for choosing a stop reason: a default-selection flag, a necessity flag, a
 * default duration with its unit, a judge symbol, and a list of Reason entries. The class and its
 * nested Reason both support Android Parcel and Java serialization. Parcel data is positional, so
 * each writeToParcel must write fields in the order its Parcel constructor reads them. The outer
 * class writes its Reason list as a typed list, and each element is rebuilt through
 * Reason.CREATOR.
 */
package com.belnoria.xiaozhuge.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 停止原因实体类
 */
public class GetShutdownScreeningResult implements Parcelable, Serializable {

    private static final long serialVersionUID = 6490782002407459500L;
    /**
     * 是否默认选中
     */
    private String showDefault;

    /**
     * 必要性
     */
    private String isItNecessary;

    /**
     * 停机原因
     */
    private List<Reason> stopReasonList;

    /**
     * 默认停机时长
     */
    private String stopDuration;

    /**
     * 时间单位
     */
    private String timeUnit;

    /**
     * 判断选项
     */
    private String judgeSymbol;

    /**
     * Declaring the Parcel constructor removes the implicit default one, so this keeps plain and
     * reflective no-argument creation available.
     */
    public GetShutdownScreeningResult() {
    }

    public String getIsItNecessary() {
        return isItNecessary;
    }

    public String getJudgeSymbol() {
        return judgeSymbol;
    }

    public String getShowDefault() {
        return showDefault;
    }

    public String getStopDuration() {
        return stopDuration;
    }

    public List<Reason> getStopReasonList() {
        return stopReasonList;
    }

    public String getTimeUnit() {
        return timeUnit;
    }

    public void setIsItNecessary(String isItNecessary) {
        this.isItNecessary = isItNecessary;
    }

    public void setJudgeSymbol(String judgeSymbol) {
        this.judgeSymbol = judgeSymbol;
    }

    public void setShowDefault(String showDefault) {
        this.showDefault = showDefault;
    }

    public void setStopDuration(String stopDuration) {
        this.stopDuration = stopDuration;
    }

    public void setStopReasonList(List<Reason> stopReasonList) {
        this.stopReasonList = stopReasonList;
    }

    public void setTimeUnit(String timeUnit) {
        this.timeUnit = timeUnit;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no fields hold file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.showDefault);
        dest.writeString(this.isItNecessary);
        // A null list is written as a -1 count, which createTypedArrayList reads back as null, so
        // null survives the round trip.
        dest.writeTypedList(this.stopReasonList);
        dest.writeString(this.stopDuration);
        dest.writeString(this.timeUnit);
        dest.writeString(this.judgeSymbol);
    }

    /**
     * Reads fields in the order writeToParcel wrote them; a mismatch would shift every following
     * field.
     */
    protected GetShutdownScreeningResult(Parcel in) {
        this.showDefault = in.readString();
        this.isItNecessary = in.readString();
        // Each element is rebuilt by Reason.CREATOR, and the result is a new ArrayList.
        this.stopReasonList = in.createTypedArrayList(Reason.CREATOR);
        this.stopDuration = in.readString();
        this.timeUnit = in.readString();
        this.judgeSymbol = in.readString();
    }

    /**
     * The platform uses this to rebuild instances from a Parcel and to allocate typed arrays of
     * them.
     */
    public static final Parcelable.Creator<GetShutdownScreeningResult> CREATOR = new Parcelable.Creator<GetShutdownScreeningResult>() {
        @Override
        public GetShutdownScreeningResult createFromParcel(Parcel source) {
            return new GetShutdownScreeningResult(source);
        }

        @Override
        public GetShutdownScreeningResult[] newArray(int size) {
            return new GetShutdownScreeningResult[size];
        }
    };

    /**
     * One selectable stop reason: an id and a display name, passed through Parcel the same
     * positional way.
     */
    public static class Reason implements Parcelable, Serializable {

        private static final long serialVersionUID = -8646780854137354337L;
        /**
         * 停机原因单ID
         */
        private String stopReasonId;

        /**
         * 停机原因单名称
         */
        private String stopReasonName;

        public Reason() {
        }

        public String getStopReasonId() {
            return stopReasonId;
        }

        public String getStopReasonName() {
            return stopReasonName;
        }

        public void setStopReasonId(String stopReasonId) {
            this.stopReasonId = stopReasonId;
        }

        public void setStopReasonName(String stopReasonName) {
            this.stopReasonName = stopReasonName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the id before the name; the Parcel constructor below must read them in that
            // order.
            dest.writeString(this.stopReasonId);
            dest.writeString(this.stopReasonName);
        }

        protected Reason(Parcel in) {
            this.stopReasonId = in.readString();
            this.stopReasonName = in.readString();
        }

        public static final Parcelable.Creator<Reason> CREATOR = new Parcelable.Creator<Reason>() {
            @Override
            public Reason createFromParcel(Parcel source) {
                return new Reason(source);
            }

            @Override
            public Reason[] newArray(int size) {
                return new Reason[size];
            }
        };
    }
}
