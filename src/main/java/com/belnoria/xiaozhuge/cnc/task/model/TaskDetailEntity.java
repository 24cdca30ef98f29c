/*
 * Task detail record that extends TaskListDynamicEntity.ChildrenEntity, adding five free-form
 * custom strings, customer, colour, specification, note and switch-person texts, a BOM flag, a
 * nullable quantity and a list of TaskWorkProcedureEntity items. Every member added here is a
 * plain getter or setter, and nothing is computed or validated.
 */
package com.belnoria.xiaozhuge.cnc.task.model;

import java.util.List;

/**
 * <pre>
 *     desc  : 任务详情model
 * </pre>
 */
public class TaskDetailEntity extends TaskListDynamicEntity.ChildrenEntity {
    /**
     * Fixed identifier compared by Java serialization on read; changing it makes previously
     * serialized instances unreadable.
     */
    private static final long serialVersionUID = 5213175600360615504L;

    /**
     * 自定义字段1
     */
    private String custom1;

    /**
     * 自定义字段2
     */
    private String custom2;

    /**
     * 自定义字段3
     */
    private String custom3;

    /**
     * 自定义字段4
     */
    private String custom4;

    /**
     * 自定义字段5
     */
    private String custom5;

    /**
     * 客户名称
     */
    private String customerName;

    /**
     * 是否存在bom
     */
    private boolean haveBom;

    /**
     * 颜色ID
     */
    private String productColorId;

    /**
     * 颜色名称
     */
    private String productColorName;

    /**
     * 任务数量
     */
    private Integer quantity;

    /**
     * 规格型号
     */
    private String specificationModel;

    /**
     * 切换生产人员
     */
    private String switchOrderPerson;

    /**
     * 任务备注
     */
    private String taskNote;

    /**
     * 工序列表
     */
    private List<TaskWorkProcedureEntity> taskProcessList;


    /**
     * The five custom fields carry no fixed meaning in this class; their contents are passed
     * through unchanged.
     */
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

    public String getCustomerName() {
        return customerName;
    }

    public String getProductColorId() {
        return productColorId;
    }

    public String getProductColorName() {
        return productColorName;
    }

    /**
     * Quantity is a boxed Integer and may be null; unboxing it into an int without a null check
     * throws NullPointerException.
     */
    public Integer getQuantity() {
        return quantity;
    }

    public String getSpecificationModel() {
        return specificationModel;
    }

    public String getSwitchOrderPerson() {
        return switchOrderPerson;
    }

    public String getTaskNote() {
        return taskNote;
    }

    /**
     * Returns the live list, not a copy; it is null until setTaskProcessList is called.
     */
    public List<TaskWorkProcedureEntity> getTaskProcessList() {
        return taskProcessList;
    }

    /**
     * Defaults to false when never set.
     */
    public boolean isHaveBom() {
        return haveBom;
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

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setHaveBom(boolean haveBom) {
        this.haveBom = haveBom;
    }

    public void setProductColorId(String productColorId) {
        this.productColorId = productColorId;
    }

    public void setProductColorName(String productColorName) {
        this.productColorName = productColorName;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setSpecificationModel(String specificationModel) {
        this.specificationModel = specificationModel;
    }

    public void setSwitchOrderPerson(String switchOrderPerson) {
        this.switchOrderPerson = switchOrderPerson;
    }

    public void setTaskNote(String taskNote) {
        this.taskNote = taskNote;
    }

    /**
     * Stores the caller's list reference directly, so later changes to that list show through this
     * entity.
     */
    public void setTaskProcessList(List<TaskWorkProcedureEntity> taskProcessList) {
        this.taskProcessList = taskProcessList;
    }

}
