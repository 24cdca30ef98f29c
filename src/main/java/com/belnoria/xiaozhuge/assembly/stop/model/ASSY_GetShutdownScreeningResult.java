/*
 * Carries the screening settings for shutdown records: the flags isItNecessary and showDefault, a
 * duration with its time unit and judge symbol, and a list of selectable reasons. It implements
 * both Parcelable and Serializable, so the same object can travel through either mechanism.
 * writeToParcel and the Parcel constructor must handle fields in the same order. That order
 * differs from the declaration order, so a new field has to be added at the same position in both
 * methods. Reason follows the same pattern, and its CREATOR is what the outer constructor uses to
 * rebuild the list.
 */
package com.belnoria.xiaozhuge.assembly.stop.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class ASSY_GetShutdownScreeningResult implements Parcelable, Serializable {
    private static final long serialVersionUID = 6490782002407459500L;

    private String isItNecessary;
    private String judgeSymbol;
    private String showDefault;
    private String stopDuration;
    /**
     * Written with writeTypedList, so each element must be a Reason with a CREATOR.
     */
    private List<Reason> stopReasonList;
    private String timeUnit;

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
        // Zero means no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is showDefault, isItNecessary, the list, stopDuration, timeUnit,
        // judgeSymbol; the constructor below reads in exactly this order. Swapping any two lines
        // in only one place shifts every later value into the wrong field.
        dest.writeString(this.showDefault);
        dest.writeString(this.isItNecessary);
        // A null list is written as a length of -1 and read back as null, so null survives the
        // round trip.
        dest.writeTypedList(this.stopReasonList);
        dest.writeString(this.stopDuration);
        dest.writeString(this.timeUnit);
        dest.writeString(this.judgeSymbol);
    }

    /**
     * Needed alongside the Parcel constructor, because declaring that constructor removes the
     * implicit no-argument one.
     */
    public ASSY_GetShutdownScreeningResult() {
    }

    protected ASSY_GetShutdownScreeningResult(Parcel in) {
        this.showDefault = in.readString();
        this.isItNecessary = in.readString();
        // Uses Reason.CREATOR to rebuild each element, so Reason's own read and write order must
        // also match.
        this.stopReasonList = in.createTypedArrayList(Reason.CREATOR);
        this.stopDuration = in.readString();
        this.timeUnit = in.readString();
        this.judgeSymbol = in.readString();
    }

    /**
     * Parcelable requires this public static CREATOR field to recreate instances; createFromParcel
     * delegates to the protected constructor.
     */
    public static final Parcelable.Creator<ASSY_GetShutdownScreeningResult> CREATOR = new Parcelable.Creator<ASSY_GetShutdownScreeningResult>() {
        @Override
        public ASSY_GetShutdownScreeningResult createFromParcel(Parcel source) {
            return new ASSY_GetShutdownScreeningResult(source);
        }

        @Override
        public ASSY_GetShutdownScreeningResult[] newArray(int size) {
            return new ASSY_GetShutdownScreeningResult[size];
        }
    };

    /**
     * Static nested class, so it can be created and parcelled on its own, with its own
     * serialVersionUID.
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

        /**
         * Kept explicit because the Parcel constructor would otherwise hide the default one.
         */
        public Reason() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The id is written before the name; the Parcel constructor reads in the same order.
            dest.writeString(this.stopReasonId);
            dest.writeString(this.stopReasonName);
        }

        protected Reason(Parcel in) {
            this.stopReasonId = in.readString();
            this.stopReasonName = in.readString();
        }

        /**
         * Also consumed by the outer constructor through createTypedArrayList.
         */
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
