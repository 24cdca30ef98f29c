/*
 * Holds one quality-inspection check item as delivered by the server, along with its list of
 * selectable conclusion options, and carries both between Android components through Parcel. Gson
 * fills the fields by name, with a few remapped JSON keys, while writeToParcel and the Parcel
 * constructor copy the same fields in one fixed order. mapConclusionType is the only method that
 * changes state on its own: it may switch conclusionType from "0" to "4" based on how long the
 * option names are. The nested option type also serves as a dropdown and picker entry by routing
 * getId and getName to its conclusion fields.
 */
package com.belnoria.xiaozhuge.module.qualityinspection.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

import java.util.ArrayList;
import java.util.List;

public class QualityInspectionItemEntity implements Parcelable {

    private String itemNum;
    private String itemId;
    private String conclusionName;
    private boolean hasChild;
    /**
     * Gson fills this from either "checkContent" or "customName", so both payload shapes land in
     * the same field.
     */
    @SerializedName(value = "checkContent", alternate = "customName")
    private String checkContent;

    /**
     * Kept as a string code rather than an enum; mapConclusionType reads "0" and may overwrite it
     * with "4", so callers that read it after that call see the changed value.
     */
    private String conclusionType;
    private String conclusionId;
    /**
     * Both child counts arrive as strings, so any arithmetic on them needs parsing first, and null
     * is possible when the key is absent.
     */
    private String checkedChildQty;
    private String allChildQty;
    private String conclusionUnit;
    /**
     * 标准值
     */
    @SerializedName("standardValues")
    private String standard;
    /**
     * 上限
     */
    @SerializedName("upValues")
    private Double maxValue;
    /**
     * 下限
     */
    @SerializedName("lowerValues")
    private Double minValue;
    private boolean mustInput;
    /**
     * Stored as the raw string flag; only the exact value "1" makes isRequirePic return true, and
     * null or any other value reads as false.
     */
    private String isRequirePic;
    /**
     * 图片是否已上传
     */
    private String isPics;

    /**
     * May be null after Gson parsing if the key is absent; after a Parcel round trip it is always
     * a non-null list because the Parcel constructor allocates one before reading.
     */
    private List<OptListConclusionEntity> optListConclusion;

    /**
     * 对应的按钮的id
     */
    private transient int relativeBtnId;

    public String getItemNum() {
        return itemNum;
    }

    public String getItemId() {
        return itemId;
    }

    public String getConclusionName() {
        return conclusionName;
    }

    public boolean getHasChild() {
        return hasChild;
    }

    public String getCheckContent() {
        return checkContent;
    }

    public String getConclusionType() {
        return conclusionType;
    }

    public String getConclusionId() {
        return conclusionId;
    }

    public String getCheckedChildQty() {
        return checkedChildQty;
    }

    public String getAllChildQty() {
        return allChildQty;
    }

    public String getConclusionUnit() {
        return conclusionUnit;
    }

    public Double getMaxValue() {
        return maxValue;
    }

    public Double getMinValue() {
        return minValue;
    }

    public boolean isMustInput() {
        return mustInput;
    }

    /**
     * Compares with the literal on the left, so a null flag returns false without throwing.
     */
    public boolean isRequirePic() {
        return "1".equals(isRequirePic);
    }

    /**
     * Same rule as isRequirePic, applied to isPics: only "1" counts as uploaded.
     */
    public boolean isPicUploaded() {
        return "1".equals(isPics);
    }

    public List<OptListConclusionEntity> getOptListConclusion() {
        return optListConclusion;
    }

    public int getRelativeBtnId() {
        return relativeBtnId;
    }

    public String getStandard() {
        return standard;
    }

