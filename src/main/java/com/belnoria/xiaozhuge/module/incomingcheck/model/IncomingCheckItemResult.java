/*
 * Holds the data of one incoming check item: its conclusion type and unit, limit values kept as
 * strings, selectable conclusion options, custom title/type/value fields, photo keys and two
 * flags. The only logic is swapChooseConclusionType, which reads conclusionType and
 * listOptConclusions and may overwrite conclusionType, so later getConclusionType calls return the
 * new value. ListOptConclusionsEntity maps its conclusionId and conclusionName onto the
 * DropdownItem accessors, so the same option objects can feed pickers and dropdowns.
 */
package com.belnoria.xiaozhuge.module.incomingcheck.model;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

import java.util.List;

public class IncomingCheckItemResult {
    private String checkContent;
    private String conclusionId;
    private String conclusionType;
    private String conclusionUnit;
    private List<CustomContentEntity> customContent;
    private String describe;
    private String itemId;
    private String itemNum;
    private List<ListOptConclusionsEntity> listOptConclusions;
    /**
     * Lower, standard and upper values are kept as strings; nothing in this class parses or
     * compares them.
     */
    private String lowerValues;
    private String nameConclusion;
    private String note;
    private List<PicsEntity> pics;
    private String standardValues;
    private String upValues;
    /**
     * Both flags are only stored and read back; no method in this class checks them.
     */
    private boolean mustInput;
    private boolean isRequirePic;


    public String getCheckContent() {
        return checkContent;
    }

    public void setCheckContent(String checkContent) {
        this.checkContent = checkContent;
    }

    public String getConclusionId() {
        return conclusionId;
    }

    public void setConclusionId(String conclusionId) {
        this.conclusionId = conclusionId;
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

    public List<CustomContentEntity> getCustomContent() {
        return customContent;
    }

    public void setCustomContent(List<CustomContentEntity> customContent) {
        this.customContent = customContent;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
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

    public List<ListOptConclusionsEntity> getListOptConclusions() {
        return listOptConclusions;
    }

    public void setListOptConclusions(List<ListOptConclusionsEntity> listOptConclusions) {
        this.listOptConclusions = listOptConclusions;
    }

    public String getLowerValues() {
        return lowerValues;
    }

    public void setLowerValues(String lowerValues) {
        this.lowerValues = lowerValues;
    }

    public String getNameConclusion() {
        return nameConclusion;
    }

    public void setNameConclusion(String nameConclusion) {
        this.nameConclusion = nameConclusion;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public List<PicsEntity> getPics() {
        return pics;
    }

    public void setPics(List<PicsEntity> pics) {
        this.pics = pics;
    }

    public String getStandardValues() {
        return standardValues;
    }

    public void setStandardValues(String standardValues) {
        this.standardValues = standardValues;
    }

    public String getUpValues() {
        return upValues;
    }

    public void setUpValues(String upValues) {
        this.upValues = upValues;
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    public boolean isRequirePic() {
        return isRequirePic;
    }

    public void setRequirePic(boolean requirePic) {
        isRequirePic = requirePic;
    }

    /**
     * Turns type "0" into "4" only when there are one to three options whose joined names fit a
     * display width of 12, where each char above 255 counts as two. Example: "合格" and "不合格" join
     * to "合格不合格", 5 chars of width 10, so the type changes; "Acceptable" and "Rejected" join to 18
     * chars and the type stays "0". Any other type is left as is.
     */
    @WorkerThread
    public void swapChooseConclusionType() {
        if ("0".equals(conclusionType)) {
            // Null, empty or more than three options keep the current type.
            if (listOptConclusions == null || listOptConclusions.size() == 0 || listOptConclusions.size() > 3) {
                return;
            }
            //将所有选项的值合起来判断，中文字符的显示宽度按英文、数字的两倍计算
            String conclusion = StringUtils.joinItemsWithSeparator(listOptConclusions, "", ListOptConclusionsEntity::getConclusionName);
            // An empty joined string keeps the type.
            if (TextUtils.isEmpty(conclusion)) {
                return;
            }

            // Starting from the plain length means the loop below only has to add the extra unit
            // for wide chars; a length over 12 can never fit, so it returns before scanning.
            int len = conclusion.length();
            if (len > 12) {
                return;
            }

            for (int i = 0; i < conclusion.length(); i++) {
                // Each char above 255 adds one more unit; returning as soon as the width passes 12
                // skips the rest of the string.
                if (conclusion.charAt(i) > 255) len += 1;
                if (len > 12) return;
            }

            // Reached only when the total width is at most 12, e.g. "OK" and "NG" give 4.
            conclusionType = "4";
        }
    }

    /**
     * One free-form extra field of an item; title, type and value are all plain strings with no
     * checks.
     */
    public static class CustomContentEntity {
        private String title;
        private String type;
        private String value;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * getId, getName and getPickerViewText return conclusionId and conclusionName, so a picker
     * identifies and shows each option by these two fields.
     */
    public static class ListOptConclusionsEntity extends DropdownItem {
        /**
         * Fixed version id used by Java serialization for this subclass.
         */
        private static final long serialVersionUID = -1387421790799799172L;

        private String bgType;
        /**
         * Belongs to this option and is separate from the outer item's conclusionId; nothing in
         * this class links the two.
         */
        private String conclusionId;
        private String conclusionName;
        private String typeValue;

        public String getBgType() {
            return bgType;
        }

        public void setBgType(String bgType) {
            this.bgType = bgType;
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

        public String getTypeValue() {
            return typeValue;
        }

        public void setTypeValue(String typeValue) {
            this.typeValue = typeValue;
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
    }

    /**
     * One photo of the item, kept only as a storage key string.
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
}
