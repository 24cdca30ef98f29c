/*
 * Holds the detail record of one production task as a plain data bean: plan, order, mold, machine,
 * material, color, product and shift values, plus five free custom slots and a list of custom
 * field entries. Almost every value, including dates, times and quantities, is kept as an unparsed
 * String; only product weight, quantity and four flags are typed. Accessors just read and write
 * the fields with no checks, conversion or copying, and the class is Serializable so instances can
 * be passed as whole objects.
 */
package com.belnoria.xiaozhuge.data.api.model;

import com.belnoria.xiaozhuge.module.task.model.CustomFieldEntity;

import java.io.Serializable;
import java.util.List;

public class GetTaskDetailInfoResult implements Serializable {

    /**
     * Fixed version stamp for Java serialization: keeping it unchanged lets data serialized by an
     * earlier build of this class be read back as long as the fields stay compatible, while
     * changing it makes such data fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -5642951918021517831L;
    /**
     * 实际完成日期
     */
    private String actualFinishDate;
    /**
     * 实际开始日期
     */
    private String actualStartDate;
    /**
     * Carried as an opaque String; nothing in this class reads or interprets it beyond its getter
     * and setter.
     */
    private String coModulus;
    /**
     * 颜色
     */
    private String color;
    /**
     * 颜色 id
     */
    private String colorId;
    /**
     * 取料口
     */
    private String connectWay;
    /**
     * 色粉名称
     */
    private String colorPowderName;
    /**
     * 色粉编号
     */
    private String colorPowderNumber;
    /**
     * 客户名称
     */
    private String customerName;
    /**
     * 自定义属性1
     */
    private String custom1;
    /**
     * 自定义属性2
     */
    private String custom2;
    /**
     * 自定义属性3
     */
    private String custom3;
    /**
     * 自定义属性4
     */
    private String custom4;
    /**
     * 自定义属性5
     */
    private String custom5;
    /**
     * 自定义字段
     */
    private List<CustomFieldEntity> customVo;
    /**
     * 完成数量
     */
    private String finishQuantity;
    /**
     * Stored as a String rather than a number, so any arithmetic on headWeight needs the caller to
     * parse it and handle null or non-numeric text.
     */
    private String headWeight;
    /**
     * 计划uid
     */
    private String planId;
    /**
     * 机台 uid
     */
    private String macId;
    /**
     * 机器类型
     */
    private String machineType;
    /**
     * 材料名称
     */
    private String materialName;
    /**
     * 材料编号
     */
    private String materialNumber;
    /**
     * 模具定制状态
     */
    private String moldCustomizedStatus;
    /**
     * 模具 uid
     */
    private String moldId;
    /**
     * Held as raw text with no validation; it stays null until setMoldInsert is called.
     */
    private String moldInsert;
    /**
     * 模具-位置
     */
    private String moldPosition;
    /**
     * 模具名称
     */
    private String mouldName;
    /**
     * 模具编号
     */
    private String mouldNumber;
    /**
     * 计划-未分配数量
     */
    private String noAssignPlanQty;
    /**
     * 订单编号
     */
    private String orderNumber;
    /**
     * 订单状态
     */
    private String orderState;
    /**
     * 计划编号
     */
    private String planNumber;
    /**
     * 计划-生产数量
     */
    private String planPlanQty;
    /**
     * 生产数量
     */
    private String planQuantity;
    /**
     * 产品 uid
     */
    private String productId;
    /**
     * 产品名称
     */
    private String productName;
    /**
     * 产品编号
     */
    private String productNumber;
    /**
     * 产品图片
     */
    private String productPic;
    /**
     * 产品 remark
     */
    private String productRemark;
    /**
     * 产品重量
     */
    private Float productWeight;
    /**
     * 数量
     */
    private Integer quantity;
    /**
     * 实际计划数量计算备注
     */
    private String realPlanNote;
    /**
     * 换模人
     */
    private String taskChangePerson;
    /**
     * 排产班次
     */
    private String shift;
    /**
     * 计划-班次uid
     */
    private String shiftId;
    /**
     * 班次进料口
     */
    private String shiftIntake;
    /**
     * 自定义模号
     */
    private String singleMoldNo;
    /**
     * 规格型号
     */
    private String specificationModel;
    /**
     * 评论
     */
    private String taskComments;
    /**
     * 计划生成开始时间
     */
    private String taskStartTime;
    /**
     * 计划生成结束时间
     */
    private String taskEndTime;
    /**
     * 加急
     */
    private String urgent;
    /**
     * 是否暂停
     */
    private boolean whetherToSuspend;
    /**
     * 是否BOM清单
     */
    private boolean haveBom;
    /**
     * 试制模
     */
    private boolean isTestMold;
    /**
     * 正在生产模具
     */
    private boolean underProduceMold;
    /**
     * 计划备注
     */
    private String planNotes;
    /**
     * 任务描述
     */
    private String taskDescription;
    /**
     * 单模数量
     */
    private String taskSingleAccessVolume;
    /**
     * 计划 - 安排机台
     */
    private String taskMachine;
    /**
     * 任务编号
     */
    private String taskNumber;
    /**
     * 生产任务列表 - 创建人
     */
    private String taskListCreator;

