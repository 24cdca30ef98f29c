/*
 * Represents one selectable choice of a conclusion, with id, background type, type value and
 * display name. It can be shown by a picker through PickerData and passed in a Parcel.
 * ConclusionItemEntity keeps a list of these and reads and writes them through CREATOR.
 */
package com.belnoria.xiaozhuge.module.testmold.model;

import android.os.Parcel;
import android.os.Parcelable;

import picker.PickerData;

public class OptionalConclusionEntity implements PickerData, Parcelable {
    public static final Parcelable.Creator<OptionalConclusionEntity> CREATOR = new Parcelable.Creator<OptionalConclusionEntity>() {
        @Override
        public OptionalConclusionEntity createFromParcel(Parcel source) {
            return new OptionalConclusionEntity(source);
        }

        @Override
        public OptionalConclusionEntity[] newArray(int size) {
            return new OptionalConclusionEntity[size];
        }
    };
    private String conclusionId;
    private String bgType;
    private String typeValue;
    private String conclusionName;

    /**
     * Order must match writeToParcel: conclusionId, bgType, typeValue, then conclusionName.
     */
    protected OptionalConclusionEntity(Parcel in) {
        conclusionId = in.readString();
        bgType = in.readString();
        typeValue = in.readString();
        conclusionName = in.readString();
    }

    public OptionalConclusionEntity() {
    }

    public String getBgType() {
        return bgType;
    }

    public String getConclusionId() {
        return conclusionId;
    }

    public String getConclusionName() {
        return conclusionName;
    }

    /**
     * The picker shows conclusionName, the same value that
     * ConclusionItemEntity.swapChooseConclusionType joins and measures.
     */
    @Override
    public String getPickerViewText() {
        return conclusionName;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public void setBgType(String bgType) {
        this.bgType = bgType;
    }

    public void setConclusionId(String conclusionId) {
        this.conclusionId = conclusionId;
    }

    public void setConclusionName(String conclusionName) {
        this.conclusionName = conclusionName;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this order in step with the Parcel constructor, or fields come back swapped without any
     * error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conclusionId);
        dest.writeString(bgType);
        dest.writeString(typeValue);
        dest.writeString(conclusionName);
    }
}
