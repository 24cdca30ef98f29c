/*
 * Carries one task's details: product, work center, planned and completed quantities, state code,
 * stop, urgent and BOM flags, five free custom fields, rows of titled values, and the task's
 * processes with their progress. The class and its nested DataEntity row type are both
 * Serializable, so the whole object can be stored or passed as one value. Under Gson the JSON key
 * processList fills workOrderList. Every other field uses its own name as the key.
 */
package com.belnoria.xiaozhuge.assembly.task.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class ASSY_HomeTaskDetailEntity implements Serializable {

    /**
     * Fixed version ID for Java serialization; changing it makes copies serialized earlier fail to
     * read back with InvalidClassException.
     */
    private static final long serialVersionUID = 3773406432515013438L;

    private String          productId;
    private String          productName;
    private String          productPic;
    private String          workCenterName;
    /**
     * Quantities stay strings as received, so any arithmetic must parse them first and handle null
     * or non-numeric text.
     */
    private String          planQty;
    private String          taskNo;
    /**
     * Raw state code; nothing here checks it against the codes in ASSYTaskStatus.
     */
    private String          orderState;
    private String          completeQty;
    /**
     * The three flags are false when the data leaves them out.
     */
    private boolean         stoped;
    private boolean         urgent;
    private boolean         haveBom;
    /**
     * A string, not a boolean, so callers compare its text rather than test it.
     */
    private String          isreOnlyOneWorkCenter;
    private String          custom1;
    private String          custom2;
    private String          custom3;
    private String          custom4;
    private String          custom5;
    /**
     * Rows of title and value, each a DataEntity below, kept in the order the data gives.
     */
    private List<DataEntity>  taskListContent;
    /**
     * Gson reads and writes this list only under the key processList, never under workOrderList.
     */
    @SerializedName("processList")
    private List<ASSY_WorkOrderEntity> workOrderList;

    /**
     * No annotation, so the JSON key must be taskProcessList; each element holds its own progress
     * figures.
     */
    private List<ASSY_WorkOrderProgressEntity> taskProcessList;

    public String getCompleteQty() {
        return completeQty;
    }

    public String getCustom1() {
        return custom1;
    }

    public String getCustom2() {
        return custom2;
    }

    public String getCustom3() {
        return custom3;
    }

    public String getCustom4() {
        return custom4;
    }

    public String getCustom5() {
        return custom5;
    }

    public String getIsreOnlyOneWorkCenter() {
        return isreOnlyOneWorkCenter;
    }

    public String getOrderState() {
        return orderState;
    }

    public String getPlanQty() {
        return planQty;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPic() {
        return productPic;
    }

    public List<DataEntity> getTaskListContent() {
        return taskListContent;
    }

    public String getTaskNo() {
        return taskNo;
    }

    public List<ASSY_WorkOrderProgressEntity> getTaskProcessList() {
        return taskProcessList;
    }

    public String getWorkCenterName() {
        return workCenterName;
    }

    /**
     * Returns null when the data had no processList key.
     */
    public List<ASSY_WorkOrderEntity> getWorkOrderList() {
        return workOrderList;
    }

    public boolean isHaveBom() {
        return haveBom;
    }

    public boolean isStoped() {
        return stoped;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public void setCompleteQty(String completeQty) {
        this.completeQty = completeQty;
    }

    public void setCustom1(String custom1) {
        this.custom1 = custom1;
    }

    public void setCustom2(String custom2) {
        this.custom2 = custom2;
    }

    public void setCustom3(String custom3) {
        this.custom3 = custom3;
    }

    public void setCustom4(String custom4) {
        this.custom4 = custom4;
    }

    public void setCustom5(String custom5) {
        this.custom5 = custom5;
    }

    public void setHaveBom(boolean haveBom) {
        this.haveBom = haveBom;
    }

    public void setIsreOnlyOneWorkCenter(String isreOnlyOneWorkCenter) {
        this.isreOnlyOneWorkCenter = isreOnlyOneWorkCenter;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public void setPlanQty(String planQty) {
        this.planQty = planQty;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public void setStoped(boolean stoped) {
        this.stoped = stoped;
    }

    public void setTaskListContent(List<DataEntity> taskListContent) {
        this.taskListContent = taskListContent;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public void setTaskProcessList(List<ASSY_WorkOrderProgressEntity> taskProcessList) {
        this.taskProcessList = taskProcessList;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    public void setWorkCenterName(String workCenterName) {
        this.workCenterName = workCenterName;
    }

    public void setWorkOrderList(List<ASSY_WorkOrderEntity> workOrderList) {
        this.workOrderList = workOrderList;
    }

    /**
     * One row: a title and value with a type, plus link fields that point to a related record. It
     * has its own version ID so it serializes along with its parent.
     */
    public static class DataEntity implements Serializable {

        private static final long serialVersionUID = -3846128523166505275L;

        /**
         * isLink and linkType are plain ints; this class gives their values no meaning.
         */
        private int     isLink;
        private int     linkType;
        private String  relativeId;
        private String  title;
        private String  type;
        private String  value;

        public int getIsLink() {
            return isLink;
        }

        public int getLinkType() {
            return linkType;
        }

        public String getRelativeId() {
            return relativeId;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public void setIsLink(int isLink) {
            this.isLink = isLink;
        }

        public void setLinkType(int linkType) {
            this.linkType = linkType;
        }

        public void setRelativeId(String relativeId) {
            this.relativeId = relativeId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
