/*
 * Holds one machine use record as plain string fields, each with a getter and a setter.
 * UseRecordAdapter reads timeYM, timeHM, operationName, operationDetails and type to draw one
 * timeline entry, and the other fields are carried alongside. No field is checked or defaulted
 * here, so any of them may be null.
 */
package com.belnoria.xiaozhuge.module.machineresume.model;

public class UseRecordEntity {

    /**
     * id : string
     * machineId : string
     * machineName : string
     * machineSn : string
     * operationDetails : string
     * operationName : string
     * timeHM : string
     * timeYM : string
     * type : string
     * upId : string
     */

    private String id;
    private String machineId;
    private String machineName;
    private String machineSn;
    /**
     * Optional: when it is null or empty the adapter shows operationName alone instead of
     * "name：details".
     */
    private String operationDetails;
    private String operationName;
    /**
     * Printed as-is in the row's time view, with no fallback.
     */
    private String timeHM;
    /**
     * The adapter shows a null or empty value as the un_know string.
     */
    private String timeYM;
    /**
     * On the first timeline row the adapter prefixes this with the operation type label; on later
     * rows it is passed through ResourceUtils.getStringOrEmpty.
     */
    private String type;
    private String upId;

    public String getId() {
        return id;
    }

    public String getMachineId() {
        return machineId;
    }

    public String getMachineName() {
        return machineName;
    }

    public String getMachineSn() {
        return machineSn;
    }

    public String getOperationDetails() {
        return operationDetails;
    }

    public String getOperationName() {
        return operationName;
    }

    public String getTimeHM() {
        return timeHM;
    }

    public String getTimeYM() {
        return timeYM;
    }

    public String getType() {
        return type;
    }

    public String getUpId() {
        return upId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public void setMachineSn(String machineSn) {
        this.machineSn = machineSn;
    }

    public void setOperationDetails(String operationDetails) {
        this.operationDetails = operationDetails;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public void setTimeHM(String timeHM) {
        this.timeHM = timeHM;
    }

    public void setTimeYM(String timeYM) {
        this.timeYM = timeYM;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpId(String upId) {
        this.upId = upId;
    }
}
