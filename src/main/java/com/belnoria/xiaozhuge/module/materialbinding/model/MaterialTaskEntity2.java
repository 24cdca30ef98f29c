/*
 * Carries only a plan number, product name and task number as Strings with plain getters and
 * setters, a smaller set of the fields MaterialTaskEntity holds.
 */
package com.belnoria.xiaozhuge.module.materialbinding.model;

public class MaterialTaskEntity2 {
    private String planNo;
    private String productName;
    private String taskNo;

    public String getPlanNo() {
        return planNo;
    }

    public String getProductName() {
        return productName;
    }

    public String getTaskNo() {
        return taskNo;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }
}
