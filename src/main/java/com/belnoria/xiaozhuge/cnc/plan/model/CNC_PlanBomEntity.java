/*
 * Holds one bill-of-materials line as received, plus the picks made on top of it. The serialized
 * fields include a list of available process routes and a list of colours. Two transient fields,
 * set through setColor and setProcessRoute, hold a single chosen colour and a single chosen route.
 * Gson skips transient fields by default, so these picks are neither read from nor written to
 * JSON.
 */
package com.belnoria.xiaozhuge.cnc.plan.model;

import com.google.gson.annotations.SerializedName;
import com.belnoria.xiaozhuge.cnc.procedure.model.ProcedureListEntity;
import com.belnoria.xiaozhuge.cnc.productmanage.model.CNC_ProductColorResult;

import java.util.List;

public class CNC_PlanBomEntity {
    /**
     * The JSON key bom fills bomQty; the Java field can be renamed, but the annotation value has
     * to keep matching the key.
     */
    @SerializedName("bom")
    private String bomQty;

    private String materialName;

    /**
     * The JSON key materialId is read into materialNo, so the field name and the key differ;
     * anything building this JSON by hand must use materialId.
     */
    @SerializedName("materialId")
    private String materialNo;

    private String partId;

    private String partNum;

    private List<ProcessRouteEntity> processRouteList;

    private List<CNC_ProductColorResult.ProductColorsBean> productColor;

    private String productName;

    /**
     * qty and bomQty are both text, and neither is computed from the other here.
     */
    private String qty;

    private String spec;

    /**
     * The chosen colour. setColor does not check that it is one of productColor's entries, and it
     * stays null until set, including after deserialization.
     */
    private transient CNC_ProductColorResult.ProductColorsBean mColor;

    /**
     * The chosen route, likewise unchecked against processRouteList and null until setProcessRoute
     * is called.
     */
    private transient ProcessRouteEntity mProcessRoute;

    public String getBomQty() {
        return bomQty;
    }

    public CNC_ProductColorResult.ProductColorsBean getColor() {
        return mColor;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getMaterialNo() {
        return materialNo;
    }

    public String getPartId() {
        return partId;
    }

    public String getPartNum() {
        return partNum;
    }

    public ProcessRouteEntity getProcessRoute() {
        return mProcessRoute;
    }

    public List<ProcessRouteEntity> getProcessRouteList() {
        return processRouteList;
    }

    public List<CNC_ProductColorResult.ProductColorsBean> getProductColor() {
        return productColor;
    }

    public String getProductName() {
        return productName;
    }

    public String getQty() {
        return qty;
    }

    public String getSpec() {
        return spec;
    }

    public void setBomQty(String bomQty) {
        this.bomQty = bomQty;
    }

    public void setColor(CNC_ProductColorResult.ProductColorsBean color) {
        mColor = color;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setMaterialNo(String materialNo) {
        this.materialNo = materialNo;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public void setPartNum(String partNum) {
        this.partNum = partNum;
    }

    public void setProcessRoute(ProcessRouteEntity processRoute) {
        mProcessRoute = processRoute;
    }

    public void setProcessRouteList(List<ProcessRouteEntity> processRouteList) {
        this.processRouteList = processRouteList;
    }

    public void setProductColor(List<CNC_ProductColorResult.ProductColorsBean> productColor) {
        this.productColor = productColor;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    /**
     * One available route: its id, its name and its steps as a list of ProcedureListEntity items.
     * The same three values appear flattened onto CNC_MeldeTorDetailsResult.ChildPlanEntity.
     */
    public static class ProcessRouteEntity {
        private List<ProcedureListEntity> processList;

        private String processRouteId;

        private String processRouteName;

        public List<ProcedureListEntity> getProcessList() {
            return processList;
        }

        public String getProcessRouteId() {
            return processRouteId;
        }

        public String getProcessRouteName() {
            return processRouteName;
        }

        public void setProcessList(List<ProcedureListEntity> processList) {
            this.processList = processList;
        }

        public void setProcessRouteId(String processRouteId) {
            this.processRouteId = processRouteId;
        }

        public void setProcessRouteName(String processRouteName) {
            this.processRouteName = processRouteName;
        }
    }
}
