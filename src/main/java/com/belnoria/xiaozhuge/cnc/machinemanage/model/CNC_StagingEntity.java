/*
 * Pairs a display name with a staging value in a mutable bean, with a no-argument constructor and
 * one that sets both fields.
 */
package com.belnoria.xiaozhuge.cnc.machinemanage.model;

public class CNC_StagingEntity {
    private String name; //名称
    private String staging;

    public CNC_StagingEntity() {
    }

    public String getName() {
        return name;
    }

    public String getStaging() {
        return staging;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStaging(String staging) {
        this.staging = staging;
    }

    /**
     * Null fields print as text, so name "A" with no staging gives CNC_StagingEntity{name='A',
     * staging='null'}.
     */
    @Override
    public String toString() {
        return "CNC_StagingEntity{" +
                "name='" + name + '\'' +
                ", staging='" + staging + '\'' +
                '}';
    }

    public CNC_StagingEntity(String name, String staging) {
        this.name = name;
        this.staging = staging;
    }
}
