/*
 * Plain data holder for one work file row: a craft id, product name, time, title and useName, each
 * stored as a String with no checks or conversion.
 */
package com.belnoria.xiaozhuge.cnc.cloudpan.model;

/**
 * <pre>
 *     desc   : 文件
 * </pre>
 */
public class CNCWorkFileEntity {
    private String craftId;

    private String productName;

    /**
     * The time is kept as an unparsed String, so any formatting or sorting of it falls to callers.
     */
    private String time;

    private String title;

    private String useName;

    public String getCraftId() {
        return craftId;
    }

    public String getProductName() {
        return productName;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getUseName() {
        return useName;
    }

    public void setCraftId(String craftId) {
        this.craftId = craftId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUseName(String useName) {
        this.useName = useName;
    }
}
