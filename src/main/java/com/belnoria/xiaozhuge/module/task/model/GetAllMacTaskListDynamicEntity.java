/*
 * Models a task list payload as a two-level tree: a productionSource string plus a list of
 * GroupsEntity rows, each of which can carry ChildrenEntity rows. GroupsEntity extends the adapter
 * library's BaseExpandNode and returns its children list from getChildNode. ChildrenEntity extends
 * BaseNode and returns null there, so the tree stops at the second level. Both levels carry the
 * same task fields and the same TaskListContentEntity icon-and-content pairs. The chosen flag on
 * each level is transient, so it stays local selection state that Java serialization, and Gson by
 * default, leave out.
 */
package com.belnoria.xiaozhuge.module.task.model;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;

/**
 * The top-level wrapper holds two fields and their accessors, and does no sorting or filtering of
 * groups itself.
 */
public class GetAllMacTaskListDynamicEntity implements Serializable {
    /**
     * Changing this value makes Java deserialization reject objects written with the old one,
     * because the UID in the stream must match the class's UID.
     */
    private static final long serialVersionUID = 3994102108597517464L;

    /**
     * A single String for the whole response rather than per group; nothing here copies it into
     * the groups, so code working with a group must read it from this wrapper.
     */
    private String productionSource;
    /**
     * Stays null when the source has no groups list, so callers must check before iterating; the
     * getter returns this same list, not a copy.
     */
    private List<GroupsEntity> groups;

    public List<GroupsEntity> getGroups() {
        return groups;
    }

    public String getProductionSource() {
        return productionSource;
    }

    public void setGroups(List<GroupsEntity> groups) {
        this.groups = groups;
    }

    public void setProductionSource(String productionSource) {
        this.productionSource = productionSource;
    }

    /**
     * Parent row of the tree; extending BaseExpandNode lets a node adapter expand or collapse it,
     * and its sub rows are whatever list getChildNode returns.
     */
    public static class GroupsEntity extends BaseExpandNode implements Serializable {

        /**
         * The group and child classes declare different UIDs, so changing one breaks reading
         * stored instances of that class only.
         */
        private static final long serialVersionUID = 1453944764898026719L;

        /**
         * Sub rows under this group; this is the only instance field that ChildrenEntity lacks.
         */
        private List<ChildrenEntity> children;
        private String planNo;
        private String productId;
        private String moldId;
        private String moldCustomizedStatus;
        private String moldNo;
        private String moldName;
        private String productName;
        private String productNo;
        private String spec;
        private String productPic;
        private String orderNo;
        private String customerName;
        private String output;
        private String color;
        /**
         * Gson fills this field from the JSON key actInstockNum, so the Java name and its
         * accessors can be renamed freely, but the key string must match what the JSON source
         * sends.
         */
        @SerializedName("actInstockNum")
        private String reportQualifiedCount;
        private String planQty;
        /**
         * Held as a String, not a boolean; its accessors are isFinish() and setFinish(), so a
         * search for getIsFinish finds nothing.
         */
        private String isFinish;
        private String macId;
        private String macName;
        private String taskNo;
        private String taskStatus;
        private String connectWay;
        private String name;
        /**
         * The counts finishQty, defectiveQty and taskDefectiveNum are int, so a missing key leaves
         * 0 and a fractional or out-of-range value fails parsing, unlike the String quantities
         * such as planQty.
         */
        private int finishQty;
        private int defectiveQty;
        private String taskComments;
        /**
         * defectiveQty and taskDefectiveNum are distinct fields filled from distinct keys; nothing
         * here keeps them equal or derives one from the other.
         */
        private int taskDefectiveNum;
        /**
         * materialReceiveStatus and materialReceiveState (below) are two separate fields, so each
         * JSON key fills only its own field and the two can disagree.
         */
        private String materialReceiveStatus;
        private String isReported;
        private String isOneTour;
        /**
         * These booleans default to false when they are never set; isPurge and isTestMold keep the
         * is prefix in the field name but drop it in setPurge and setTestMold.
         */
        private boolean whetherToSuspend;
        /**
         * Stored independently of whetherToSuspend; nothing here clears the reason when the
         * suspend flag changes.
         */
        private String hangUpReason;
        private boolean isPurge;
        private boolean isTestMold;
        private String materialReceiveState;
        private boolean underProduceMold;
        /**
         * Typed with ChildrenEntity's nested class so that both tree levels share one
         * icon-and-content element type.
         */
        private List<ChildrenEntity.TaskListContentEntity> taskListContent;
        /**
         * Transient selection state: Java serialization and Gson's default settings skip it, so it
         * is false after a fresh parse or deserialization.
         */
        private transient boolean chosen;

