/*
 * Describes a production plan order: its number and status code, the product, the planned,
 * finished and scrapped quantities, planned times as text and actual times as Date. It extends
 * BasePlanEntity to carry a level and a Rect, and its toString prints only the rect.
 */
package com.belnoria.xiaozhuge.data.api.entity;

import java.util.Date;

public class PlanOrderEntity extends BasePlanEntity {
    private String planNo;
    private String status; //状态(1：未生成|2:已经生成|3：执行中|4：手工结单|5:执行完成|6：报废)
    private String productName; //产品名称
    /**
     * The quantities are Strings, so checking finishQty plus badQty against planQty needs parsing
     * first.
     */
    private String planQty;//计划数量
    private String finishQty; //完成数量
    private String badQty;//报废数量
    /**
     * Planned times stay as text while actual times are Date objects, so comparing the two needs a
     * conversion.
     */
    private String startTime;//开始时间
    private String endTime;//结束时间
    private Date realStartTime;//实际开始时间
    private Date realEndTime;//实际结束时间

    public String getBadQty() {
        return badQty;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFinishQty() {
        return finishQty;
    }

    public String getPlanNo() {
        return planNo;
    }

    public String getPlanQty() {
        return planQty;
    }

    public String getProductName() {
        return productName;
    }

    public Date getRealEndTime() {
        return realEndTime;
    }

    public Date getRealStartTime() {
        return realStartTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public void setBadQty(String badQty) {
        this.badQty = badQty;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFinishQty(String finishQty) {
        this.finishQty = finishQty;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public void setPlanQty(String planQty) {
        this.planQty = planQty;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRealEndTime(Date realEndTime) {
        this.realEndTime = realEndTime;
    }

    public void setRealStartTime(Date realStartTime) {
        this.realStartTime = realStartTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // With a rect, this returns a newline followed by the Rect's own text; without one it
        // falls back to the base form, which gives "BasePlanEntity{rect=null}".
        if (getRect() != null) {
            return "\n" + getRect().toString();
        }
        return super.toString();
    }

    public PlanOrderEntity() {
    }

    /**
     * Sets only the status code, for example "3"; every other field stays null.
     */
    public PlanOrderEntity(String status) {
        this.status = status;
    }
}
