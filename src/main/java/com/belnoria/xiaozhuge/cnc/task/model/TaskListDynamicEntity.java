/*
 * Models a task list as a tree for display and search. The top object holds a productionSource
 * string and a list of GroupEntity roots. Each GroupEntity is a ChildrenEntity with a search key,
 * and each ChildrenEntity can hold further ChildrenEntity nodes through children, at any depth.
 * Gson fills the fields from JSON, using @SerializedName wherever the JSON key differs from the
 * field name. Extending BaseExpandNode lets the library's node adapter read getChildNode to expand
 * a row. TaskListContentEntity lines hang off each node, and a transient chosen flag tracks
 * selection only in memory.
 */
package com.belnoria.xiaozhuge.cnc.task.model;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;

/**
 * Both fields stay null when the JSON omits them, because no defaults are set, so callers
 * iterating getGroups must check for null first.
 */
public class TaskListDynamicEntity implements Serializable {

    /**
     * Changing a serialVersionUID makes instances serialized earlier with Java serialization fail
     * to deserialize with InvalidClassException. Each nested class carries its own value.
     */
    private static final long serialVersionUID = 6223426909654390767L;
    private List<GroupEntity> groups;

    private String productionSource;

    public List<GroupEntity> getGroups() {
        return groups;
    }

    public String getProductionSource() {
        return productionSource;
    }

    public void setGroups(List<GroupEntity> groups) {
        this.groups = groups;
    }

    public void setProductionSource(String productionSource) {
        this.productionSource = productionSource;
    }

    /**
     * Top-level node of the tree. It adds no fields, so it is a ChildrenEntity plus a search key,
     * and its own serialVersionUID versions its serialized form separately from ChildrenEntity's.
     */
    public static class GroupEntity extends ChildrenEntity {
        private static final long serialVersionUID = 840604480620416616L;

        /**
         * Builds one string for text matching from taskNo, a comma, then name, replacing each null
         * part with an empty string. For example, taskNo "T01" with name null gives "T01,", and
         * both null give ",".
         */
        public String toSearch() {
            return (getTaskNo() == null ? "" : getTaskNo()) + "," + (getName() != null ? getName() : "");
        }
    }


    /**
     * One task node. Because children holds more ChildrenEntity objects, a node can have sub-tasks
     * nested to any depth, and BaseExpandNode supplies the expand and collapse state the library's
     * adapter toggles.
     */
    public static class ChildrenEntity extends BaseExpandNode implements Serializable {

        private static final long serialVersionUID = -6438175130865888026L;
        /**
         * 子集
         */
        private List<ChildrenEntity> children;

