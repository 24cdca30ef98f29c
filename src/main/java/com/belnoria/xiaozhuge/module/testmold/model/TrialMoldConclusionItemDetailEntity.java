/*
 * Describes one conclusion item: check content, who completed it and when, type and unit, required
 * flag, note, files, pictures and a list of ListOptConclusionsEntity choices.
 * swapChooseConclusionType applies the same short-options rule as ConclusionItemEntity, reading
 * names through ListOptConclusionsEntity. Those choices extend DropdownItem and answer getId,
 * getName and the picker text from their own conclusionId and conclusionName.
 */
package com.belnoria.xiaozhuge.module.testmold.model;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

import java.util.List;

public class TrialMoldConclusionItemDetailEntity {

    private String checkContent;
    private String completedBy;
    private String conclusionId;
    private String conclusionName;
    private String conclusionType;
    private String conclusionUnit;
    private String describe;
    private String fillInTime;
    private String itemId;
    private String itemNum;
    private boolean mustInput;
    private String note;
    private List<TrialMoldDetailEntity.AttachFileEntity> linkFile;
    /**
     * Input to swapChooseConclusionType, and also the source of each choice's id and name as seen
     * through DropdownItem.
     */
    private List<ListOptConclusionsEntity> listOptConclusions;
    private List<PicsEntity> pics;

    public String getCheckContent() {
        return checkContent;
    }

    public String getCompletedBy() {
        return completedBy;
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

    public String getDescribe() {
        return describe;
    }

    public String getFillInTime() {
        return fillInTime;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemNum() {
        return itemNum;
    }

    public List<TrialMoldDetailEntity.AttachFileEntity> getLinkFile() {
        return linkFile;
    }

    public List<ListOptConclusionsEntity> getListOptConclusions() {
        return listOptConclusions;
    }

    public String getNote() {
        return note;
    }

    public List<PicsEntity> getPics() {
        return pics;
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public void setCheckContent(String checkContent) {
        this.checkContent = checkContent;
    }

    public void setCompletedBy(String completedBy) {
        this.completedBy = completedBy;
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

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setFillInTime(String fillInTime) {
        this.fillInTime = fillInTime;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemNum(String itemNum) {
        this.itemNum = itemNum;
    }

    public void setLinkFile(List<TrialMoldDetailEntity.AttachFileEntity> linkFile) {
        this.linkFile = linkFile;
    }

    public void setListOptConclusions(List<ListOptConclusionsEntity> listOptConclusions) {
        this.listOptConclusions = listOptConclusions;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPics(List<PicsEntity> pics) {
        this.pics = pics;
    }

    /**
     * Rewrites CHOOSE to CHOOSE_FIXED only for one to three choices whose joined names weigh at
     * most 12, counting each char above 255 as two; otherwise it returns with the type unchanged.
     * E.g. "Yes" and "No" join to "YesNo", weight 5, so it switches. Six chars above 255 weigh
     * exactly 12 and still switch.
     */
    @WorkerThread
    public void swapChooseConclusionType() {
        if (ConclusionType.CHOOSE.equals(conclusionType)) {
            // Zero, null or more than three choices end the check early.
            if (listOptConclusions == null
                    || listOptConclusions.size() == 0
                    || listOptConclusions.size() > 3) {
                return;
            }

            String joinedStr = StringUtils.joinItemsWithSeparator(
                    listOptConclusions,
                    "",
                    ListOptConclusionsEntity::getConclusionName);

            if (TextUtils.isEmpty(joinedStr)) {
                return;
            }

            // A raw count above 12 can only rise in the loop below, so the method returns before
            // scanning.
            int length = joinedStr.length();
            if (length > 12) {
                return;
            }

            // The running weight is rechecked after every char, so the method returns at the first
            // point where the total passes 12.
            for (int i = 0; i < joinedStr.length(); i++) {
                if (joinedStr.charAt(i) > 255) {// 如果是非英文字符
                    length++;
                }
                if (length > 12) {
                    return;
                }
            }
            // Reached only when every check passed; the new code is not CHOOSE, so a later call
            // leaves it as is.
            conclusionType = ConclusionType.CHOOSE_FIXED;
        }
    }

    /**
     * Separate type from TrialMoldConclusionEntity.PicsEntity; it holds an ossKey string only.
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
     * getId and getName map to conclusionId and conclusionName, and getPickerViewText routes
     * through getName, so overriding getName also changes the picker text.
     */
    public static class ListOptConclusionsEntity extends DropdownItem {
        private String conclusionId;
        private String conclusionName;

        public String getConclusionId() {
            return conclusionId;
        }

        public String getConclusionName() {
            return conclusionName;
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
            return getName();
        }

        public void setConclusionId(String conclusionId) {
            this.conclusionId = conclusionId;
        }

        public void setConclusionName(String conclusionName) {
            this.conclusionName = conclusionName;
        }
    }
}