    public void setItemNum(String itemNum) {
        this.itemNum = itemNum;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setConclusionName(String conclusionName) {
        this.conclusionName = conclusionName;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public void setCheckContent(String checkContent) {
        this.checkContent = checkContent;
    }

    public void setConclusionType(String conclusionType) {
        this.conclusionType = conclusionType;
    }

    public void setConclusionId(String conclusionId) {
        this.conclusionId = conclusionId;
    }

    public void setCheckedChildQty(String checkedChildQty) {
        this.checkedChildQty = checkedChildQty;
    }

    public void setAllChildQty(String allChildQty) {
        this.allChildQty = allChildQty;
    }

    public void setConclusionUnit(String conclusionUnit) {
        this.conclusionUnit = conclusionUnit;
    }

    public void setMaxValue(Double maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(Double minValue) {
        this.minValue = minValue;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    public void setOptListConclusion(List<OptListConclusionEntity> optListConclusion) {
        this.optListConclusion = optListConclusion;
    }

    public void setRelativeBtnId(int relativeBtnId) {
        this.relativeBtnId = relativeBtnId;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    /**
     * 将结论选项文本转换为结论类型
     */
    public void mapConclusionType() {
        // Only items whose type is exactly "0" are candidates; any other type, including null,
        // leaves the item untouched.
        if (!"0".equals(getConclusionType())) {
            return;
        }
        // The local variable shadows the field, but it holds the same reference taken from the
        // getter.
        List<OptListConclusionEntity> optListConclusion = getOptListConclusion();
        // 结论选项大于3时肯定不是按钮类型
        if (optListConclusion == null || optListConclusion.isEmpty() || optListConclusion.size() > 3) {
            return;
        }
        // 将结论选项拼接在一起
        String options = StringUtils.joinItemsWithSeparator(optListConclusion, "", OptListConclusionEntity::getConclusionName);
        // Covers the case where every option name is empty or null, so the join produces nothing
        // to measure.
        if (options == null || options.length() <= 0) {
            return;
        }
        // 拼接字符串长度
        int length = options.length();
        // Starts from the character count and adds one more for each char above 255, so wide
        // characters weigh two. Example: options "OK" and "NG" join to "OKNG", length 4, and the
        // type becomes "4"; two options of five Chinese characters each give 10 chars and a
        // weighted length of 20, so the type stays "0".
        for (int i = 0; i < options.length(); i++) {
            // 字符码大于255（如中文）时按两个字符计算长度
            if ((int) options.charAt(i) > 255) {
                length++;
            }
        }
        // 当选项总长度不超过12时，设置为按钮类型
        if (length <= 12) {
            // Changing the type here is the method's only side effect, and running it again does
            // nothing because the type is no longer "0".
            setConclusionType("4");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field by field;
        // adding or reordering a field on one side alone shifts every later value.
        dest.writeString(this.itemNum);
        dest.writeString(this.itemId);
        dest.writeString(this.conclusionName);
        // Booleans travel as a single byte, 1 or 0, and are read back as non-zero equals true.
        dest.writeByte(this.hasChild ? (byte) 1 : (byte) 0);
        dest.writeString(this.checkContent);
        dest.writeString(this.conclusionType);
        dest.writeString(this.conclusionId);
        dest.writeString(this.checkedChildQty);
        dest.writeString(this.allChildQty);
        dest.writeString(this.conclusionUnit);
        dest.writeByte(this.mustInput ? (byte) 1 : (byte) 0);
        // Each option is written through writeList, which relies on OptListConclusionEntity being
        // Parcelable; a null list comes back as an empty list on the reading side.
        dest.writeList(this.optListConclusion);
        // writeValue is used instead of writeDouble so that a null bound survives the round trip
        // as null.
        dest.writeValue(this.maxValue);
        dest.writeValue(this.minValue);
        dest.writeString(this.standard);
        dest.writeString(this.isRequirePic);
        dest.writeString(this.isPics);
    }

    /**
     * A no-argument constructor is kept for Gson and plain construction alongside the Parcel
     * constructor.
     */
    public QualityInspectionItemEntity() {
    }

    protected QualityInspectionItemEntity(Parcel in) {
        this.itemNum = in.readString();
        this.itemId = in.readString();
        this.conclusionName = in.readString();
        this.hasChild = in.readByte() != 0;
        this.checkContent = in.readString();
        this.conclusionType = in.readString();
        this.conclusionId = in.readString();
        this.checkedChildQty = in.readString();
        this.allChildQty = in.readString();
        this.conclusionUnit = in.readString();
        this.mustInput = in.readByte() != 0;
        this.optListConclusion = new ArrayList<>();
        // The option class's loader is passed so that readList can resolve the nested Parcelable
        // type.
        in.readList(this.optListConclusion, OptListConclusionEntity.class.getClassLoader());
        // The cast matches writeValue on the writing side, which tags the value type, including
        // null.
        this.maxValue = (Double) in.readValue(Double.class.getClassLoader());
        this.minValue = (Double) in.readValue(Double.class.getClassLoader());
        this.standard = in.readString();
        this.isRequirePic = in.readString();
        this.isPics = in.readString();

    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<QualityInspectionItemEntity> CREATOR = new Creator<QualityInspectionItemEntity>() {
        @Override
        public QualityInspectionItemEntity createFromParcel(Parcel source) {
            return new QualityInspectionItemEntity(source);
        }

        @Override
        public QualityInspectionItemEntity[] newArray(int size) {
            return new QualityInspectionItemEntity[size];
        }
    };

    /**
     * Acts as a DropdownItem by mapping getId to conclusionId and getName to conclusionName, so
     * generic dropdown and picker code shows the conclusion name and returns its id.
     */
    public static class OptListConclusionEntity extends DropdownItem implements Parcelable {
        /**
         * A known value for bgType; typeValue's meaning depends on which bgType is set.
         */
        public static final String BG_TYPE_HEX = "hex";
        private String conclusionName;
        private String conclusionId;
        private String bgType;
        private String typeValue;

        public String getBgType() {
            return bgType;
        }

        @Override
        public String getId() {
            return getConclusionId();
        }

        @Override
        public String getName() {
            return getConclusionName();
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

        /**
         * The picker label is the same as the dropdown name, which is the conclusion name.
         */
        @Override
        public String getPickerViewText() {
            return getName();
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

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same ordering rule as the outer class: these four strings must be read back in
            // exactly this sequence.
            dest.writeString(this.conclusionName);
            dest.writeString(this.conclusionId);
            dest.writeString(this.bgType);
            dest.writeString(this.typeValue);
        }

        public OptListConclusionEntity() {
        }

        protected OptListConclusionEntity(Parcel in) {
            this.conclusionName = in.readString();
            this.conclusionId = in.readString();
            this.bgType = in.readString();
            this.typeValue = in.readString();
        }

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

}
