/*
 * Describes one inspection item on an incoming check. It records how its conclusion is entered
 * (see ConclusionType), its bounds or standard value, its choosable conclusions, child counts, and
 * whether a photo is required or already taken. It also keeps two UI-side values: an error flag
 * and a linked button id. Items move between Android components as Parcels through writeToParcel,
 * the protected Parcel constructor and CREATOR, which all share one field order. The error flag
 * and button id are never written to the Parcel, so a rebuilt item always holds false and 0 for
 * them.
 */
package com.belnoria.xiaozhuge.module.incomingcheck.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

public class IncomingCheckItemEntity implements Parcelable {

    /**
     * 单位
     */
    private String conclusionUnit;

    /**
     * item的序号
     */
    private String itemNum;

    /**
     * 检验子项ID
     **/
    private String itemId;

    /**
     * 检验子项名称
     */
    private String conclusionName;
    /**
     * 是否含有子项
     */
    private boolean hasChild;
    /**
     * 检验内容
     */
    private String checkContent;

    /**
     * 检验项ID
     */
    private String conclusionId;
    /**
     * Child counts are kept as strings, not numbers, so callers must parse them before comparing.
     */
    private String checkedChildQty;
    /**
     * 检验结论类型,取值见 {@link ConclusionType}
     */
    private String conclusionType;
    private String allChildQty;
    /**
     * 是否为必填项
     */
    private boolean mustInput;

    /**
     * 标准值上限
     **/
    private Double upValues;
    /**
     * 标准值下限
     */
    private Double lowerValues;
    /**
     * 标准值
     **/
    private String standardValues;
    /**
     * Null until set; each element is parceled through OptListConclusionEntity's own
     * writeToParcel.
     */
    private List<OptListConclusionEntity> optListConclusion;
    /**
     * 是否提示该项为异常
     */
    private boolean isError;
    /**
     * 该选项对应button的id
     */
    private transient int relativeBtnId;

    /**
     * 是否需要拍照
     **/
    private String isRequirePic;
    /**
     * 是否已经拍照
     **/
    private String isPics;

    public String getAllChildQty() {
        return allChildQty;
    }

    public String getCheckContent() {
        return checkContent;
    }

    public String getCheckedChildQty() {
        return checkedChildQty;
    }

    public String getConclusionId() {
        return conclusionId;
    }

    public String getConclusionName() {
        return conclusionName;
    }

    public String getConclusionType() {
        return conclusionType;
    }

    public String getConclusionUnit() {
        return conclusionUnit;
    }

