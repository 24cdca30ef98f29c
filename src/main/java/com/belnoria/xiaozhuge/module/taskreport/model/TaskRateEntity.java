/*
 * Holds one row for TaskRateAdapter: three strings shown as they are in text views, and an int
 * that tints the status dot.
 */
package com.belnoria.xiaozhuge.module.taskreport.model;

public class TaskRateEntity {
    private String status;
    private String product;
    private String rate;
    /**
     * Passed as-is to a PorterDuff color filter, so it holds a packed color, not a resource id.
     */
    private int color;

    public int getColor() {
        return color;
    }

    public String getProduct() {
        return product;
    }

    public String getRate() {
        return rate;
    }

    public String getStatus() {
        return status;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