        /**
         * Returns the children field itself, so adding or removing entries in the result changes
         * this group's sub rows; the result is null when children was never set.
         */
        @Override
        @Nullable
        public List getChildNode() {
            return children;
        }

        /**
         * Delegates the emptiness test to CollectionUtils.isEmpty, while getChildNode returns the
         * list unchecked; use this method for a yes-or-no answer rather than testing getChildNode
         * for null.
         */
        public boolean hasSubItem() {
            return !CollectionUtils.isEmpty(children);
        }

        public List<ChildrenEntity> getChildren() {
            return children;
        }

        public String getPlanNo() {
            return planNo;
        }

        public String getProductId() {
            return productId;
        }

        public String getMoldId() {
            return moldId;
        }

        public String getMoldCustomizedStatus() {
            return moldCustomizedStatus;
        }

        public String getMoldNo() {
            return moldNo;
        }

        public String getMoldName() {
            return moldName;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductNo() {
            return productNo;
        }

        public String getSpec() {
            return spec;
        }

        public String getProductPic() {
            return productPic;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getOutput() {
            return output;
        }

        public String getColor() {
            return color;
        }

        public String getReportQualifiedCount() {
            return reportQualifiedCount;
        }

        public String getPlanQty() {
            return planQty;
        }

        /**
         * Returns a String despite the is-prefixed name; compare it as text and expect null when
         * the key is absent.
         */
        public String isFinish() {
            return isFinish;
        }

        public String getMacId() {
            return macId;
        }

        public String getMacName() {
            return macName;
        }

        public String getTaskNo() {
            return taskNo;
        }

        public String getTaskStatus() {
            return taskStatus;
        }

        public String getConnectWay() {
            return connectWay;
        }

        public String getName() {
            return name;
        }

        public int getFinishQty() {
            return finishQty;
        }

        public int getDefectiveQty() {
            return defectiveQty;
        }

        public String getTaskComments() {
            return taskComments;
        }

        public int getTaskDefectiveNum() {
            return taskDefectiveNum;
        }

        public String getMaterialReceiveStatus() {
            return materialReceiveStatus;
        }

        public String getIsReported() {
            return isReported;
        }

        public String getIsOneTour() {
            return isOneTour;
        }

        public boolean isWhetherToSuspend() {
            return whetherToSuspend;
        }

        public String getHangUpReason() {
            return hangUpReason;
        }

        public boolean isPurge() {
            return isPurge;
        }

        public boolean isTestMold() {
            return isTestMold;
        }

        public String getMaterialReceiveState() {
            return materialReceiveState;
        }

        public boolean isUnderProduceMold() {
            return underProduceMold;
        }

        public List<ChildrenEntity.TaskListContentEntity> getTaskListContent() {
            return taskListContent;
        }

        /**
         * Stores the given list by reference, so later changes made through the caller's reference
         * show up in getChildNode and hasSubItem.
         */
        public void setChildren(List<ChildrenEntity> children) {
            this.children = children;
        }

        public void setPlanNo(String planNo) {
            this.planNo = planNo;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setMoldId(String moldId) {
            this.moldId = moldId;
        }

        public void setMoldCustomizedStatus(String moldCustomizedStatus) {
            this.moldCustomizedStatus = moldCustomizedStatus;
        }

        public void setMoldNo(String moldNo) {
            this.moldNo = moldNo;
        }

        public void setMoldName(String moldName) {
            this.moldName = moldName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setProductNo(String productNo) {
            this.productNo = productNo;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public void setProductPic(String productPic) {
            this.productPic = productPic;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public void setOutput(String output) {
            this.output = output;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setReportQualifiedCount(String reportQualifiedCount) {
            this.reportQualifiedCount = reportQualifiedCount;
        }

        public void setPlanQty(String planQty) {
            this.planQty = planQty;
        }

        public void setFinish(String finish) {
            isFinish = finish;
        }

        public void setMacId(String macId) {
            this.macId = macId;
        }

        public void setMacName(String macName) {
            this.macName = macName;
        }

        public void setTaskNo(String taskNo) {
            this.taskNo = taskNo;
        }

        public void setTaskStatus(String taskStatus) {
            this.taskStatus = taskStatus;
        }

        public void setConnectWay(String connectWay) {
            this.connectWay = connectWay;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setFinishQty(int finishQty) {
            this.finishQty = finishQty;
        }

        public void setDefectiveQty(int defectiveQty) {
            this.defectiveQty = defectiveQty;
        }

        public void setTaskComments(String taskComments) {
            this.taskComments = taskComments;
        }

        public void setTaskDefectiveNum(int taskDefectiveNum) {
            this.taskDefectiveNum = taskDefectiveNum;
        }

        public void setMaterialReceiveStatus(String materialReceiveStatus) {
            this.materialReceiveStatus = materialReceiveStatus;
        }

        public void setIsReported(String isReported) {
            this.isReported = isReported;
        }

        public void setIsOneTour(String isOneTour) {
            this.isOneTour = isOneTour;
        }

        public void setWhetherToSuspend(boolean whetherToSuspend) {
            this.whetherToSuspend = whetherToSuspend;
        }

        public void setHangUpReason(String hangUpReason) {
            this.hangUpReason = hangUpReason;
        }

        public void setPurge(boolean purge) {
            isPurge = purge;
        }

        public void setTestMold(boolean testMold) {
            isTestMold = testMold;
        }

        public void setMaterialReceiveState(String materialReceiveState) {
            this.materialReceiveState = materialReceiveState;
        }

        public void setUnderProduceMold(boolean underProduceMold) {
            this.underProduceMold = underProduceMold;
        }

        public void setTaskListContent(List<ChildrenEntity.TaskListContentEntity> taskListContent) {
            this.taskListContent = taskListContent;
        }

        /**
         * Read and written only through this pair of methods; toggling it has no effect on the
         * children or on their chosen flags.
         */
        public boolean isChosen() {
            return chosen;
        }

        public void setChosen(boolean chosen) {
            this.chosen = chosen;
        }

        /**
         * Joins taskNo and name with a comma and turns null into empty text. For taskNo T01 and a
         * null name the result is "T01,", and with both null it is a lone comma, so the separator
         * is always present.
         */
        public String toSearch() {
            StringBuilder stringBuilder = new StringBuilder();
            // The comma is appended even when taskNo is null, which keeps the name after the first
            // comma in every result.
            stringBuilder.append(taskNo == null ? "" : taskNo).append(",");
            stringBuilder.append(name == null ? "" : name);
            return stringBuilder.toString();
        }
    }

    /**
     * Leaf row of the tree, with the same task fields as GroupsEntity except children; a field
     * that must appear at both levels has to be added to each class by hand.
     */
    public static class ChildrenEntity extends BaseNode implements Serializable  {

        private static final long serialVersionUID = 6252475931459123083L;
        private String planNo;
        private String productId;
        private String moldId;
        private String moldCustomizedStatus;
        private String moldNo;
        private String moldName;
        private String productName;
        private String productNo;
        private String spec;
        private String productPic;
        private String orderNo;
        private String customerName;
        private String output;
        private String color;
        /**
         * Same actInstockNum mapping as in GroupsEntity; if the key changes, both annotations must
         * be changed together.
         */
        @SerializedName("actInstockNum")
        private String reportQualifiedCount;
        private String planQty;
        private String isFinish;
        private String macId;
        private String macName;
        private String taskNo;
        private String taskStatus;
        private String connectWay;
        private String name;
        private int finishQty;
        private int defectiveQty;
        private String taskComments;
        private int taskDefectiveNum;
        private String materialReceiveStatus;
        private String isReported;
        private String isOneTour;
        private boolean whetherToSuspend;
        private String hangUpReason;
        private boolean isPurge;
        private boolean isTestMold;
        private String materialReceiveState;
        private boolean underProduceMold;
        private List<TaskListContentEntity> taskListContent;
        /**
         * Each child keeps its own transient selection flag, separate from its parent group's
         * chosen flag.
         */
        private transient boolean chosen;

        /**
         * The accessors below match GroupsEntity's one for one, including isFinish() returning a
         * String.
         */
        public String getPlanNo() {
            return planNo;
        }

        public String getProductId() {
            return productId;
        }

        public String getMoldId() {
            return moldId;
        }

        public String getMoldCustomizedStatus() {
            return moldCustomizedStatus;
        }

        public String getMoldNo() {
            return moldNo;
        }

        public String getMoldName() {
            return moldName;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductNo() {
            return productNo;
        }

        public String getSpec() {
            return spec;
        }

        public String getProductPic() {
            return productPic;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getOutput() {
            return output;
        }

        public String getColor() {
            return color;
        }

        public String getReportQualifiedCount() {
            return reportQualifiedCount;
        }

        public String getPlanQty() {
            return planQty;
        }

        /**
         * Returns the raw String; nothing here converts it, so callers decide which values count
         * as finished.
         */
        public String isFinish() {
            return isFinish;
        }

        public String getMacId() {
            return macId;
        }

        public String getMacName() {
            return macName;
        }

        public String getTaskNo() {
            return taskNo;
        }

        public String getTaskStatus() {
            return taskStatus;
        }

        public String getConnectWay() {
            return connectWay;
        }

        public String getName() {
            return name;
        }

        public int getFinishQty() {
            return finishQty;
        }

        public int getDefectiveQty() {
            return defectiveQty;
        }

        public String getTaskComments() {
            return taskComments;
        }

        public int getTaskDefectiveNum() {
            return taskDefectiveNum;
        }

        public String getMaterialReceiveStatus() {
            return materialReceiveStatus;
        }

        public String getIsReported() {
            return isReported;
        }

        public String getIsOneTour() {
            return isOneTour;
        }

        public boolean isWhetherToSuspend() {
            return whetherToSuspend;
        }

        public String getHangUpReason() {
            return hangUpReason;
        }

        public boolean isPurge() {
            return isPurge;
        }

        public boolean isTestMold() {
            return isTestMold;
        }

        public String getMaterialReceiveState() {
            return materialReceiveState;
        }

        public boolean isUnderProduceMold() {
            return underProduceMold;
        }

        /**
         * Returns the stored list itself, so the result may be null and edits to it affect this
         * node.
         */
        public List<TaskListContentEntity> getTaskListContent() {
            return taskListContent;
        }

        public void setPlanNo(String planNo) {
            this.planNo = planNo;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setMoldId(String moldId) {
            this.moldId = moldId;
        }

        public void setMoldCustomizedStatus(String moldCustomizedStatus) {
            this.moldCustomizedStatus = moldCustomizedStatus;
        }

        public void setMoldNo(String moldNo) {
            this.moldNo = moldNo;
        }

        public void setMoldName(String moldName) {
            this.moldName = moldName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setProductNo(String productNo) {
            this.productNo = productNo;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public void setProductPic(String productPic) {
            this.productPic = productPic;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public void setOutput(String output) {
            this.output = output;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setReportQualifiedCount(String reportQualifiedCount) {
            this.reportQualifiedCount = reportQualifiedCount;
        }

        public void setPlanQty(String planQty) {
            this.planQty = planQty;
        }

        public void setFinish(String finish) {
            isFinish = finish;
        }

        public void setMacId(String macId) {
            this.macId = macId;
        }

        public void setMacName(String macName) {
            this.macName = macName;
        }

        public void setTaskNo(String taskNo) {
            this.taskNo = taskNo;
        }

        public void setTaskStatus(String taskStatus) {
            this.taskStatus = taskStatus;
        }

        public void setConnectWay(String connectWay) {
            this.connectWay = connectWay;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setFinishQty(int finishQty) {
            this.finishQty = finishQty;
        }

        public void setDefectiveQty(int defectiveQty) {
            this.defectiveQty = defectiveQty;
        }

        public void setTaskComments(String taskComments) {
            this.taskComments = taskComments;
        }

        public void setTaskDefectiveNum(int taskDefectiveNum) {
            this.taskDefectiveNum = taskDefectiveNum;
        }

        public void setMaterialReceiveStatus(String materialReceiveStatus) {
            this.materialReceiveStatus = materialReceiveStatus;
        }

        public void setIsReported(String isReported) {
            this.isReported = isReported;
        }

        public void setIsOneTour(String isOneTour) {
            this.isOneTour = isOneTour;
        }

        public void setWhetherToSuspend(boolean whetherToSuspend) {
            this.whetherToSuspend = whetherToSuspend;
        }

        public void setHangUpReason(String hangUpReason) {
            this.hangUpReason = hangUpReason;
        }

        public void setPurge(boolean purge) {
            isPurge = purge;
        }

        public void setTestMold(boolean testMold) {
            isTestMold = testMold;
        }

        public void setMaterialReceiveState(String materialReceiveState) {
            this.materialReceiveState = materialReceiveState;
        }

        public void setUnderProduceMold(boolean underProduceMold) {
            this.underProduceMold = underProduceMold;
        }

        /**
         * Stores the list by reference, like the setter on the parent level.
         */
        public void setTaskListContent(List<TaskListContentEntity> taskListContent) {
            this.taskListContent = taskListContent;
        }

        public boolean isChosen() {
            return chosen;
        }

        public void setChosen(boolean chosen) {
            this.chosen = chosen;
        }

        /**
         * One item of task list content: two strings, an icon type and a text, with no parsing of
         * either.
         */
        public static class TaskListContentEntity implements Serializable {
            private static final long serialVersionUID = -4975980520860545598L;

            private String iconType;
            private String content;

            public String getContent() {
                return content;
            }

            public String getIconType() {
                return iconType;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setIconType(String iconType) {
                this.iconType = iconType;
            }
        }

        /**
         * Always returns null, which marks this node as a leaf; unlike GroupsEntity, this class
         * has no hasSubItem method.
         */
        @Override
        public List getChildNode() {
            return null;
        }
    }
}