    /**
     * Returns the date exactly as stored; no parsing or format check happens here, so callers
     * comparing dates must parse the text themselves and expect null when it was never set.
     */
    public String getActualFinishDate() {
        return actualFinishDate;
    }

    public String getActualStartDate() {
        return actualStartDate;
    }

    public String getCoModulus() {
        return coModulus;
    }

    public String getColor() {
        return color;
    }

    public String getColorId() {
        return colorId;
    }

    public String getColorPowderName() {
        return colorPowderName;
    }

    public String getColorPowderNumber() {
        return colorPowderNumber;
    }

    public String getConnectWay() {
        return connectWay;
    }

    /**
     * custom1 through custom5 are five fixed text slots separate from the customVo list; nothing
     * here keeps them in step with entries in that list.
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

    /**
     * Returns the same list instance that was passed to setCustomVo, not a copy, so changes made
     * through the returned list show up in this object; it is null until set.
     */
    public List<CustomFieldEntity> getCustomVo() {
        return customVo;
    }

    public String getCustomerName() {
        return customerName;
    }

    /**
     * Quantities such as this one, planQuantity, planPlanQty and noAssignPlanQty are Strings, so
     * summing or comparing them needs parsing, and a null or non-numeric value must be handled by
     * the caller.
     */
    public String getFinishQuantity() {
        return finishQuantity;
    }

    public String getHeadWeight() {
        return headWeight;
    }

    public String getMacId() {
        return macId;
    }

