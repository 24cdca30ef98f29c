/*
 * Models one group of work files as a header row followed by one row per file for a multi-part
 * list: getTotalCount counts the header plus the files, and getItemType marks position 0 as the
 * header and all later positions as files.
 */
package com.belnoria.xiaozhuge.module.cloudpan.model;

import com.chad.library.adapter.base.entity.BaseMultiPartItemEntity;

import java.util.List;

public class WorkFileGroupResult extends BaseMultiPartItemEntity {
    public static final int ITEM_TYPE_GROUP = 0;
    public static final int ITEM_TYPE_CHILD = 1;
    private List<WorkFileEntity> group;
    private String groupName;

    public List<WorkFileEntity> getGroup() {
        return group;
    }

    public String getGroupName() {
        return groupName;
    }

    @Override
    public int getTotalCount() {
        // The extra one is the header row, so three files give 4 and a null group gives 1.
        return group == null ? 1 : group.size() + 1;
    }

    public void setGroup(List<WorkFileEntity> group) {
        this.group = group;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }


    @Override
    public int getItemType(int position) {
        if (position == 0) {
            return ITEM_TYPE_GROUP;
        } else {
            return ITEM_TYPE_CHILD;
        }
    }
}
