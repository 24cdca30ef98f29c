/*
 * Holds one process route (its id, name, number, description, remark and the names of its
 * procedures) for the route list, plus a chosen flag that the list adapter reads to tick the row's
 * checkbox. The route name supplies the full name that the index model base works from.
 */
package com.belnoria.xiaozhuge.cnc.procedure.model;

import com.belnoria.indexbar.AbsIndexModel;

/**
 * <pre>
 *     desc  : 工艺路线
 * </pre>
 */
public class GetTddocRouteListEntity extends AbsIndexModel {

    /**
     * A single string already joined for display, shown as the row's second line and also matched
     * when searching.
     */
    private String procedureNames;
    private String remark;
    private String tdDocRouteId;
    private String tdDocRouteName;
    private String tdDocRouteNo;
    private String tdRouteDesc;

    /**
     * 是否为选中状态
     */
    private transient boolean chosen;

    /**
     * Returns the route name, so a route with a null name gives a null full name.
     */
    @Override
    public String getFullName() {
        return tdDocRouteName;
    }

    public String getProcedureNames() {
        return procedureNames;
    }

    public String getRemark() {
        return remark;
    }

    public String getTdDocRouteId() {
        return tdDocRouteId;
    }

    public String getTdDocRouteName() {
        return tdDocRouteName;
    }

    public String getTdDocRouteNo() {
        return tdDocRouteNo;
    }

    public String getTdRouteDesc() {
        return tdRouteDesc;
    }

    public boolean isChosen() {
        return chosen;
    }

    /**
     * Only in-memory selection state; the field is transient, so Gson and Java serialization skip
     * it.
     */
    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public void setProcedureNames(String procedureNames) {
        this.procedureNames = procedureNames;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTdDocRouteId(String tdDocRouteId) {
        this.tdDocRouteId = tdDocRouteId;
    }

    public void setTdDocRouteName(String tdDocRouteName) {
        this.tdDocRouteName = tdDocRouteName;
    }

    public void setTdDocRouteNo(String tdDocRouteNo) {
        this.tdDocRouteNo = tdDocRouteNo;
    }

    public void setTdRouteDesc(String tdRouteDesc) {
        this.tdRouteDesc = tdRouteDesc;
    }
}
