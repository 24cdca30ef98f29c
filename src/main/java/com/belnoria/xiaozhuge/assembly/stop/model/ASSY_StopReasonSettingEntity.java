/*
 * Describes one group of an expandable two-level stop-reason settings list for the node-based
 * adapter library. The group node exposes its child entries as its child nodes, and each child is
 * a leaf holding only a name.
 */
package com.belnoria.xiaozhuge.assembly.stop.model;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 停机原因设置列表实体类
 */
public class ASSY_StopReasonSettingEntity extends BaseExpandNode {
    private String groupName;
    private List<ChildEntity> childs;

    /**
     * Returns the childs list itself, which is null until setChilds is called.
     */
    @Nullable
    @Override
    public List getChildNode() {
        return childs;
    }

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

    public static class ChildEntity extends BaseNode {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Always null, so a child has no nodes below it.
         */
        @Override
        public List getChildNode() {
            return null;
        }
    }
}
