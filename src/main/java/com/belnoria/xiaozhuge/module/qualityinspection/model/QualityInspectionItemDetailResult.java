/*
 * Describes one check item of an inspection: its limits and standard value, how its conclusion is
 * entered, the options for single-choice items, custom content, pictures, and flags for required
 * input and pictures. When Gson builds it, three fields take their JSON keys from SerializedName.
 * swapChooseConclusionType rewrites conclusionType in place, so it should run after
 * listOptConclusions is filled and before any code branches on getConclusionType.
 */
package com.belnoria.xiaozhuge.module.qualityinspection.model;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.google.gson.annotations.SerializedName;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

import java.util.List;

public class QualityInspectionItemDetailResult {

    /**
     * The JSON keys upValues, lowerValues and standardValues are read into maxValue, minValue and
     * standard. Renaming these Java fields keeps parsing intact, but changing the annotation
     * strings breaks it.
     */
    @SerializedName("upValues")
    private String maxValue;

    @SerializedName("lowerValues")
    private String minValue;

    @SerializedName("standardValues")
    private String standard;

    private String checkType;
    /**
     * Holds one of the ConclusionType codes as a String, and swapChooseConclusionType may
     * overwrite it.
     */
    private String conclusionType;
    private String conclusionId;
    private String conclusionUnit;
    private List<ListOptConclusionsEntity> listOptConclusions;
    private String nameConclusion;
    private String note;

    private String checkContent;
    private String describe;
    private String itemId;
    private String itemNum;

    /**
     * A primitive boolean, so it is false when never set.
     */
    private boolean mustInput;

    private List<CustomContentEntity> customContent;

    private List<PicsEntity> pics;

    /**
     * A raw string flag with no setter, read only through isRequirePic.
     */
    private String isRequirePic;

    public String getCheckContent() {
        return checkContent;
    }

    public String getCheckType() {
        return checkType;
    }

    public String getConclusionId() {
        return conclusionId;
    }

    public String getConclusionType() {
        return conclusionType;
    }

    public String getConclusionUnit() {
        return conclusionUnit;
    }

    public List<CustomContentEntity> getCustomContent() {
        return customContent;
    }

    public String getDescribe() {
        return describe;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemNum() {
        return itemNum;
    }

    public List<ListOptConclusionsEntity> getListOptConclusions() {
        return listOptConclusions;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public String getMinValue() {
        return minValue;
    }

    public String getNameConclusion() {
        return nameConclusion;
    }

    public String getNote() {
        return note;
    }

    public List<PicsEntity> getPics() {
        return pics;
    }

    public String getStandard() {
        return standard;
    }

    /**
     * Returns true only for exactly "1". Null, "0", "true" and any other text give false.
     */
    public boolean isRequirePic() {
        return "1".equals(isRequirePic);
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public void setCheckContent(String checkContent) {
        this.checkContent = checkContent;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public void setConclusionId(String conclusionId) {
        this.conclusionId = conclusionId;
    }

    public void setConclusionType(String conclusionType) {
        this.conclusionType = conclusionType;
    }

    public void setConclusionUnit(String conclusionUnit) {
        this.conclusionUnit = conclusionUnit;
    }

    public void setCustomContent(List<CustomContentEntity> customContent) {
        this.customContent = customContent;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemNum(String itemNum) {
        this.itemNum = itemNum;
    }

    public void setListOptConclusions(List<ListOptConclusionsEntity> listOptConclusions) {
        this.listOptConclusions = listOptConclusions;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    public void setNameConclusion(String nameConclusion) {
        this.nameConclusion = nameConclusion;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPics(List<PicsEntity> pics) {
        this.pics = pics;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    /**
     * 单选结果为1到3个，且结果名称拼接后的长度不超过12（全角字符计为2）时，改为固定值
     */
    @WorkerThread
    public void swapChooseConclusionType() {
        // After a swap the type is CHOOSE_FIXED, so a second call returns here and repeated calls
        // change nothing.
        if (!ConclusionType.CHOOSE.equals(conclusionType)) {
            return;
        }

        // A null list is treated like an empty one and leaves the type unchanged.
        if (listOptConclusions == null || listOptConclusions.size() == 0 || listOptConclusions.size() > 3) {
            return;
        }

        String combinedResultString = StringUtils.joinItemsWithSeparator(listOptConclusions, "",
                ListOptConclusionsEntity::getConclusionName);

        // TextUtils.isEmpty also covers null, so an absent or empty combined string keeps CHOOSE.
        if (TextUtils.isEmpty(combinedResultString)) {
            return;
        }

        // A quick reject: realLength only grows from originLength, so a string of more than 12
        // chars can never pass the weighted check.
        int originLength = combinedResultString.length();
        // 在没有全角字符情况下，统一在12以内
        if (originLength > 12) {
            return;
        }

        // 全角字符额外计1个长度
        int realLength = originLength;
        // Each char above 255 adds one more, and the loop returns as soon as the total passes 12.
        // For example, "OKNG" stays at 4 and swaps, and "合格不合格" weighs 5+5=10 and swaps. "合格不合格待定"
        // starts at 7 and returns at its sixth char, when the total reaches 13. Each half of a
        // surrogate pair is above 255, so an emoji weighs 4.
        for (int i = 0; i < combinedResultString.length(); i++) {
            if (combinedResultString.charAt(i) > 255) {
                realLength++;
            }

            if (realLength > 12) {
                return;
            }
        }

        conclusionType = ConclusionType.CHOOSE_FIXED;
    }

    /**
     * One labeled custom value on the item. Title, type and value are plain strings that are not
     * parsed here.
     */
    public static class CustomContentEntity {
        private String title;

        private String type;

        private String value;

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }

    /**
     * A picture reference that holds only ossKey.
     */
    public static class PicsEntity {
        private String ossKey;

        public String getOssKey() {
            return ossKey;
        }

        public void setOssKey(String ossKey) {
            this.ossKey = ossKey;
        }
    }

    /**
     * Adapts a conclusion option to DropdownItem: getId returns conclusionId, while getName and
     * getPickerViewText both return conclusionName. As a result, the dropdown and the picker show
     * the same label whose length swapChooseConclusionType measures. bgType and typeValue take no
     * part in these overrides.
     */
    public static class ListOptConclusionsEntity extends DropdownItem {
        private String bgType;
        private String conclusionId;
        private String conclusionName;
        private String typeValue;

        public String getBgType() {
            return bgType;
        }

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
    }
}
