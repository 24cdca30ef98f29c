/*
 * Carries one maintenance check item: content, conclusion type and chosen answer, child-item
 * counters, unit, flags and its selectable options. It can be handed between Android components as
 * a Parcelable. writeToParcel and the Parcel constructor walk the same fields in the same order,
 * storing booleans as single bytes and writing the option list last. relativeBtnId is transient
 * and never parcelled, so a restored object starts with 0 there. swapChooseConclusionType applies
 * the same short-options rule as the detail entity. OptListConclusionEntity is Parcelable and
 * PickerData, so options survive parcelling and show their name in a picker.
 */
package com.belnoria.xiaozhuge.module.maintenance.mold.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.belnoria.xiaozhuge.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import picker.PickerData;

public class MaintenanceItemEntity implements Parcelable {
    /**
     * 保养内容
     */
    private String checkContent;
    /**
     * 结论类型
     */
    private String conclusionType;
    /**
     * 结论Id
     */
    private String conclusionId;
    /**
     * 结论内容
     */
    private String conclusionName;
    /**
     * 选项
     */
    private List<OptListConclusionEntity> optListConclusion;
    /**
     * 是否有子检查项
     */
    private boolean hasChild;
    /**
     * 已填子检查项数量
     */
    private String checkedChildQty;
    /**
     * 子检查项总数量
     */
    private String allChildQty;
    /**
     * 结论单位
     */
    private String conclusionUnit;
    /**
     * 关联的按钮view Id，不参与序列化
     */
    private transient int relativeBtnId;
    /**
     * 检查项Id
     */
    private String itemId;
    /**
     * 检查项ID号
     */
    private String itemNum;
    /**
     * 是否强制填写
     */
    private boolean mustInput;
    /**
     * 是否需要拍照
     */
    private boolean isRequirePic;
    /**
     * Flag with no doc comment; it is parcelled as the last byte before the option list and set
     * through setPics.
     */
    private boolean isPics;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering only one side shifts
     * every later value into the wrong field.
     */
    protected MaintenanceItemEntity(Parcel in) {
        conclusionUnit = in.readString();
        itemNum = in.readString();
        itemId = in.readString();
        conclusionName = in.readString();
        // Booleans come back from single bytes: any non-zero byte is true, and writeToParcel
        // writes only 1 or 0.
        hasChild = in.readByte() != 0;
        checkContent = in.readString();
        conclusionId = in.readString();
        checkedChildQty = in.readString();
        conclusionType = in.readString();
        allChildQty = in.readString();
        mustInput = in.readByte() != 0;
        isRequirePic = in.readByte() != 0;
        isPics = in.readByte() != 0;
        // A fresh ArrayList is needed because readList adds into the list it is given rather than
        // creating one. The class loader lets the Parcel rebuild OptListConclusionEntity
        // instances.
        optListConclusion = new ArrayList<>();
        in.readList(optListConclusion, OptListConclusionEntity.class.getClassLoader());
    }

    /**
     * No-arg constructor for code that fills the object through setters; fields start as null,
     * false or 0.
     */
    public MaintenanceItemEntity() {}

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

    public String getItemId() {
        return itemId;
    }

    public String getItemNum() {
        return itemNum;
    }

    /**
     * 获取选项
     */
    public List<OptListConclusionEntity> getOptListConclusion() {
        return optListConclusion;
    }