    public boolean getHasChild() {
        return hasChild;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemNum() {
        return itemNum;
    }

    /**
     * A boxed Double that can be null when no value was set, so callers must check before
     * unboxing.
     */
    public Double getLowerValues() {
        return lowerValues;
    }

    public List<OptListConclusionEntity> getOptListConclusion() {
        return optListConclusion;
    }

    public int getRelativeBtnId() {
        return relativeBtnId;
    }

    public String getStandardValues() {
        return standardValues;
    }

    public Double getUpValues() {
        return upValues;
    }

    public boolean isError() {
        return isError;
    }

    public boolean isMustInput() {
        return mustInput;
    }

    /**
     * 是否需要拍照
     **/
    public boolean isRequirePic() {
        // Only the exact string "1" counts as true; null, "0" or any other text gives false. The
        // raw field has no setter and is assigned here only by the Parcel constructor.
        return "1".equals(isRequirePic);
    }

    /**
     * 是否已经拍照
     **/
    public boolean isPicUploaded() {
        // Same rule: true only for the exact string "1", and only the Parcel constructor assigns
        // the field in this class.
        return "1".equals(isPics);
    }

    public void setAllChildQty(String allChildQty) {
        this.allChildQty = allChildQty;
    }

    public void setCheckContent(String checkContent) {
        this.checkContent = checkContent;
    }

    public void setCheckedChildQty(String checkedChildQty) {
        this.checkedChildQty = checkedChildQty;
    }

    public void setConclusionId(String conclusionId) {
        this.conclusionId = conclusionId;
    }

    public void setConclusionName(String conclusionName) {
        this.conclusionName = conclusionName;
    }

    public void setConclusionType(String conclusionType) {
        this.conclusionType = conclusionType;
    }

    public void setConclusionUnit(String conclusionUnit) {
        this.conclusionUnit = conclusionUnit;
    }

    public void setError(boolean error) {
        isError = error;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemNum(String itemNum) {
        this.itemNum = itemNum;
    }

    public void setLowerValues(Double lowerValues) {
        this.lowerValues = lowerValues;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    public void setOptListConclusion(List<OptListConclusionEntity> optListConclusion) {
        this.optListConclusion = optListConclusion;
    }

    /**
     * This id is not written to the Parcel, so it resets to 0 whenever an item is rebuilt from
     * one.
     */
    public void setRelativeBtnId(int relativeBtnId) {
        this.relativeBtnId = relativeBtnId;
    }

    public void setStandardValues(String standardValues) {
        this.standardValues = standardValues;
    }

    public void setUpValues(Double upValues) {
        this.upValues = upValues;
    }

    @Override
    public String toString() {
        // Reports only conclusionName and conclusionType; every other field is left out of the
        // text.
        return "IncomingCheckItemEntity{" +
                "conclusionName='" + conclusionName + '\'' +
                ", conclusionType='" + conclusionType + '\'' +
                '}';
    }

    /**
     * A selectable conclusion that extends DropdownItem, so picker code can list it. Its picker
     * text and name map to conclusionName, and its id maps to conclusionId.
     */
    public static class OptListConclusionEntity extends DropdownItem implements Parcelable {


        /**
         * bgType : hex
         * conclusionId : 070ad064-56f6-4425-96b6-9165852c96ef
         * conclusionName : A
         * typeValue : #ff0000
         */

        // 背景类型,有hex代表这是十六进制的颜色值
        public static final String BG_TYPE_HEX = "hex";
        /**
         * Version id used if this class is Java-serialized.
         */
        private static final long serialVersionUID = -59095883985751133L;
        private String bgType;
        private String conclusionId;
        private String conclusionName;
        private String typeValue;

        public String getBgType() {
            return bgType;
        }

        public String getConclusionId() {
            return conclusionId;
        }

        public String getConclusionName() {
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
        public String getPickerViewText() {
            return conclusionName;
        }

        /**
         * Returns conclusionId, so two entries sharing a conclusionId look identical to any code
         * that matches by id.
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
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes only these four fields in this order, and the Parcel constructor reads them
            // back in the same order.
            dest.writeString(this.conclusionName);
            dest.writeString(this.conclusionId);
            dest.writeString(this.bgType);
            dest.writeString(this.typeValue);
        }

        /**
         * Public no-argument constructor for building entries field by field.
         */
        public OptListConclusionEntity() {
        }

        protected OptListConclusionEntity(Parcel in) {
            this.conclusionName = in.readString();
            this.conclusionId = in.readString();
            this.bgType = in.readString();
            this.typeValue = in.readString();
        }

        /**
         * Rebuilds entries through the protected constructor; the outer class uses it with
         * createTypedArrayList when an item is unparceled.
         */
        public static final Creator<OptListConclusionEntity> CREATOR = new Creator<OptListConclusionEntity>() {
            @Override
            public OptListConclusionEntity createFromParcel(Parcel source) {
                return new OptListConclusionEntity(source);
            }

            @Override
            public OptListConclusionEntity[] newArray(int size) {
                return new OptListConclusionEntity[size];
            }
        };
    }

    /**
     * String codes "0" to "4" for conclusionType values, so callers compare them with equals.
     * SOURCE retention means only the constants remain after compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.METHOD})
    public @interface ConclusionType {
        /**
         * 选择
         **/
        String CHOOSE = "0";
        /**
         * 录入
         **/
        String INPUT_TEXT = "1";
        /**
         * 录入
         **/
        String INPUT_FLOAT = "2";
        /**
         * 录入
         **/
        String INPUT_INT = "3";
        /*录入大类*/
        String CHOOSE_FIXED = "4";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seventeen values go out in a fixed order that the Parcel constructor mirrors, so a new
        // field must be added at the same position in both.
        dest.writeString(this.conclusionUnit);
        dest.writeString(this.itemNum);
        dest.writeString(this.itemId);
        dest.writeString(this.conclusionName);
        // Booleans are written as one byte each, 1 for true and 0 for false.
        dest.writeByte(this.hasChild ? (byte) 1 : (byte) 0);
        dest.writeString(this.checkContent);
        dest.writeString(this.conclusionId);
        dest.writeString(this.checkedChildQty);
        dest.writeString(this.conclusionType);
        dest.writeString(this.allChildQty);
        dest.writeByte(this.mustInput ? (byte) 1 : (byte) 0);
        // writeValue tags the value's type and also accepts null, so a missing bound comes back
        // null instead of failing.
        dest.writeValue(this.upValues);
        dest.writeValue(this.lowerValues);
        dest.writeString(this.standardValues);
        // A null list is written as a -1 length marker and comes back null from
        // createTypedArrayList.
        dest.writeTypedList(this.optListConclusion);
        dest.writeString(this.isRequirePic);
        dest.writeString(this.isPics);
    }

    /**
     * Public no-argument constructor for building items field by field.
     */
    public IncomingCheckItemEntity() {
    }

    protected IncomingCheckItemEntity(Parcel in) {
        this.conclusionUnit = in.readString();
        this.itemNum = in.readString();
        this.itemId = in.readString();
        this.conclusionName = in.readString();
        this.hasChild = in.readByte() != 0;
        this.checkContent = in.readString();
        this.conclusionId = in.readString();
        this.checkedChildQty = in.readString();
        this.conclusionType = in.readString();
        this.allChildQty = in.readString();
        this.mustInput = in.readByte() != 0;
        // Cast back to Double; a null written by writeValue reads back as null.
        this.upValues = (Double) in.readValue(Double.class.getClassLoader());
        this.lowerValues = (Double) in.readValue(Double.class.getClassLoader());
        this.standardValues = in.readString();
        // Rebuilds each element with OptListConclusionEntity.CREATOR, matching the writeTypedList
        // call above.
        this.optListConclusion = in.createTypedArrayList(OptListConclusionEntity.CREATOR);
        this.isRequirePic = in.readString();
        // isError and relativeBtnId are not read here, so they keep their defaults of false and 0.
        this.isPics = in.readString();
    }

    /**
     * createFromParcel delegates to the protected constructor, and newArray allocates an empty
     * array of the requested size.
     */
    public static final Creator<IncomingCheckItemEntity> CREATOR = new Creator<IncomingCheckItemEntity>() {
        @Override
        public IncomingCheckItemEntity createFromParcel(Parcel source) {
            return new IncomingCheckItemEntity(source);
        }

        @Override
        public IncomingCheckItemEntity[] newArray(int size) {
            return new IncomingCheckItemEntity[size];
        }
    };
}
