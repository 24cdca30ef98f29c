/*
 * Carries one selectable stop reason: its id, its display text and an in-memory chosen flag, and
 * it can travel either as a Parcelable or as a Serializable. Neither path keeps chosen, because it
 * is transient and writeToParcel leaves it out, so a restored copy always starts unchosen.
 */
package com.belnoria.xiaozhuge.assembly.stop.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ASSY_StopReasonResult implements Parcelable, Serializable {
    private static final long serialVersionUID = 8567705475568596295L;
    private String stopReasonId;
    private String stopReason;
    private transient boolean chosen;

    public ASSY_StopReasonResult() {

    }

    /**
     * Takes the reason text first and the id second, the reverse of the field order, so swapped
     * arguments land in the wrong fields without any error.
     */
    public ASSY_StopReasonResult(String stopReason, String stopReasonId, boolean chosen) {
        this.stopReasonId = stopReasonId;
        this.stopReason = stopReason;
        this.chosen = chosen;
    }

    public String getStopReason() {
        return stopReason;
    }

    public String getStopReasonId() {
        return stopReasonId;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public void setStopReason(String stopReason) {
        this.stopReason = stopReason;
    }

    public void setStopReasonId(String stopReasonId) {
        this.stopReasonId = stopReasonId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written before the text; the Parcel constructor must read in this same order
        // or the two values swap.
        dest.writeString(this.stopReasonId);
        dest.writeString(this.stopReason);
    }

    protected ASSY_StopReasonResult(Parcel in) {
        this.stopReasonId = in.readString();
        this.stopReason = in.readString();
    }

    public static final Creator<ASSY_StopReasonResult> CREATOR = new Creator<ASSY_StopReasonResult>() {
        @Override
        public ASSY_StopReasonResult createFromParcel(Parcel source) {
            return new ASSY_StopReasonResult(source);
        }

        @Override
        public ASSY_StopReasonResult[] newArray(int size) {
            return new ASSY_StopReasonResult[size];
        }
    };
}