    public String getMachineType() {
        return machineType;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getMaterialNumber() {
        return materialNumber;
    }

    public String getMoldCustomizedStatus() {
        return moldCustomizedStatus;
    }

    public String getMoldId() {
        return moldId;
    }

    public String getMoldInsert() {
        return moldInsert;
    }

    public String getMoldPosition() {
        return moldPosition;
    }

    public String getMouldName() {
        return mouldName;
    }

    public String getMouldNumber() {
        return mouldNumber;
    }

    public String getNoAssignPlanQty() {
        return noAssignPlanQty;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getOrderState() {
        return orderState;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPlanNotes() {
        return planNotes;
    }

    public String getPlanNumber() {
        return planNumber;
    }

    /**
     * Kept separate from planQuantity; the two getters read different fields and neither is
     * derived from the other here.
     */
    public String getPlanPlanQty() {
        return planPlanQty;
    }

    public String getPlanQuantity() {
        return planQuantity;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductNumber() {
        return productNumber;
    }

    public String getProductPic() {
        return productPic;
    }

    public String getProductRemark() {
        return productRemark;
    }

    /**
     * Returns a boxed Float that is null when no weight was set; unboxing it into a float without
     * a null check throws NullPointerException.
     */
    public Float getProductWeight() {
        return productWeight;
    }

    /**
     * Boxed Integer, so an absent quantity reads as null rather than 0; arithmetic that
     * auto-unboxes it needs a null check first.
     */
    public Integer getQuantity() {
        return quantity;
    }

    public String getRealPlanNote() {
        return realPlanNote;
    }

    public String getShift() {
        return shift;
    }

    public String getShiftId() {
        return shiftId;
    }

    public String getShiftIntake() {
        return shiftIntake;
    }

    public String getSingleMoldNo() {
        return singleMoldNo;
    }

    public String getSpecificationModel() {
        return specificationModel;
    }

    public String getTaskChangePerson() {
        return taskChangePerson;
    }

    public String getTaskComments() {
        return taskComments;
    }

    public String getTaskDescription() {
        return taskDescription;
    }

    public String getTaskEndTime() {
        return taskEndTime;
    }

    public String getTaskListCreator() {
        return taskListCreator;
    }

    public String getTaskMachine() {
        return taskMachine;
    }

    public String getTaskNumber() {
        return taskNumber;
    }

    public String getTaskSingleAccessVolume() {
        return taskSingleAccessVolume;
    }

    public String getTaskStartTime() {
        return taskStartTime;
    }

    /**
     * Unlike the boolean flags below, the urgent marker is a String, so callers test its text
     * value rather than reading true or false.
     */
    public String getUrgent() {
        return urgent;
    }

    /**
     * Uses the get prefix rather than is for a primitive boolean; it returns false when never set,
     * so a missing value cannot be told apart from not suspended.
     */
    public boolean getWhetherToSuspend() {
        return whetherToSuspend;
    }

    /**
     * Primitive flag defaulting to false, so an object built without this value reports no BOM
     * list.
     */
    public boolean isHaveBom() {
        return haveBom;
    }

    /**
     * The field is named isTestMold while the accessors isTestMold and setTestMold describe a
     * property called testMold, so tools that map by field name and those that map by accessor see
     * different names.
     */
    public boolean isTestMold() {
        return isTestMold;
    }

    public boolean isUnderProduceMold() {
        return underProduceMold;
    }

    /**
     * Stores the text unchecked; it is not compared with actualStartDate, so an end date before
     * the start date is accepted.
     */
    public void setActualFinishDate(String actualFinishDate) {
        this.actualFinishDate = actualFinishDate;
    }

    public void setActualStartDate(String actualStartDate) {
        this.actualStartDate = actualStartDate;
    }

    public void setCoModulus(String coModulus) {
        this.coModulus = coModulus;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    public void setColorPowderName(String colorPowderName) {
        this.colorPowderName = colorPowderName;
    }

    public void setColorPowderNumber(String colorPowderNumber) {
        this.colorPowderNumber = colorPowderNumber;
    }

    public void setConnectWay(String connectWay) {
        this.connectWay = connectWay;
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

    /**
     * Stores the given list reference directly, so the caller and this object share one list; null
     * is accepted and later returned as is.
     */
    public void setCustomVo(List<CustomFieldEntity> customVo) {
        this.customVo = customVo;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setFinishQuantity(String finishQuantity) {
        this.finishQuantity = finishQuantity;
    }

    public void setHaveBom(boolean haveBom) {
        this.haveBom = haveBom;
    }

    public void setHeadWeight(String headWeight) {
        this.headWeight = headWeight;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public void setMachineType(String machineType) {
        this.machineType = machineType;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setMaterialNumber(String materialNumber) {
        this.materialNumber = materialNumber;
    }

    public void setMoldCustomizedStatus(String moldCustomizedStatus) {
        this.moldCustomizedStatus = moldCustomizedStatus;
    }

    public void setMoldId(String moldId) {
        this.moldId = moldId;
    }

    public void setMoldInsert(String moldInsert) {
        this.moldInsert = moldInsert;
    }

    public void setMoldPosition(String moldPosition) {
        this.moldPosition = moldPosition;
    }

    public void setMouldName(String mouldName) {
        this.mouldName = mouldName;
    }

    public void setMouldNumber(String mouldNumber) {
        this.mouldNumber = mouldNumber;
    }

    public void setNoAssignPlanQty(String noAssignPlanQty) {
        this.noAssignPlanQty = noAssignPlanQty;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setPlanNotes(String planNotes) {
        this.planNotes = planNotes;
    }

    public void setPlanNumber(String planNumber) {
        this.planNumber = planNumber;
    }

    public void setPlanPlanQty(String planPlanQty) {
        this.planPlanQty = planPlanQty;
    }

    public void setPlanQuantity(String planQuantity) {
        this.planQuantity = planQuantity;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductNumber(String productNumber) {
        this.productNumber = productNumber;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public void setProductRemark(String productRemark) {
        this.productRemark = productRemark;
    }

    /**
     * Accepts null, which clears the weight; no range or sign check is made.
     */
    public void setProductWeight(Float productWeight) {
        this.productWeight = productWeight;
    }

    /**
     * No bounds check: zero, negative or null values are stored unchanged.
     */
    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setRealPlanNote(String realPlanNote) {
        this.realPlanNote = realPlanNote;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }

    public void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    public void setShiftIntake(String shiftIntake) {
        this.shiftIntake = shiftIntake;
    }

    public void setSingleMoldNo(String singleMoldNo) {
        this.singleMoldNo = singleMoldNo;
    }

    public void setSpecificationModel(String specificationModel) {
        this.specificationModel = specificationModel;
    }

    public void setTaskChangePerson(String taskChangePerson) {
        this.taskChangePerson = taskChangePerson;
    }

    public void setTaskComments(String taskComments) {
        this.taskComments = taskComments;
    }

    public void setTaskDescription(String taskDescription) {
        this.taskDescription = taskDescription;
    }

    public void setTaskEndTime(String taskEndTime) {
        this.taskEndTime = taskEndTime;
    }

    public void setTaskListCreator(String taskListCreator) {
        this.taskListCreator = taskListCreator;
    }

    public void setTaskMachine(String taskMachine) {
        this.taskMachine = taskMachine;
    }

    public void setTaskNumber(String taskNumber) {
        this.taskNumber = taskNumber;
    }

    public void setTaskSingleAccessVolume(String taskSingleAccessVolume) {
        this.taskSingleAccessVolume = taskSingleAccessVolume;
    }

    /**
     * Start and end times are stored independently with no ordering check between setTaskStartTime
     * and setTaskEndTime.
     */
    public void setTaskStartTime(String taskStartTime) {
        this.taskStartTime = taskStartTime;
    }

    /**
     * Assigns the field without this. because the parameter name testMold differs from the field
     * name isTestMold.
     */
    public void setTestMold(boolean testMold) {
        isTestMold = testMold;
    }

    public void setUnderProduceMold(boolean underProduceMold) {
        this.underProduceMold = underProduceMold;
    }

    public void setUrgent(String urgent) {
        this.urgent = urgent;
    }

    public void setWhetherToSuspend(boolean whetherToSuspend) {
        this.whetherToSuspend = whetherToSuspend;
    }
}
