/*
 * Models one check item: its content, conclusion options and type, whether input and pictures are
 * required, custom fields and picture keys. Most members are plain accessors. isRequirePic turns a
 * string flag into a boolean, and swapChooseConclusionType may rewrite conclusionType from "0" to
 * "4" when there are at most three options and their combined names are short enough. The nested
 * types describe custom content rows, conclusion options exposed as dropdown items, and picture
 * keys.
 */
package com.belnoria.xiaozhuge.data.api.model;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

import java.util.List;

/**
 * conclusionType is the only field this class changes by itself, through swapChooseConclusionType;
 * every other field changes only through its setter.
 */
public class SpotCheckDetailResult {
    /**
     * 巡点记录点ID
     */
    private String itemId;
    /**
     * 点的编码
     */
    private String itemNum;
    /**
     * 点检结论可选择的选项
     */
    private List<ListOptConclusionsEntity> listOptConclusions;
    /**
     * 巡点内容
     */
    private String checkContent;
    /**
     * 巡点结论类型
     */
    private String conclusionType;
    /**
     * 巡点结论单位
     */
    private String conclusionUnit;
    /**
     * 巡点结论的备注
     */
    private String note;
    /**
     * 巡点结论存的选择名称
     */
    private String nameConclusion;
    /**
     * 点检结论编号
     */
    private String pointConclusionId;
    /**
     * 是否必填
     */
    private boolean mustInput;
    /**
     * 图片是否必录
     */
    private String isRequirePic;
    /**
     * 巡点详情
     */
    private String describe;
    /**
     * 自定义内容
     */
    private List<CustomContent> customContent;
    /**
     * 巡点或点检结论图片
     */
    private List<PicsEntity> pics;

    public String getCheckContent() {
        return checkContent;
    }

    public String getConclusionType() {
        return conclusionType;
    }

    public String getConclusionUnit() {
        return conclusionUnit;
    }

    public List<CustomContent> getCustomContent() {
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

    /**
     * A real boolean, unlike the picture flag, which is held as a string.
     */
    public boolean isMustInput() {
        return mustInput;
    }

    public boolean isRequirePic() {
        // True only for the exact text "1"; null, "0", " 1" or any other value gives false.
        return "1".equals(isRequirePic);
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

    public void setCustomContent(List<CustomContent> customContent) {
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
     * 需要在子线程中操作
     */
    @WorkerThread
    public void swapChooseConclusionType() {
        // Only type "0" is a candidate; any other type, including null, is left as it is.
        if (!"0".equals(conclusionType)) {
            return;
        }

        // Zero options or more than three leave the type unchanged, and so does a null list.
        if (listOptConclusions == null || listOptConclusions.size() == 0
            || listOptConclusions.size() > 3) {
            return;
        }

        // Joins each option's conclusionName with an empty separator into one run of text whose
        // width is then measured.
        String joinStrings =
            StringUtils.joinItemsWithSeparator(listOptConclusions, "",
                ListOptConclusionsEntity::getConclusionName);

        // Empty joined text means there is nothing to measure, so the type stays "0".
        if (TextUtils.isEmpty(joinStrings)) {
            return;
        }

        // Twelve is the width limit, counting characters above 255 as two.
        int maxSize = 12;
        int length = joinStrings.length();
        // This is a quick exit when the plain character count already exceeds the limit, before
        // any character is weighted.
        if (length > maxSize) {
            return;
        }

        // For example, three names of two CJK characters each give 6 characters; each adds one,
        // reaching 12, which is not over the limit, so the type switches. With one name three
        // characters long, the text has 7 characters and the count passes 12 partway through, so
        // the method returns.
        for (int i = 0; i < joinStrings.length(); i++) {
            //非单字节字符按两个长度统计
            if (joinStrings.charAt(i) > 255) {
                // Characters up to 255, such as ASCII and Latin-1 letters, count once; anything
                // above counts twice.
                length++;
            }

            // The check runs inside the loop, so the method returns as soon as the running width
            // passes the limit.
            if (length > maxSize) {
                return;
            }
        }

        // This is reached only when all the checks pass; the object's own conclusionType is
        // replaced in place.
        conclusionType = "4";
    }

    /**
     * Three free strings per row; this class gives type no fixed set of values and does not
     * interpret value.
     */
    public static class CustomContent {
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
     * The three overrides make any code that reads this through DropdownItem see conclusionId as
     * the id and conclusionName as both the name and the picker text.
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
            // The picker shows the same text as getName, so a null name shows as null in both.
            return conclusionName;
        }

        public void setConclusionId(String conclusionId) {
            this.conclusionId = conclusionId;
        }

        public void setConclusionName(String conclusionName) {
            this.conclusionName = conclusionName;
        }
    }

    /**
     * Holds only a storage key, not a full address; turning it into a loadable picture is left to
     * the caller.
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
