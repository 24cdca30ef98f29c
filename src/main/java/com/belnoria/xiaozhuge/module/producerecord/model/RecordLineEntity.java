/*
 * A mutable line of named data: a name, a title and a list of DataEntity points, each with a name
 * and a float value. Every field has a setter.
 */
package com.belnoria.xiaozhuge.module.producerecord.model;

import java.io.Serializable;
import java.util.List;

public class RecordLineEntity implements Serializable {
    private String name;
    private String title;
    private List<DataEntity> list;

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<DataEntity> getList() {
        return list;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * getList.
     */
    public void setList(List<DataEntity> list) {
        this.list = list;
    }

    /**
     * One named point; value is a primitive float, so it is 0.0 until setValue is called.
     */
    public static class DataEntity implements Serializable {
        private String name;
        private float value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public float getValue() {
            return value;
        }

        public void setValue(float value) {
            this.value = value;
        }
    }
}
