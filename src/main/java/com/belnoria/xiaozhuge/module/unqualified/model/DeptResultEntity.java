/*
 * Describes one conclusion entry: ids and labels for its name and content, a remark, a required
 * marker, a choice type and a list of selectable ResultChooseEntity options. It is Parcelable, so
 * Android can carry it inside a Bundle or Intent. writeToParcel and the Parcel constructor must
 * handle the nine fields in the same order, with the options list eighth, and CREATOR rebuilds
 * instances from a parcel. Both check-info classes in this package hold it in their
 * otherConclusion lists.
 */
package com.belnoria.xiaozhuge.module.unqualified.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DeptResultEntity implements Parcelable {
    private String conclusionId;
    private String conclusionNameId;
    private String conclusionName;
    private String conclusionContentId;
    private String conclusionContent;
    private String remark;
    private String conclusionChooseValueType;
    /**
     * Held as a string, unlike the boolean isMust in UnqualifiedConclusionsChildEntity, so callers
     * decide which text means required.
     */
    private String isMust;

    /**
     * Declared as ArrayList, which is exactly what createTypedArrayList returns in the Parcel
     * constructor. CheckInfoEntity in UnqualifiedConclusionsDetailEntity keeps the same element
     * type as a plain List.
     */
    private ArrayList<UnqualifiedConclusionsDetailEntity.ResultChooseEntity> conclusionChooseValue;

    public ArrayList<UnqualifiedConclusionsDetailEntity.ResultChooseEntity> getConclusionChooseValue() {
        return conclusionChooseValue;
    }

    public String getConclusionChooseValueType() {
        return conclusionChooseValueType;
    }

    public String getConclusionContent() {
        return conclusionContent;
    }

    public String getConclusionContentId() {
        return conclusionContentId;
    }

    public String getConclusionId() {
        return conclusionId;
    }

    public String getConclusionName() {
        return conclusionName;
    }

    public String getConclusionNameId() {
        return conclusionNameId;
    }

    public String getIsMust() {
        return isMust;
    }

    public String getRemark() {
        return remark;
    }

    public void setConclusionChooseValue(ArrayList<UnqualifiedConclusionsDetailEntity.ResultChooseEntity> conclusionChooseValue) {
        this.conclusionChooseValue = conclusionChooseValue;
    }

    public void setConclusionChooseValueType(String conclusionChooseValueType) {
        this.conclusionChooseValueType = conclusionChooseValueType;
    }

    public void setConclusionContent(String conclusionContent) {
        this.conclusionContent = conclusionContent;
    }

    public void setConclusionContentId(String conclusionContentId) {
        this.conclusionContentId = conclusionContentId;
    }

    public void setConclusionId(String conclusionId) {
        this.conclusionId = conclusionId;
    }

    public void setConclusionName(String conclusionName) {
        this.conclusionName = conclusionName;
    }

    public void setConclusionNameId(String conclusionNameId) {
        this.conclusionNameId = conclusionNameId;
    }

    public void setIsMust(String isMust) {
        this.isMust = isMust;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * This is the only declared constructor, so the class has no no-argument constructor. It reads
     * fields in exactly the order writeToParcel writes them. Reordering one read without the
     * matching write would shift every later field onto the wrong variable.
     */
    protected DeptResultEntity(Parcel in) {
        conclusionId = in.readString();
        conclusionNameId = in.readString();
        conclusionName = in.readString();
        conclusionContentId = in.readString();
        conclusionContent = in.readString();
        remark = in.readString();
        conclusionChooseValueType = in.readString();
        // Each option is rebuilt through ResultChooseEntity.CREATOR, so the list must have been
        // written with writeTypedList. A list written as null comes back as null, not as an empty
        // list.
        conclusionChooseValue = in.createTypedArrayList(UnqualifiedConclusionsDetailEntity.ResultChooseEntity.CREATOR);
        isMust = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero states that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conclusionId);
        dest.writeString(conclusionNameId);
        dest.writeString(conclusionName);
        dest.writeString(conclusionContentId);
        dest.writeString(conclusionContent);
        dest.writeString(remark);
        dest.writeString(conclusionChooseValueType);
        // writeTypedList writes the size and then each element through its own writeToParcel. A
        // null list is recorded as such, and the reader gets null back.
        dest.writeTypedList(conclusionChooseValue);
        dest.writeString(isMust);
    }

    public static final Creator<DeptResultEntity> CREATOR = new Creator<DeptResultEntity>() {
        @Override
        public DeptResultEntity createFromParcel(Parcel in) {
            return new DeptResultEntity(in);
        }

        @Override
        public DeptResultEntity[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new DeptResultEntity[size];
        }
    };
}