    /**
     * Set only in memory by setRelativeBtnId; after unparcelling it is 0 because the Parcel code
     * skips the field.
     */
    public int getRelativeBtnId() {
        return relativeBtnId;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public boolean isPics() {
        return isPics;
    }

    public boolean isRequirePic() {
        return isRequirePic;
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

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemNum(String itemNum) {
        this.itemNum = itemNum;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    public void setOptListConclusion(List<OptListConclusionEntity> optListConclusion) {
        this.optListConclusion = optListConclusion;
    }

    public void setPics(boolean pics) {
        isPics = pics;
    }

    /**
     * 设置关联的按钮view Id
     */
    public void setRelativeBtnId(int relativeBtnId) {
        this.relativeBtnId = relativeBtnId;
    }

    public void setRequirePic(boolean requirePic) {
        isRequirePic = requirePic;
    }

    /**
     * @see ConclusionType
     * 如果是选择类型的检查项结论，且选项不超过3个、拼接后的长度不超过12，就将其类型设置为{@link ConclusionType#CHOOSE_FIXED}
     */
    @WorkerThread
    public void swapChooseConclusionType() {
        // Same rule as in MaintenanceItemDetailEntity: CHOOSE with one to three options and a
        // weighted name length of at most 12.
        if (ConclusionType.CHOOSE.equals(conclusionType) && optListConclusion != null
                && optListConclusion.size() != 0 && optListConclusion.size() <= 3) {
            // Names are joined with no separator; for example, OK and NG give OKNG of length 4,
            // which stays under the limit.
            String str = StringUtils.joinItemsWithSeparator(optListConclusion, "", OptListConclusionEntity::getConclusionName);
            if (TextUtils.isEmpty(str)) {
                return;
            }
            int tempNum = str.length();
            // A raw length over 12 cannot shrink after weighting, so the method returns early.
            if (tempNum > 12) {
                return;
            }
            // 超出Latin-1范围的字符按两个长度计算
            for (int i = 0; i < str.length(); i++) {
                // Each character above 255 adds one more. Seven CJK characters start at 7 and pass
                // 12 at the sixth, so the type stays CHOOSE.
                if (str.charAt(i) > 255) {
                    tempNum++;
                }
                if (tempNum > 12) {
                    return;
                }
            }
            // Only reached when every character was counted without the total passing 12.
            conclusionType = ConclusionType.CHOOSE_FIXED;
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written to the Parcel is a file descriptor.
        return 0;
    }


    /**
     * Static CREATOR required by Parcelable; it delegates to the Parcel constructor.
     */
    public static final Creator<MaintenanceItemEntity> CREATOR = new Creator<MaintenanceItemEntity>() {
        @Override
        public MaintenanceItemEntity createFromParcel(Parcel in) {
            return new MaintenanceItemEntity(in);
        }

        @Override
        public MaintenanceItemEntity[] newArray(int size) {
            return new MaintenanceItemEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the Parcel constructor: strings, then booleans as 1 or 0 bytes,
        // with the option list last.
        dest.writeString(conclusionUnit);
        dest.writeString(itemNum);
        dest.writeString(itemId);
        dest.writeString(conclusionName);
        dest.writeByte((byte) (hasChild ? 1 : 0));
        dest.writeString(checkContent);
        dest.writeString(conclusionId);
        dest.writeString(checkedChildQty);
        dest.writeString(conclusionType);
        dest.writeString(allChildQty);
        dest.writeByte((byte) (mustInput ? 1 : 0));
        dest.writeByte((byte) (isRequirePic ? 1 : 0));
        dest.writeByte((byte) (isPics ? 1 : 0));
        // writeList writes each option as a Parcelable, which works because
        // OptListConclusionEntity implements Parcelable.
        dest.writeList(optListConclusion);
    }

    /**
     * One selectable option: conclusionName is the text the picker shows through
     * getPickerViewText, and conclusionId is its key. Both strings are parcelled, name first.
     */
    public static class OptListConclusionEntity implements PickerData, Parcelable {


        /**
         * conclusionName : 结论内容
         * conclusionId : 结论主键id
         */
        private String conclusionName;
        private String conclusionId;

        /**
         * Reads the name, then the id, matching writeToParcel.
         */
        protected OptListConclusionEntity(Parcel in) {
            conclusionName = in.readString();
            conclusionId = in.readString();
        }

        public OptListConclusionEntity() {}

        public String getConclusionId() {
            return conclusionId;
        }

        public String getConclusionName() {
            return conclusionName;
        }

        @Override
        public String getPickerViewText() {
            return conclusionName;
        }

        public void setConclusionId(String conclusionId) {
            this.conclusionId = conclusionId;
        }

        public void setConclusionName(String conclusionName) {
            this.conclusionName = conclusionName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * CREATOR used when readList rebuilds options through the class loader.
         */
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

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(conclusionName);
            dest.writeString(conclusionId);
        }
    }
}
