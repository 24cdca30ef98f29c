/*
 * Holds one maintenance check item's summary: child counts, the current conclusion, its options
 * and the input flags. The class implements Parcelable, so writeToParcel and the Parcel
 * constructor must handle fields in the same order. The option list is parcelled through the
 * nested option class, which is itself Parcelable and a PickerData. swapChooseConclusionType may
 * change the conclusion type from "0" to "4" when there are few short options. relativeBtnId lives
 * only in memory and is never parcelled.
 */
package com.belnoria.xiaozhuge.module.maintenance.mac.model;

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
     * Android uses this to rebuild instances and arrays from a Parcel, so it must stay public,
     * static and named CREATOR.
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
    private String conclusionUnit;
    /**
     * This and checkedChildQty are kept as strings; nothing here parses or compares them.
     */
    private String allChildQty;
    private String checkContent;
    private String checkedChildQty;
    private String conclusionId;
    private String conclusionName;
    private String conclusionType;
    /**
     * Options for a choice conclusion; swapChooseConclusionType reads this list, and it is
     * parcelled last.
     */
    private List<OptListConclusionEntity> optListConclusion;
    private String itemNum;
    private String itemId;
    private boolean hasChild;
    // 是否为必填项
    private boolean mustInput;

    // 需拍图
    private boolean isRequirePic;
    private boolean isPics;

    /**
     * Not written to the Parcel, so an unparcelled copy has 0 here; Java serialization and, by
     * default, Gson also skip transient fields.
     */
    private transient int relativeBtnId;

    /**
     * Reads fields in exactly the order writeToParcel writes them; any mismatch would shift every
     * later value into the wrong field.
     */
    protected MaintenanceItemEntity(Parcel in) {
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
        isRequirePic = in.readByte() != 0;
        isPics = in.readByte() != 0;
        // A fresh list is filled by readList, so a null list written by writeList comes back as an
        // empty list, not null.
        optListConclusion = new ArrayList<>();
        // Passes the option class's loader so each element can be rebuilt through
        // OptListConclusionEntity.CREATOR.
        in.readList(optListConclusion, OptListConclusionEntity.class.getClassLoader());
    }

    /**
     * Builds an empty item to be filled by setters; all fields start as null, false or 0.
     */
    public MaintenanceItemEntity() {
    }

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

    public List<OptListConclusionEntity> getOptListConclusion() {
        return optListConclusion;
    }

    /**
     * Returns whatever id a caller last stored; it resets to 0 after a parcel round trip.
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

    public void setRelativeBtnId(int relativeBtnId) {
        this.relativeBtnId = relativeBtnId;
    }

    public void setRequirePic(boolean requirePic) {
        isRequirePic = requirePic;
    }

    /**
     * 结论类型为 "0" 时，若选项不超过3个，且所有选项名拼接后的长度（大于 \u00ff 的字符计两个）不超过12，
     * 则将结论类型转为 "4"
     */
    @WorkerThread
    public void swapChooseConclusionType() {
        // Only type "0" is examined; other types, including an earlier result of "4", are left
        // alone.
        if ("0".equals(conclusionType)) {
            // Zero options, or more than three, keep "0"; a null list is treated like an empty
            // one.
            if (optListConclusion == null || optListConclusion.size() == 0 ||
                    optListConclusion.size() > 3) {
                return;
            }
            String cName = StringUtils.joinItemsWithSeparator(optListConclusion, "", OptListConclusionEntity::getConclusionName);
            // A null or empty joined text of option names keeps "0".
            if (TextUtils.isEmpty(cName)) {
                return;
            }

            // Each char counts once here; the loop adds a second count for each char above 255.
            int countChar = cName.length();

            // 快速判断，提高效率
            if (countChar > 12) {
                // A raw length above 12 already exceeds the limit, because the loop only adds
                // weight.
                return;
            }

            // 逐个判断字符，大于 \u00ff 的字符多计一个
            for (int i = 0; i < cName.length(); i++) {
                // Example: "OK" and "NG" give "OKNG" with weight 4, so the type becomes "4"; names
                // with five chars above 255 and three ASCII chars start at 8, reach 13 and keep
                // "0".
                char c = cName.charAt(i);
                if (c > 255) {
                    countChar++;
                }
                // Checked after each char, so the method returns as soon as the limit is passed;
                // finishing the loop means the weight is at most 12.
                if (countChar > 12) {
                    return;
                }
            }
            // 转为选择项
            conclusionType = "4";
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as single bytes, 1 for true, and the constructor reads any nonzero
        // byte as true.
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
        // Written last so the constructor reads it last; each element is written through its own
        // writeToParcel.
        dest.writeList(optListConclusion);
    }

    /**
     * One option of a choice conclusion. As PickerData it shows conclusionName as picker text, and
     * as Parcelable it travels inside the item's option list.
     */
    public static class OptListConclusionEntity implements PickerData, Parcelable {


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
        private String conclusionId;
        private String conclusionName;

        public OptListConclusionEntity() {

        }

        /**
         * Reads the name and then the id, the same order writeToParcel uses.
         */
        protected OptListConclusionEntity(Parcel in) {
            conclusionName = in.readString();
            conclusionId = in.readString();
        }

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

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(conclusionName);
            dest.writeString(conclusionId);
        }
    }
}
