/*
 * Holds one spot-check item with its conclusion settings and the option list a user picks from,
 * and moves it between Android components as a Parcel. The Parcel constructor and writeToParcel
 * form one pair that must read and write the same fields in the same order, because Parcel data
 * carries no field names. Only fields written there survive a Parcel round trip, so relativeBtnId
 * and isError come back as 0 and false. The nested OptListConclusionEntity carries each option and
 * exposes it through the DropdownItem accessors.
 */
package com.belnoria.xiaozhuge.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

public class SpotCheckItemEntity implements Parcelable {
    private String conclusionUnit;
    private String itemNum;
    private String itemId;
    private String conclusionName;
    private boolean hasChild;
    private String checkContent;
    private String conclusionId;
    /**
     * checkedChildQty and allChildQty are strings, so any sum or comparison on them must parse
     * them first.
     */
    private String checkedChildQty;
    private String conclusionType;
    private String allChildQty;
    private boolean mustInput;
    /**
     * May be null; a null list stays null across a Parcel, because writeTypedList writes -1 for it
     * and createTypedArrayList returns null on reading -1.
     */
    private List<OptListConclusionEntity> optListConclusion;

    /**
     * These flags arrive as strings and are exposed only as booleans; just the exact text "1"
     * counts as true, so null, "0" or "true" all read as false.
     */
    private String isRequirePic;
    private String isPics;

    /**
     * transient keeps it out of Java serialization and Gson's default output, and writeToParcel
     * skips it too, so it resets to 0 after unmarshalling and must be set again.
     */
    private transient int relativeBtnId;

    /**
     * Not transient, but writeToParcel does not write it, so a restored item starts with isError
     * false.
     */
    private boolean isError;

