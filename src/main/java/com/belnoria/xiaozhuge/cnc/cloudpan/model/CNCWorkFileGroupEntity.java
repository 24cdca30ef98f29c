/*
 * Presents a named group of work files as one multi-part list entry: the header takes part 0 and
 * each file in group takes one later part.
 */
package com.belnoria.xiaozhuge.cnc.cloudpan.model;

import com.chad.library.adapter.base.entity.BaseMultiPartItemEntity;

import java.util.List;

/**
 * <pre>
 *     desc   : 文件分组
 * </pre>
 */
public class CNCWorkFileGroupEntity extends BaseMultiPartItemEntity {
    public static final int ITEM_TYPE_GROUP = 0;
    public static final int ITEM_TYPE_CHILD = 1;

    private List<CNCWorkFileEntity> group;

    private String groupName;

    public List<CNCWorkFileEntity> getGroup() {
        return group;
    }

    public String getGroupName() {
        return groupName;
    }

    @Override
    public int getTotalCount() {
        // The count is the header plus its children: a null group gives 1 and a group of three
        // files gives 4.
        return group == null ? 1 : group.size() + 1;
    }

    public void setGroup(List<CNCWorkFileEntity> group) {
        this.group = group;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public int getItemType(int position) {
        // Position 0 is always the header; every other position is a child, with no check against
        // the count.
        return position == 0 ? ITEM_TYPE_GROUP : ITEM_TYPE_CHILD;
    }
}
