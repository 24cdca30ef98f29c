/*
 * Holds one maintenance check item's detail as mutable fields with getters and setters, plus a
 * method that may rewrite the conclusion type from "0" to "4" based on its options. That method
 * reads listOptConclusions, whose elements are the nested option class. Each option reports its
 * conclusionId and conclusionName through the DropdownItem id, name and picker-text overrides.
 * Pictures are held as a list of a nested class that carries only a storage key.
 */
package com.belnoria.xiaozhuge.module.maintenance.mac.model;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

import java.util.List;

public class MaintenanceItemDetailEntity {
    private String conclusionType;
    private String itemNum;
    private String conclusionUnit;
    // 需拍照
    private boolean isRequirePic;
    private String itemId;
    private String pointConclusionId;
    private boolean mustInput; // 是否为必填项
    private String describe;
    private String checkContent;
    private String nameConclusion;
    /**
     * May be null or empty; swapChooseConclusionType then leaves the conclusion type unchanged.
     */
    private List<ListOptConclusionsEntity> listOptConclusions;
    private List<PicsEntity> pics;
    private String note;

    public String getCheckContent() {
        return checkContent;
    }

    public String getConclusionType() {
        return conclusionType;
    }

    public String getConclusionUnit() {
        return conclusionUnit;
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

    public String getNameConclusion() {
        return nameConclusion;
    }

    public String getNote() {
        return note;
    }

    public List<PicsEntity> getPics() {
        return pics;
    }

    public String getPointConclusionId() {
        return pointConclusionId;
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public boolean isRequirePic() {
        return isRequirePic;
    }

    public void setCheckContent(String checkContent) {
        this.checkContent = checkContent;
    }

    public void setConclusionType(String conclusionType) {
        this.conclusionType = conclusionType;
    }

    public void setConclusionUnit(String conclusionUnit) {
        this.conclusionUnit = conclusionUnit;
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

    public void setPointConclusionId(String pointConclusionId) {
        this.pointConclusionId = pointConclusionId;
    }

    /**
     * Writes the isRequirePic field; the getter and setter expose it under the property name
     * requirePic.
     */
    public void setRequirePic(boolean requirePic) {
        isRequirePic = requirePic;
    }

    /**
     * 结论类型为 "0" 时，若选项不超过3个，且所有选项名拼接后的长度（大于 \u00ff 的字符计两个）不超过12，
     * 则将结论类型转为 "4"
     */
    @WorkerThread
    public void swapChooseConclusionType() {
        // Any type other than "0" returns at once, so once the type has become "4" later calls
        // change nothing.
        if ("0".equals(conclusionType)) {
            // No options, or more than three, keep the type at "0"; a null list is treated the
            // same as an empty one.
            if (listOptConclusions == null || listOptConclusions.size() == 0 || listOptConclusions.size() > 3) {
                return;
            }

            String conclusionName = StringUtils.joinItemsWithSeparator(listOptConclusions, "", ListOptConclusionsEntity::getConclusionName);
            // A null or empty joined text keeps "0".
            if (TextUtils.isEmpty(conclusionName)) {
                return;
            }

            // Starts the weighted count at one per char; the loop below adds one more for each
            // char above 255, so such chars weigh two.
            int countChar = conclusionName.length();

            // 快速判断，提高效率
            if (countChar > 12) {
                // Each char weighs at least one, so a raw length over 12 can never pass, and the
                // loop is skipped.
                return;
            }

            // 逐个判断字符，大于 \u00ff 的字符多计一个
            for (int i = 0; i < conclusionName.length(); i++) {
                // Example: options "正常" and "异常" join to four chars above 255, so the count goes
                // from 4 to 8 and the type switches; seven such chars start at 7, reach 13 on the
                // sixth char and return.
                char c = conclusionName.charAt(i);
                if (c > 255) {
                    countChar++;
                }
                // Returns as soon as the running count passes 12; if the loop finishes, the
                // weighted length is at most 12 and the type becomes "4".
                if (countChar > 12) {
                    return;
                }
            }
            // 转为选择项
            conclusionType = "4";
        }
    }


    /**
     * One option of a choice conclusion; callers that read it as a DropdownItem see conclusionId
     * as the id and conclusionName as the name.
     */
    public static class ListOptConclusionsEntity extends DropdownItem {
        private String conclusionId;
        private String conclusionName;

        public String getConclusionId() {
            return conclusionId;
        }

        @Override
        public String getId() {
            return conclusionId;
        }

        public String getConclusionName() {
            return conclusionName;
        }

        @Override
        public String getName() {
            return conclusionName;
        }

        @Override
        public String getPickerViewText() {
            // Goes through getName, so a subclass overriding getName also changes the picker text.
            return getName();
        }

        public void setConclusionId(String conclusionId) {
            this.conclusionId = conclusionId;
        }

        public void setConclusionName(String conclusionName) {
            this.conclusionName = conclusionName;
        }
    }

    /**
     * Carries one picture's ossKey; the item's pics list holds one of these per picture.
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
