/*
 * Holds one work file entry: title, product name, author name, creation time and id, each a string
 * with a plain getter and setter.
 */
package com.belnoria.xiaozhuge.module.cloudpan.model;

/**
 * 云盘-作业文件
 */
public class WorkFileEntity {

    /**
     * 标题
     */
    private String title;
    /**
     * 产品
     */
    private String productName;
    /**
     * 编写人
     */
    private String useName;
    /**
     * 创建时间
     */
    private String time;
    /**
     * 工作文件 id
     */
    private String craftId;

    /**
     * WorkFileAdapter does not display craftId; it travels with the clicked WorkFileEntity to the
     * listener.
     */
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

    /**
     * WorkFileAdapter shows useName as the creator and time as the creation time, both
     * unformatted.
     */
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
