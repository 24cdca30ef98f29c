// Stand-in for Huawei Scan Kit's HmsScan: one code read (its text, format and corner points).
package com.huawei.hms.ml.scan;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class HmsScan extends HmsScanBase implements Parcelable {

    public final String originalValue;
    public final int scanTypeForm;
    public final String showResult;
    public final int scanType;
    public final byte[] originalBytes;
    public final Point[] cornerPoints;
    public final Bundle details;

    public HmsScan(String originalValue, int scanTypeForm, String showResult, int scanType,
                   byte[] originalBytes, Point[] cornerPoints, Bundle details) {
        this.originalValue = originalValue;
        this.scanTypeForm = scanTypeForm;
        this.showResult = showResult;
        this.scanType = scanType;
        this.originalBytes = originalBytes;
        this.cornerPoints = cornerPoints;
        this.details = details;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalValue);
        dest.writeInt(scanTypeForm);
        dest.writeString(showResult);
        dest.writeInt(scanType);
        dest.writeByteArray(originalBytes);
        dest.writeTypedArray(cornerPoints, flags);
        dest.writeBundle(details);
    }

    public static final Creator<HmsScan> CREATOR = new Creator<HmsScan>() {
        @Override
        public HmsScan createFromParcel(Parcel in) {
            return new HmsScan(in.readString(), in.readInt(), in.readString(), in.readInt(),
                    in.createByteArray(), in.createTypedArray(Point.CREATOR), in.readBundle(HmsScan.class.getClassLoader()));
        }

        @Override
        public HmsScan[] newArray(int size) {
            return new HmsScan[size];
        }
    };
}
