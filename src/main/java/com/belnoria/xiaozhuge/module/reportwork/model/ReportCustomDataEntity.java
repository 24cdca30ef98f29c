/*
 * Holds one custom field of a report: its key, display name, entered value, sort code, input type
 * code, candidate values, conclusion type and enabled flag. Candidate values are stored as a list
 * of single-string Values, and the optListConclusion getter and setter convert that list to and
 * from dropdown items, so a picker can show and return them. The type field is compared against
 * the four INPUT_TYPE and CHOOSE constants. getValue replaces a null value with an empty string.
 */
package com.belnoria.xiaozhuge.module.reportwork.model;

import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义内容
 */

public class ReportCustomDataEntity {
    // 文本库
    public static final String INPUT_TYPE_TEXT = "0";
    //正整数
    public static final String INPUT_TYPE_INTEGER = "1";
    //浮点数
    public static final String INPUT_TYPE_DECIMAL = "2";
    //结论选择
    public static final String CHOOSE = "3";

    private String key;
    private String name;
    private String value;
    private String sortCode;
    /**
     * 0 文本库
     * 1 正整数
     * 2 浮点数
     * 3 结论选择
     */
    private String type;
    /**
     * Backing list for both getValues and the optListConclusion accessors; it can be null when set
     * directly or left unset by the no-argument constructor.
     */
    private List<Values> values;
    private String conclusionType;
    private String enabled;

    public String getConclusionType() {
        return conclusionType;
    }

    public void setConclusionType(String conclusionType) {
        this.conclusionType = conclusionType;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Builds a new list on every call, so changes to the returned list do not reach values. Each
     * stored string becomes both the id and the name of its item, so values "A","B" give items
     * (A,A) and (B,B). A null or empty values list gives an empty list, never null.
     */
    public List<OptListConclusionEntity> getOptListConclusion() {
        List<OptListConclusionEntity> data = new ArrayList<>();
        if (values == null || values.size() <= 0) {
            return data;
        }
        for (Values value : values) {
            OptListConclusionEntity entity = new OptListConclusionEntity(value.getValue(), value.getValue());
            data.add(entity);
        }
        return data;

    }

    /**
     * Keeps only each item's conclusionId and drops its name. A round trip through
     * getOptListConclusion therefore keeps the strings unchanged. A null argument stores an empty
     * list rather than null.
     */
    public void setOptListConclusion(List<OptListConclusionEntity> optListConclusion) {
        List<Values> data = new ArrayList<>();
        if (optListConclusion != null) {
            for (OptListConclusionEntity item : optListConclusion) {
                data.add(new Values(item.conclusionId));
            }
        }
        this.values = data;
    }

    /**
     * Dropdown item whose id comes from conclusionId and whose shown name and picker text both
     * come from conclusionName.
     */
    public static class OptListConclusionEntity extends DropdownItem {
        private String conclusionId;
        private String conclusionName;

        public OptListConclusionEntity(String conclusionId, String conclusionName) {
            this.conclusionId = conclusionId;
            this.conclusionName = conclusionName;
        }

        public OptListConclusionEntity() {
        }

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
            return conclusionName;
        }

        public void setConclusionId(String conclusionId) {
            this.conclusionId = conclusionId;
        }

        public void setConclusionName(String conclusionName) {
            this.conclusionName = conclusionName;
        }
    }

    public String getSortCode() {
        return sortCode;
    }

    public void setSortCode(String sortCode) {
        this.sortCode = sortCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Callers can use the result without a null check; a null value reads as "".
     */
    public String getValue() {
        return value == null ? "" : value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<Values> getValues() {
        return values;
    }

    public void setValues(List<Values> values) {
        this.values = values;
    }

    /**
     * Wraps one candidate string so it can be stored in the values list.
     */
    public static class Values {

        private String value;

        public Values(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public ReportCustomDataEntity() {
    }

    /**
     * conclusionType is not among the parameters and stays null when this constructor is used.
     */
    public ReportCustomDataEntity(String key, String name, String value, String enabled, String sortCode, String type, List<Values> values) {
        this.key = key;
        this.name = name;
        this.value = value;
        this.enabled = enabled;
        this.sortCode = sortCode;
        this.type = type;
        this.values = values;
    }
}
