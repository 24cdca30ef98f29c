/*
 * Pairs a parameter name with its collect-way value as two plain strings, which can be set through
 * the constructor or the setters with no checks on either.
 */
package com.belnoria.xiaozhuge.assembly.machinemanage.model;

public class ASSY_CollectWayEntity {
    private String name; //参数名
    private String collectWay; //参数值

    public ASSY_CollectWayEntity() {

    }

    public String getCollectWay() {
        return collectWay;
    }

    public String getName() {
        return name;
    }

    public void setCollectWay(String collectWay) {
        this.collectWay = collectWay;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Either argument may be null and is stored exactly as given.
     */
    public ASSY_CollectWayEntity(String name, String collectWay) {
        this.name = name;
        this.collectWay = collectWay;
    }
}
