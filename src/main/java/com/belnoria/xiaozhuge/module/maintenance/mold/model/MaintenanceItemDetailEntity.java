/*
 * Holds one maintenance check item: its content, standard, unit, flags, photo keys and the options
 * it can be answered with. Callers fill it through the setters. swapChooseConclusionType may then
 * change conclusionType from CHOOSE to CHOOSE_FIXED when the options are few and short. That
 * method reads only conclusionType and listOptConclusions and writes only conclusionType. The
 * nested ListOptConclusionsEntity exposes each option's id and name through the DropdownItem and
 * picker accessors, so a list of them can feed a dropdown or picker directly.
 */
package com.belnoria.xiaozhuge.module.maintenance.mold.model;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

import java.util.List;

public class MaintenanceItemDetailEntity {

    /**
     * checkContent : 保养内容
     * conclusionType : 0-选择 1-填空文本 2-填空浮点数 3-填空整型
     * conclusionUnit : 单位
     * describe : 保养标准
     * itemId : 检查项的id
     * itemNum : 检查项的ID号
     * mustInput : 是否必填
     * nameConclusion : 检查项的名称
     * note : 填写备注
     * requirePic : 是否需要拍照
     */

    private String checkContent;
    /**
     * Holds one of the ConclusionType codes; apart from the setter, swapChooseConclusionType is
     * the only method here that changes it.
     */
    private String conclusionType;
    private String conclusionUnit;
    private String describe;
    private String itemId;
    private String itemNum;
    private boolean mustInput;
    private String nameConclusion;
    private String note;
    /**
     * Photo records for the item, each holding only an ossKey string.
     */
    private List<PicsEntity> pics;
    private boolean isRequirePic;
    private String pointConclusionId;
    /**
     * Options used when conclusionType is CHOOSE; swapChooseConclusionType treats null or empty as
     * nothing to do.
     */
    private List<ListOptConclusionsEntity> listOptConclusions;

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

    public void setRequirePic(boolean requirePic) {
        isRequirePic = requirePic;
    }

    /**
     * @see ConclusionType
     * 如果是选择类型的检查项结论，且选项不超过3个、拼接后的长度不超过12，就将其类型设置为{@link ConclusionType#CHOOSE_FIXED}
     */
    @WorkerThread
    public void swapChooseConclusionType() {
        // Only a CHOOSE item with one to three options qualifies; a null, empty or longer option
        // list leaves the type unchanged.
        if (ConclusionType.CHOOSE.equals(conclusionType) && listOptConclusions != null
                && listOptConclusions.size() != 0 && listOptConclusions.size() <= 3) {
            // Concatenates the option names with an empty separator, so the length below is the
            // total number of characters across all names.
            String str = StringUtils.joinItemsWithSeparator(listOptConclusions, "", ListOptConclusionsEntity::getConclusionName);
            // With no text to measure, the type stays CHOOSE.
            if (TextUtils.isEmpty(str)) {
                return;
            }
            int tempNum = str.length();
            // Early exit: if the raw length is already over 12, the weighted length can only be
            // larger.
            if (tempNum > 12) {
                return;
            }
            // 超出Latin-1范围的字符按两个长度计算
            for (int i = 0; i < str.length(); i++) {
                // charAt counts UTF-16 units, so a character outside the BMP gives two units, each
                // above 255. For example, options 合格 and 不合格 join to 5 chars and weigh 10, so they
                // pass.
                if (str.charAt(i) > 255) {
                    tempNum++;
                }
                // Checked inside the loop so the method returns as soon as the running total
                // passes 12, without scanning the rest.
                if (tempNum > 12) {
                    return;
                }
            }
            // Reached only when the weighted length is at most 12; for example, 正常, 异常 and 待修 join
            // to 6 chars weighing exactly 12.
            conclusionType = ConclusionType.CHOOSE_FIXED;
        }
    }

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
     * Option row that adapts conclusionId and conclusionName to the DropdownItem id and name
     * accessors.
     */
    public static class ListOptConclusionsEntity extends DropdownItem {
        /**
         * conclusionName : 结论项
         * conclusionId : 结论的主键id
         */

        private String conclusionName;
        private String conclusionId;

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
            // Picker text reuses getName, so it is always conclusionName.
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
