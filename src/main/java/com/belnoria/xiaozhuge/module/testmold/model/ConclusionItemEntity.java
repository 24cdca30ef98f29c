/*
 * Holds one conclusion entry: its id, names, a type code from ConclusionType, unit, item id, a
 * required-input flag and an optional list of OptionalConclusionEntity choices. It can travel in
 * an Android Parcel. The Parcel constructor reads fields in the same order that writeToParcel
 * writes them, and the choice list goes through OptionalConclusionEntity.CREATOR.
 * swapChooseConclusionType may turn a CHOOSE entry into CHOOSE_FIXED, and relativeBtnId lives only
 * in memory.
 */
package com.belnoria.xiaozhuge.module.testmold.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.belnoria.xiaozhuge.common.utils.StringUtils;

import java.util.List;

public class ConclusionItemEntity implements Parcelable {
    /**
     * Rebuilds instances through the protected Parcel constructor; newArray returns an array of
     * nulls of the given size.
     */
    public static final Creator<ConclusionItemEntity> CREATOR = new Creator<ConclusionItemEntity>() {
        @Override
        public ConclusionItemEntity createFromParcel(Parcel in) {
            return new ConclusionItemEntity(in);
        }

        @Override
        public ConclusionItemEntity[] newArray(int size) {
            return new ConclusionItemEntity[size];
        }
    };
    private boolean mustInput;
    private String conclusionId;
    private String conclusionName;
    private String customName;
    private String conclusionType;
    private String conclusionUnit;
    private String itemId;
    private List<OptionalConclusionEntity> optListConclusion;
    /**
     * Neither written by writeToParcel nor read back, so a copy rebuilt from a Parcel holds 0
     * until setRelativeBtnId is called again.
     */
    private transient int relativeBtnId;

    /**
     * Reads must follow writeToParcel's order exactly, and any non-zero mustInput byte means true.
     * createTypedArrayList returns null when a null list was written, so adding or moving a field
     * means changing both methods.
     */
    protected ConclusionItemEntity(Parcel in) {
        conclusionId = in.readString();
        conclusionName = in.readString();
        customName = in.readString();
        conclusionType = in.readString();
        mustInput = in.readByte() != 0;
        conclusionUnit = in.readString();
        itemId = in.readString();
        optListConclusion = in.createTypedArrayList(OptionalConclusionEntity.CREATOR);
    }

    public ConclusionItemEntity() {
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

    public String getCustomName() {
        return customName;
    }

    public String getItemId() {
        return itemId;
    }

    public List<OptionalConclusionEntity> getOptListConclusion() {
        return optListConclusion;
    }

    public int getRelativeBtnId() {
        return relativeBtnId;
    }

    public boolean isMustInput() {
        return mustInput;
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

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    public void setOptListConclusion(List<OptionalConclusionEntity> optListConclusion) {
        this.optListConclusion = optListConclusion;
    }

    public void setRelativeBtnId(int relativeBtnId) {
        this.relativeBtnId = relativeBtnId;
    }

    /**
     * Switches CHOOSE to CHOOSE_FIXED only when there are one to three options and their names,
     * joined with no separator, weigh at most 12, where each char above 255 counts as two. In
     * every other case the type is left alone. E.g. options "OK" and "NG" join to "OKNG", weight
     * 4, so the type changes. Seven chars above 255 weigh 14, so it stays CHOOSE. A second call
     * does nothing because the type is no longer CHOOSE.
     */
    @WorkerThread
    public void swapChooseConclusionType() {
        if (ConclusionType.CHOOSE.equals(conclusionType)) {
            // A null or empty list, or more than three options, keeps the type as CHOOSE.
            if (optListConclusion == null
                    || optListConclusion.size() == 0
                    || optListConclusion.size() > 3) {
                return;
            }

            String joinedStr = StringUtils.joinItemsWithSeparator(
                    optListConclusion,
                    "",
                    OptionalConclusionEntity::getConclusionName);

            if (TextUtils.isEmpty(joinedStr)) {
                return;
            }

            int length = joinedStr.length();
            if (length > 12) {
                return;
            }

            // Adds one for each char above 255 and returns as soon as the running weight passes
            // 12; e.g. 10 chars with two above 255 end at exactly 12 and still pass.
            for (int i = 0; i < joinedStr.length(); i++) {
                if (joinedStr.charAt(i) > 255) {// 如果是非英文字符
                    length++;
                }
                if (length > 12) {
                    return;
                }
            }
            conclusionType = ConclusionType.CHOOSE_FIXED;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conclusionId);
        dest.writeString(conclusionName);
        dest.writeString(customName);
        dest.writeString(conclusionType);
        dest.writeByte((byte) (mustInput ? 1 : 0));
        dest.writeString(conclusionUnit);
        dest.writeString(itemId);
        dest.writeTypedList(optListConclusion);
    }
}
