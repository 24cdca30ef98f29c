/*
 * A selectable stop reason, made of an id and a display text plus a selection flag, that can
 * travel through both Parcel and Java serialization. The flag survives neither path. It is
 * transient for serialization and is left out of writeToParcel, so a copy made either way comes
 * back with chosen set to false.
 */
package com.belnoria.xiaozhuge.module.stop.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class StopReasonResult implements Parcelable, Serializable {

    private static final long serialVersionUID = 8567705475568596295L;

    private String stopReasonId;
    private String stopReason;


    /**
     * Only for UI state. Because it is neither serialized nor parcelled, callers must set it again
     * after restoring an instance.
     */
    private transient boolean chosen;

    /**
     * The argument order is reason text first and id second, the reverse of the field order, so
     * swapping the two strings compiles without error.
     */
    public StopReasonResult(String stopReason, String id, boolean chosen) {
        this.stopReasonId = id;
        this.stopReason = stopReason;
        this.chosen = chosen;
    }

    public String getStopReasonId() {
        return stopReasonId;
    }

    public String getStopReason() {
        return stopReason;
    }

    public void setStopReasonId(String stopReasonId) {
        this.stopReasonId = stopReasonId;
    }

    public void setStopReason(String stopReason) {
        this.stopReason = stopReason;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public StopReasonResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (id, then reason) must match the read order in the Parcel constructor.
        // Adding a field means changing both places in the same order.
        dest.writeString(this.stopReasonId);
        dest.writeString(this.stopReason);
    }

    protected StopReasonResult(Parcel in) {
        this.stopReasonId = in.readString();
        this.stopReason = in.readString();
    }

    public static final Parcelable.Creator<StopReasonResult> CREATOR = new Parcelable.Creator<StopReasonResult>() {
        @Override
        public StopReasonResult createFromParcel(Parcel source) {
            return new StopReasonResult(source);
        }

        @Override
        public StopReasonResult[] newArray(int size) {
            return new StopReasonResult[size];
        }
    };
}
