/*
 * A custom field with a name, an int type, a current value string and a values list of
 * CustomFieldChooseList options. Only value has a setter.
 */
package com.belnoria.xiaozhuge.module.task.model;

import java.io.Serializable;
import java.util.List;

public class CustomFieldEntity implements Serializable {
    private String name;
    private int type;
    private String value;
    /**
     * The options are kept apart from value, and setValue does not check that a new value matches
     * any of them.
     */
    private List<CustomFieldChooseList> values;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public List<CustomFieldChooseList> getValues() {
        return values;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * One option, holding only its value string.
     */
    public static class CustomFieldChooseList implements Serializable {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