        /**
         * Timestamps, dates and most counts are kept as the raw JSON strings with no parsing, so a
         * missing key leaves null. Only defectiveNum, defectiveNumShow and finishQty are int and
         * stay 0 when absent, and the three booleans stay false.
         */
        private String actTaskCompTime;
        private String actTaskStartTime;
        private String changePerson;
        private String changePersonName;
        private String changeTaskDate;
        private String comments;
        private String companyId;
        private String connectWay;
        private String createDate;
        private String createUserName;
        private String cycleTime;
        /**
         * defectiveNum is an int while defectiveNumReport is a String. An absent key or a JSON
         * null therefore leaves 0 here, which cannot be told apart from a real zero.
         */
        private int defectiveNum;
        private String defectiveNumReport;
        private int defectiveNumShow;
        /**
         * Gson reads and writes this flag under the JSON key deleteMark. Renaming the Java field
         * leaves the mapping intact, but editing the annotation value changes which key is read,
         * and a missing key leaves false.
         */
        @SerializedName("deleteMark")
        private boolean delete;
        private int finishQty;
        private String firstInspectionCount;
        private String hangUpReason;
        private String isOneTour;
        private String isReported;
        private String isStartCount;
        private String isreOnlyOneWorkCenter;
        private String lastCycleTime;
        private String machineId;
        private String machineName;
        private String materialId;
        private String materialName;
        private String materialReceiveState;
        private String materialReceiveStatus;
        private String name;
        private String offlineTime;
        private String offlineTimeSum;
        private String orderNo;
        private String planComments;
        private String planId;
        private String planNo;
        private String planNum;
        /**
         * planQty is filled from JSON key shotNum. Since no field is annotated with planQty, a
         * payload key named planQty is not read anywhere in this class.
         */
        @SerializedName("shotNum")
        private String planQty;
        private String processId;
        private String processName;
        private String processNo;
        private String processRouteId;
        private String processRouteName;
        private String processTaskId;
        private String processType;
        /**
         * partId and partnum feed productId and productNo. As with the other renamed fields, any
         * JSON built by hand for this class must use the annotated keys.
         */
        @SerializedName("partId")
        private String productId;
        private String productName;
        @SerializedName("partnum")
        private String productNo;
        private String productPic;
        private String productRemark;
        /**
         * productWeight is a boxed Float, so it is null when the key is absent. Unboxing it
         * without a null check throws NullPointerException.
         */
        private Float productWeight;
        private String programId;
        private String programName;
        private String programNo;
        /**
         * reportQualifiedCount is filled from JSON key actInstockNum.
         */
        @SerializedName("actInstockNum")
        private String reportQualifiedCount;
        /**
         * The tour keys (tour, tourDefectiveNum, tourFinishNum and tourType) fill the four shift
         * fields here. isOneTour is not annotated and keeps its own name as its key.
         */
        @SerializedName("tour")
        private String shift;
        @SerializedName("tourDefectiveNum")
        private String shiftDefectiveNum;
        @SerializedName("tourFinishNum")
        private String shiftFinishNum;
        @SerializedName("tourType")
        private String shiftType;
        private String sort;
        private String startCountingTime;
        private String status;
        private String statusCode;
        private String taskComments;
        private String taskCompTime;
        private String taskDate;
        /**
         * The JSON key is taskDesr, exactly as annotated, so a payload key spelled taskDesc is not
         * read into this field.
         */
        @SerializedName("taskDesr")
        private String taskDesc;
        /**
         * taskListContent holds this node's TaskListContentEntity lines. It is separate from
         * children and is not part of the tree that getChildNode exposes.
         */
        private List<TaskListContentEntity> taskListContent;
        private String taskNo;
        private String taskPlanFinishTime;
        private String taskStartReportDate;
        private String taskStartTime;
        private String tasksState;
        private String totalCycleTime;
        private String updateDate;
        /**
         * urgent is read under its own name and stays false when absent.
         */
        private boolean urgent;
        /**
         * whetherToSuspend is filled from JSON key stoped and stays false when absent.
         */
        @SerializedName("stoped")
        private boolean whetherToSuspend;
        private String workNum;

        public String getActTaskCompTime() {
            return actTaskCompTime;
        }

        public String getActTaskStartTime() {
            return actTaskStartTime;
        }

        public String getChangePerson() {
            return changePerson;
        }

        public String getChangePersonName() {
            return changePersonName;
        }

        public String getChangeTaskDate() {
            return changeTaskDate;
        }

        @Nullable
        @Override
        public List getChildNode() {
            return children;
        }

        /**
         * Typed access to the same list object getChildNode returns, so changes made through
         * either reference are seen through both.
         */
        public List<ChildrenEntity> getChildren() {
            return children;
        }

        public String getComments() {
            return comments;
        }

        public String getCompanyId() {
            return companyId;
        }

