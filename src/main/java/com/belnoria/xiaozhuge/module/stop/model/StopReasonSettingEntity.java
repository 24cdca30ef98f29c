/*
 * Two-level tree data for an expandable list built on BaseExpandNode. A group holds a name and its
 * child entries. The adapter reaches the children through getChildNode, and each child reports no
 * children of its own, which ends the tree at two levels.
 */
package com.belnoria.xiaozhuge.module.stop.model;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class StopReasonSettingEntity extends BaseExpandNode {
    private List<ChildEntity> childs;
    private String groupName;

    public List<ChildEntity> getChilds() {
        return childs;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setChilds(List<ChildEntity> childs) {
        this.childs = childs;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Nullable
    @Override
    public List getChildNode() {
        // Exposes the same list object that setChilds received. If setChilds was never called it
        // returns null, which the adapter gets as the group's children.
        return childs;
    }

    public static class ChildEntity extends BaseNode {
        private String name;


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public List getChildNode() {
            // Null marks the child as a leaf, so the tree stops at this level.
            return null;
        }
    }
}
