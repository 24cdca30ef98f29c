/*
 * Groups three lists of selectable entries under the keys T1, T2 and T3, each entry carrying an
 * id, a display name, a sort number and a selection flag. The lists are stored and returned by
 * reference, so edits made through a getter change this object.
 */
package com.belnoria.xiaozhuge.data.api.model;

import java.util.List;

public class HomePageMacSetGetResult {
    private List<Entity> T1;
    private List<Entity> T2;
    private List<Entity> T3;

    public List<Entity> getT1() {
        return T1;
    }

    public List<Entity> getT2() {
        return T2;
    }

    public List<Entity> getT3() {
        return T3;
    }

    public void setT1(List<Entity> t1) {
        this.T1 = t1;
    }

    public void setT2(List<Entity> t2) {
        this.T2 = t2;
    }

    public void setT3(List<Entity> t3) {
        this.T3 = t3;
    }

    /**
     * One selectable item; sort is a primitive int that defaults to 0 and isSelected defaults to
     * false, and nothing here reorders entries by sort.
     */
    public static class Entity {
        private String itemId;
        private String name;
        private int sort;
        private boolean isSelected;

        public String getItemId() {
            return itemId;
        }

        public String getName() {
            return name;
        }

        public int getSort() {
            return sort;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }
    }
}
