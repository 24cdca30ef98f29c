/*
 * Describes one module's permission state: the module id and name, an on switch, and the list of
 * permits, each with its own name, id and on switch. Both levels use primitive booleans, so a
 * switch that was never set reads as false.
 */
package com.belnoria.xiaozhuge.module.orgmanage.model;

import java.io.Serializable;
import java.util.List;

public class ModulePermitResult implements Serializable {


    private static final long serialVersionUID = -7529025833656635884L;
    private String moduleId;
    private String moduleName;
    private boolean on;

    /**
     * Each PermitsBean carries its own on flag, and nothing here derives the module's on value
     * from its permits or the other way round.
     */
    private List<PermitsBean> permits;

    public String getModuleId() {
        return moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public List<PermitsBean> getPermits() {
        return permits;
    }

    public boolean isOn() {
        return on;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public void setPermits(List<PermitsBean> permits) {
        this.permits = permits;
    }

    /**
     * One permit inside the module.
     */
    public static class PermitsBean implements Serializable {

        private static final long serialVersionUID = -229681710922292676L;
        private String name;
        private String permitId;
        private boolean on;

        public String getName() {
            return name;
        }

        public String getPermitId() {
            return permitId;
        }

        public boolean isOn() {
            return on;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOn(boolean on) {
            this.on = on;
        }

        public void setPermitId(String permitId) {
            this.permitId = permitId;
        }
    }
}
