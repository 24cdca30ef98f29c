/*
 * Pairs a display name with a connection-way value in a mutable bean; both fields start null with
 * the no-argument constructor, and the setters or the two-argument constructor store values as
 * given, with no checks.
 */
package com.belnoria.xiaozhuge.cnc.machinemanage.model;

public class CNC_ConnectWayEntity {
    private String name; //名称
    private String connectWay;  //连接方式

    public CNC_ConnectWayEntity() {
    }

    public String getConnectWay() {
        return connectWay;
    }

    public String getName() {
        return name;
    }

    public void setConnectWay(String connectWay) {
        this.connectWay = connectWay;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "CNC_StagingEntity{" +
                "name='" + name + '\'' +
                ", staging='" + connectWay + '\'' +
                '}';
    }

    public CNC_ConnectWayEntity(String name, String connectWay) {
        this.name = name;
        this.connectWay = connectWay;
    }
}