    /**
     * Parcelable requires this public static CREATOR; Android finds it by name to rebuild single
     * items and arrays of them.
     */
    public static final Creator<SpotCheckItemEntity> CREATOR = new Creator<SpotCheckItemEntity>() {
        @Override
        public SpotCheckItemEntity createFromParcel(Parcel in) {
            return new SpotCheckItemEntity(in);
        }

        @Override
        public SpotCheckItemEntity[] newArray(int size) {
            return new SpotCheckItemEntity[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; each boolean comes back from
     * one byte, where any non-zero value means true.
     */
    protected SpotCheckItemEntity(Parcel in) {
        conclusionUnit = in.readString();
        itemNum = in.readString();
        itemId = in.readString();
        conclusionName = in.readString();
        hasChild = in.readByte() != 0;
        checkContent = in.readString();
        conclusionId = in.readString();
        checkedChildQty = in.readString();
        conclusionType = in.readString();
        allChildQty = in.readString();
        mustInput = in.readByte() != 0;
        // Uses the nested class's CREATOR, so each option is rebuilt with only its name and id.
        optListConclusion = in.createTypedArrayList(OptListConclusionEntity.CREATOR);
        isRequirePic = in.readString();
        isPics = in.readString();
    }

    /**
     * No-argument constructor for JSON libraries and callers that fill fields through setters;
     * every field starts null, false or 0.
     */
    public SpotCheckItemEntity() {
    }

    public String getAllChildQty() {
        return allChildQty;
    }

    public void setAllChildQty(String allChildQty) {
        this.allChildQty = allChildQty;
    }

    public String getCheckContent() {
        return checkContent;
    }

    public void setCheckContent(String checkContent) {
        this.checkContent = checkContent;
    }

    public String getCheckedChildQty() {
        return checkedChildQty;
    }

    public void setCheckedChildQty(String checkedChildQty) {
        this.checkedChildQty = checkedChildQty;
    }

    public String getConclusionId() {
        return conclusionId;
    }

    public void setConclusionId(String conclusionId) {
        this.conclusionId = conclusionId;
    }

    public String getConclusionName() {
        return conclusionName;
    }

    public void setConclusionName(String conclusionName) {
        this.conclusionName = conclusionName;
    }

    public String getConclusionType() {
        return conclusionType;
    }

    public void setConclusionType(String conclusionType) {
        this.conclusionType = conclusionType;
    }

    public String getConclusionUnit() {
        return conclusionUnit;
    }

    public void setConclusionUnit(String conclusionUnit) {
        this.conclusionUnit = conclusionUnit;
    }

    public boolean getHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemNum() {
        return itemNum;
    }

    public void setItemNum(String itemNum) {
        this.itemNum = itemNum;
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    public List<OptListConclusionEntity> getOptListConclusion() {
        return optListConclusion;
    }

    public void setOptListConclusion(List<OptListConclusionEntity> optListConclusion) {
        this.optListConclusion = optListConclusion;
    }

    /**
     * The literal comes first in "1".equals, so a null isRequirePic gives false instead of a
     * NullPointerException.
     */
    public boolean isRequirePic() {
        return "1".equals(isRequirePic);
    }

    /**
     * Same rule as isRequirePic, applied to isPics: "1" gives true, "0" or null gives false.
     */
    public boolean isPicUploaded() {
        return "1".equals(isPics);
    }

    public int getRelativeBtnId() {
        return relativeBtnId;
    }

    public void setRelativeBtnId(int relativeBtnId) {
        this.relativeBtnId = relativeBtnId;
    }

    public boolean isError() {
        return isError;
    }

    public void setError(boolean error) {
        isError = error;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Booleans go out as one byte, 1 or 0, matched by the != 0 test on read; the option list goes
     * through writeTypedList, so each element uses its own writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(conclusionUnit);
        parcel.writeString(itemNum);
        parcel.writeString(itemId);
        parcel.writeString(conclusionName);
        parcel.writeByte((byte) (hasChild ? 1 : 0));
        parcel.writeString(checkContent);
        parcel.writeString(conclusionId);
        parcel.writeString(checkedChildQty);
        parcel.writeString(conclusionType);
        parcel.writeString(allChildQty);
        parcel.writeByte((byte) (mustInput ? 1 : 0));
        parcel.writeTypedList(optListConclusion);
        parcel.writeString(isRequirePic);
        parcel.writeString(isPics);
    }

    // 结论类型常量注解类
    @Target({ElementType.PARAMETER, ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConclusionType {
        // 选择结论
        String CHOOSE = "0";

        // 输入结论
        String INPUT_TEXT = "1";
        // The codes are strings, so checks against them must use equals rather than ==.
        String INPUT_FLOAT = "2";
        String INPUT_INT = "3";

        // 固定选择结论
        String CHOOSE_FIXED = "4";
    }

    /**
     * One selectable conclusion option; it keeps its own name and id and returns them through the
     * DropdownItem overrides, so a picker showing it displays conclusionName and reports
     * conclusionId.
     */
    public static class OptListConclusionEntity extends DropdownItem implements Parcelable {
        private String conclusionName;
        private String conclusionId;

        public static final Creator<OptListConclusionEntity> CREATOR = new Creator<OptListConclusionEntity>() {
            @Override
            public OptListConclusionEntity createFromParcel(Parcel in) {
                return new OptListConclusionEntity(in);
            }

            @Override
            public OptListConclusionEntity[] newArray(int size) {
                return new OptListConclusionEntity[size];
            }
        };

        /**
         * Field order matches writeToParcel below: name first, then id.
         */
        protected OptListConclusionEntity(Parcel in) {
            conclusionName = in.readString();
            conclusionId = in.readString();
        }

        public OptListConclusionEntity() {
        }

        public String getConclusionId() {
            return conclusionId;
        }

        public void setConclusionId(String conclusionId) {
            this.conclusionId = conclusionId;
        }

        public String getConclusionName() {
            return conclusionName;
        }

        public void setConclusionName(String conclusionName) {
            this.conclusionName = conclusionName;
        }

        /**
         * getId, getName and getPickerViewText all read the two local fields, so a setter call
         * changes what they return at once.
         */
        @Override
        public String getId() {
            return conclusionId;
        }

        @Override
        public String getName() {
            return conclusionName;
        }

        @Override
        public String getPickerViewText() {
            return conclusionName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes only the two fields of this class; no state from DropdownItem goes into the
         * Parcel.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(conclusionName);
            parcel.writeString(conclusionId);
        }
    }

    @Override
    public String toString() {
        // Prints only conclusionName and conclusionType, e.g.
        // SpotCheckItemEntity{conclusionName='OK', conclusionType='0'}; all other fields are left
        // out.
        return "SpotCheckItemEntity{" +
                "conclusionName='" + conclusionName + '\'' +
                ", conclusionType='" + conclusionType + '\'' +
                '}';
    }
}
