/*
 * Holds a machine's timed-stop settings: whether a stop is needed, whether to show the default
 * settings, a duration with its time unit, and the list of allowed stop reasons. It is both
 * Serializable and Parcelable, so it can be passed through Java serialization or through a Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in one fixed order. The nested
 * Reason class follows the same rule for its two fields when the list is written.
 */
package com.belnoria.xiaozhuge.module.stop.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * {"isItNecessary":"0","showDefault":"0","stopDuration":"300","stopReasonList":[],"timeUnit":"0"}
 * 是否定时停机对外暴露的接口
 */
public class GetShutdownScreeningResult implements Parcelable, Serializable {
    private static final long serialVersionUID = 6490782002407459500L;

    private String isItNecessary;//是否需要停机-0不用，1需要,2按原因停机(0)
    private String showDefault;//是否展示默认停机设置 -0否，1是
    private List<Reason> stopReasonList;//停机原因
    /**
     * Kept as text and read together with timeUnit; for example, stopDuration "300" with timeUnit
     * "1" means 300 minutes under the unit codes below.
     */
    private String stopDuration;//数值
    private String timeUnit;  //秒-0，分-1，时-2
    private String judgeSymbol;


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

    /**
     * Reason is Parcelable so the list can go through writeTypedList and createTypedArrayList, and
     * Serializable so the outer Serializable object can contain it.
     */
    public static class Reason implements Parcelable, Serializable {
        private static final long serialVersionUID = -8646780854137354337L;

        private String stopReasonId;
        private String stopReasonName;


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
            // Writes the id, then the name; the Parcel constructor below reads them in this order,
            // so both must change together.
            dest.writeString(this.stopReasonId);
            dest.writeString(this.stopReasonName);
        }

        public Reason() {
        }

        protected Reason(Parcel in) {
            this.stopReasonId = in.readString();
            this.stopReasonName = in.readString();
        }

        /**
         * Parcelable needs a public static CREATOR; the outer class passes it to
         * createTypedArrayList to rebuild each list element.
         */
        public static final Creator<Reason> CREATOR = new Creator<Reason>() {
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


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the field declaration order (showDefault before
        // isItNecessary). It only has to match the Parcel constructor read for read; otherwise
        // values land in the wrong fields.
        dest.writeString(this.showDefault);
        dest.writeString(this.isItNecessary);
        // Writes a count, then each element through Reason.writeToParcel. A null list is written
        // as -1 and comes back null from createTypedArrayList, while an empty list comes back
        // empty.
        dest.writeTypedList(this.stopReasonList);
        dest.writeString(this.stopDuration);
        dest.writeString(this.timeUnit);
        dest.writeString(this.judgeSymbol);
    }

    /**
     * Leaves every field null; the Parcel constructor is the only other way an instance is built
     * here.
     */
    public GetShutdownScreeningResult() {
    }

    protected GetShutdownScreeningResult(Parcel in) {
        this.showDefault = in.readString();
        this.isItNecessary = in.readString();
        this.stopReasonList = in.createTypedArrayList(Reason.CREATOR);
        this.stopDuration = in.readString();
        this.timeUnit = in.readString();
        this.judgeSymbol = in.readString();
    }

    /**
     * Android finds this field by name to rebuild instances from a Parcel; newArray only allocates
     * an array of nulls.
     */
    public static final Creator<GetShutdownScreeningResult> CREATOR = new Creator<GetShutdownScreeningResult>() {
        @Override
        public GetShutdownScreeningResult createFromParcel(Parcel source) {
            return new GetShutdownScreeningResult(source);
        }

        @Override
        public GetShutdownScreeningResult[] newArray(int size) {
            return new GetShutdownScreeningResult[size];
        }
    };
}