        public String getConnectWay() {
            return connectWay;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getCreateUserName() {
            return createUserName;
        }

        public String getCycleTime() {
            return cycleTime;
        }

        public int getDefectiveNum() {
            return defectiveNum;
        }

        public String getDefectiveNumReport() {
            return defectiveNumReport;
        }

        public int getDefectiveNumShow() {
            return defectiveNumShow;
        }

        public int getFinishQty() {
            return finishQty;
        }

        public String getFirstInspectionCount() {
            return firstInspectionCount;
        }

        public String getHangUpReason() {
            return hangUpReason;
        }

        public String getIsOneTour() {
            return isOneTour;
        }

        public String getIsReported() {
            return isReported;
        }

        public String getIsStartCount() {
            return isStartCount;
        }

        public String getIsreOnlyOneWorkCenter() {
            return isreOnlyOneWorkCenter;
        }

        public String getLastCycleTime() {
            return lastCycleTime;
        }

        public String getMachineId() {
            return machineId;
        }

        public String getMachineName() {
            return machineName;
        }

        public String getMaterialId() {
            return materialId;
        }

        public String getMaterialName() {
            return materialName;
        }

        public String getMaterialReceiveState() {
            return materialReceiveState;
        }

        public String getMaterialReceiveStatus() {
            return materialReceiveStatus;
        }

        public String getName() {
            return name;
        }

        public String getOfflineTime() {
            return offlineTime;
        }

        public String getOfflineTimeSum() {
            return offlineTimeSum;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getPlanComments() {
            return planComments;
        }

        public String getPlanId() {
            return planId;
        }

        public String getPlanNo() {
            return planNo;
        }

        public String getPlanNum() {
            return planNum;
        }

        public String getPlanQty() {
            return planQty;
        }

        public String getProcessId() {
            return processId;
        }

        public String getProcessName() {
            return processName;
        }

        public String getProcessNo() {
            return processNo;
        }

        public String getProcessRouteId() {
            return processRouteId;
        }

        public String getProcessRouteName() {
            return processRouteName;
        }

        public String getProcessTaskId() {
            return processTaskId;
        }

        public String getProcessType() {
            return processType;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductNo() {
            return productNo;
        }

        public String getProductPic() {
            return productPic;
        }

        public String getProductRemark() {
            return productRemark;
        }

        public Float getProductWeight() {
            return productWeight;
        }

        public String getProgramId() {
            return programId;
        }

        public String getProgramName() {
            return programName;
        }

        public String getProgramNo() {
            return programNo;
        }

        public String getReportQualifiedCount() {
            return reportQualifiedCount;
        }

        public String getShift() {
            return shift;
        }

        public String getShiftDefectiveNum() {
            return shiftDefectiveNum;
        }

        public String getShiftFinishNum() {
            return shiftFinishNum;
        }

        public String getShiftType() {
            return shiftType;
        }

        public String getSort() {
            return sort;
        }

        public String getStartCountingTime() {
            return startCountingTime;
        }

        public String getStatus() {
            return status;
        }

        public String getStatusCode() {
            return statusCode;
        }

        public String getTaskComments() {
            return taskComments;
        }

        public String getTaskCompTime() {
            return taskCompTime;
        }

        public String getTaskDate() {
            return taskDate;
        }

        public String getTaskDesc() {
            return taskDesc;
        }

        public List<TaskListContentEntity> getTaskListContent() {
            return taskListContent;
        }

        public String getTaskNo() {
            return taskNo;
        }

        public String getTaskPlanFinishTime() {
            return taskPlanFinishTime;
        }

        public String getTaskStartReportDate() {
            return taskStartReportDate;
        }

        public String getTaskStartTime() {
            return taskStartTime;
        }

        public String getTasksState() {
            return tasksState;
        }

        public String getTotalCycleTime() {
            return totalCycleTime;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public String getWorkNum() {
            return workNum;
        }

        /**
         * Negates CollectionUtils.isEmpty over children, so the answer follows that helper's
         * treatment of null and of an empty list. It reads the same field as getChildNode, so the
         * two agree after setChildren.
         */
        public boolean hasSubItem() {
            return !CollectionUtils.isEmpty(children);
        }

        /**
         * Reads the flag loaded from JSON key deleteMark.
         */
        public boolean isDelete() {
            return delete;
        }

        public boolean isUrgent() {
            return urgent;
        }

        /**
         * Reads the flag loaded from JSON key stoped.
         */
        public boolean isWhetherToSuspend() {
            return whetherToSuspend;
        }

        /**
         * Setters assign fields directly, with no validation or copying. Annotated fields
         * serialize under their annotated key, so after setPlanQty("20") Gson writes
         * "shotNum":"20", not planQty.
         */
        public void setActTaskCompTime(String actTaskCompTime) {
            this.actTaskCompTime = actTaskCompTime;
        }

        public void setActTaskStartTime(String actTaskStartTime) {
            this.actTaskStartTime = actTaskStartTime;
        }

        public void setChangePerson(String changePerson) {
            this.changePerson = changePerson;
        }

        public void setChangePersonName(String changePersonName) {
            this.changePersonName = changePersonName;
        }

        public void setChangeTaskDate(String changeTaskDate) {
            this.changeTaskDate = changeTaskDate;
        }

        /**
         * Replaces the list that getChildNode, getChildren and hasSubItem all read. The list is
         * stored as given, so later edits by the caller also change this node's children.
         */
        public void setChildren(List<ChildrenEntity> children) {
            this.children = children;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

        public void setConnectWay(String connectWay) {
            this.connectWay = connectWay;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setCreateUserName(String createUserName) {
            this.createUserName = createUserName;
        }

        public void setCycleTime(String cycleTime) {
            this.cycleTime = cycleTime;
        }

        public void setDefectiveNum(int defectiveNum) {
            this.defectiveNum = defectiveNum;
        }

        public void setDefectiveNumReport(String defectiveNumReport) {
            this.defectiveNumReport = defectiveNumReport;
        }

        public void setDefectiveNumShow(int defectiveNumShow) {
            this.defectiveNumShow = defectiveNumShow;
        }

        /**
         * Gson writes this value back under deleteMark.
         */
        public void setDelete(boolean delete) {
            this.delete = delete;
        }

        public void setFinishQty(int finishQty) {
            this.finishQty = finishQty;
        }

        public void setFirstInspectionCount(String firstInspectionCount) {
            this.firstInspectionCount = firstInspectionCount;
        }

        public void setHangUpReason(String hangUpReason) {
            this.hangUpReason = hangUpReason;
        }

        public void setIsOneTour(String isOneTour) {
            this.isOneTour = isOneTour;
        }

        public void setIsReported(String isReported) {
            this.isReported = isReported;
        }

        public void setIsStartCount(String isStartCount) {
            this.isStartCount = isStartCount;
        }

        public void setIsreOnlyOneWorkCenter(String isreOnlyOneWorkCenter) {
            this.isreOnlyOneWorkCenter = isreOnlyOneWorkCenter;
        }

        public void setLastCycleTime(String lastCycleTime) {
            this.lastCycleTime = lastCycleTime;
        }

        public void setMachineId(String machineId) {
            this.machineId = machineId;
        }

        public void setMachineName(String machineName) {
            this.machineName = machineName;
        }

        public void setMaterialId(String materialId) {
            this.materialId = materialId;
        }

        public void setMaterialName(String materialName) {
            this.materialName = materialName;
        }

        public void setMaterialReceiveState(String materialReceiveState) {
            this.materialReceiveState = materialReceiveState;
        }

        public void setMaterialReceiveStatus(String materialReceiveStatus) {
            this.materialReceiveStatus = materialReceiveStatus;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOfflineTime(String offlineTime) {
            this.offlineTime = offlineTime;
        }

        public void setOfflineTimeSum(String offlineTimeSum) {
            this.offlineTimeSum = offlineTimeSum;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setPlanComments(String planComments) {
            this.planComments = planComments;
        }

        public void setPlanId(String planId) {
            this.planId = planId;
        }

        public void setPlanNo(String planNo) {
            this.planNo = planNo;
        }

        public void setPlanNum(String planNum) {
            this.planNum = planNum;
        }

        public void setPlanQty(String planQty) {
            this.planQty = planQty;
        }

        public void setProcessId(String processId) {
            this.processId = processId;
        }

        public void setProcessName(String processName) {
            this.processName = processName;
        }

        public void setProcessNo(String processNo) {
            this.processNo = processNo;
        }

        public void setProcessRouteId(String processRouteId) {
            this.processRouteId = processRouteId;
        }

        public void setProcessRouteName(String processRouteName) {
            this.processRouteName = processRouteName;
        }

        public void setProcessTaskId(String processTaskId) {
            this.processTaskId = processTaskId;
        }

        public void setProcessType(String processType) {
            this.processType = processType;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        /**
         * Serialized under partnum, and setProductId likewise under partId.
         */
        public void setProductNo(String productNo) {
            this.productNo = productNo;
        }

        public void setProductPic(String productPic) {
            this.productPic = productPic;
        }

        public void setProductRemark(String productRemark) {
            this.productRemark = productRemark;
        }

        public void setProductWeight(Float productWeight) {
            this.productWeight = productWeight;
        }

        public void setProgramId(String programId) {
            this.programId = programId;
        }

        public void setProgramName(String programName) {
            this.programName = programName;
        }

        public void setProgramNo(String programNo) {
            this.programNo = programNo;
        }

        /**
         * Serialized under actInstockNum.
         */
        public void setReportQualifiedCount(String reportQualifiedCount) {
            this.reportQualifiedCount = reportQualifiedCount;
        }

        /**
         * Serialized under tour. setShiftDefectiveNum, setShiftFinishNum and setShiftType likewise
         * write tourDefectiveNum, tourFinishNum and tourType.
         */
        public void setShift(String shift) {
            this.shift = shift;
        }

        public void setShiftDefectiveNum(String shiftDefectiveNum) {
            this.shiftDefectiveNum = shiftDefectiveNum;
        }

        public void setShiftFinishNum(String shiftFinishNum) {
            this.shiftFinishNum = shiftFinishNum;
        }

        public void setShiftType(String shiftType) {
            this.shiftType = shiftType;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setStartCountingTime(String startCountingTime) {
            this.startCountingTime = startCountingTime;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatusCode(String statusCode) {
            this.statusCode = statusCode;
        }

        public void setTaskComments(String taskComments) {
            this.taskComments = taskComments;
        }

        public void setTaskCompTime(String taskCompTime) {
            this.taskCompTime = taskCompTime;
        }

        public void setTaskDate(String taskDate) {
            this.taskDate = taskDate;
        }

        /**
         * Serialized under taskDesr.
         */
        public void setTaskDesc(String taskDesc) {
            this.taskDesc = taskDesc;
        }

        /**
         * Stores the list as given. It has no link to children, so it does not change the
         * expandable tree.
         */
        public void setTaskListContent(List<TaskListContentEntity> taskListContent) {
            this.taskListContent = taskListContent;
        }

        public void setTaskNo(String taskNo) {
            this.taskNo = taskNo;
        }

        public void setTaskPlanFinishTime(String taskPlanFinishTime) {
            this.taskPlanFinishTime = taskPlanFinishTime;
        }

        public void setTaskStartReportDate(String taskStartReportDate) {
            this.taskStartReportDate = taskStartReportDate;
        }

        public void setTaskStartTime(String taskStartTime) {
            this.taskStartTime = taskStartTime;
        }

        public void setTasksState(String tasksState) {
            this.tasksState = tasksState;
        }

        public void setTotalCycleTime(String totalCycleTime) {
            this.totalCycleTime = totalCycleTime;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public void setUrgent(boolean urgent) {
            this.urgent = urgent;
        }

        /**
         * Serialized under stoped.
         */
        public void setWhetherToSuspend(boolean whetherToSuspend) {
            this.whetherToSuspend = whetherToSuspend;
        }

        public void setWorkNum(String workNum) {
            this.workNum = workNum;
        }

        /**
         * 标记任务列表是否选择了
         */
        private transient boolean chosen;

        /**
         * chosen is transient, so Java serialization and Gson's default settings both skip it.
         * After a round trip through either, it reads false, and a list reloaded from JSON starts
         * with nothing chosen.
         */
        public boolean isChosen() {
            return chosen;
        }

        /**
         * Changes in-memory state on this node only. Its children are not updated, so choosing a
         * group does not choose its sub-tasks.
         */
        public void setChosen(boolean chosen) {
            this.chosen = chosen;
        }
    }


    /**
     * One content line attached to a task node, pairing text in content with an iconType string
     * kept as received. Both stay null when absent from the JSON.
     */
    public static class TaskListContentEntity implements Serializable {

        private static final long serialVersionUID = 7259270575409844127L;
        private String content;
        private String iconType;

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
}
