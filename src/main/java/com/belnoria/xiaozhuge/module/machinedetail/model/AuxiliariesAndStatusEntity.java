/*
 * Holds the id, name, type icon string and integer condition code of one auxiliary machine, with
 * plain getters and setters and no derived values.
 */
package com.belnoria.xiaozhuge.module.machinedetail.model;

public class AuxiliariesAndStatusEntity {

    /**
     * An int field defaults to 0 when never set, so 0 cannot be told apart from a missing value.
     */
    private int auxiliaryCondition;
    private String auxiliaryId;
    private String auxiliaryName;
    /**
     * Stored as a string rather than a resource id, so it must be resolved before it can be shown.
     */
    private String auxiliaryTypeIcon;

    public int getAuxiliaryCondition() {
        return auxiliaryCondition;
    }

    public String getAuxiliaryId() {
        return auxiliaryId;
    }

    public String getAuxiliaryName() {
        return auxiliaryName;
    }

    public String getAuxiliaryTypeIcon() {
        return auxiliaryTypeIcon;
    }

    public void setAuxiliaryCondition(int auxiliaryCondition) {
        this.auxiliaryCondition = auxiliaryCondition;
    }

    public void setAuxiliaryId(String auxiliaryId) {
        this.auxiliaryId = auxiliaryId;
    }

    public void setAuxiliaryName(String auxiliaryName) {
        this.auxiliaryName = auxiliaryName;
    }

    public void setAuxiliaryTypeIcon(String auxiliaryTypeIcon) {
        this.auxiliaryTypeIcon = auxiliaryTypeIcon;
    }
}
