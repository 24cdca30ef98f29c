/*
 * Holds one section's permission data: a section name and id, an on value kept as a string, and
 * the list of modules with their permit names. It is a plain Serializable bean, and ModulesBean is
 * Serializable too, so the whole object can go through Java serialization as long as the list
 * implementation supports it.
 */
package com.belnoria.xiaozhuge.module.orgmanage.model;

import java.io.Serializable;
import java.util.List;

public class AppPermitResult implements Serializable {

    private static final long serialVersionUID = -65406965580565695L;
    private List<ModulesBean> modules;
    /**
     * The on value is stored as text, not as a boolean as in ModulePermitResult, and no conversion
     * is done here.
     */
    private String on;
    private String section;
    private String sectionId;

    public List<ModulesBean> getModules() {
        return modules;
    }

    public String getOn() {
        return on;
    }

    public String getSection() {
        return section;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setModules(List<ModulesBean> modules) {
        this.modules = modules;
    }

    public void setOn(String on) {
        this.on = on;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    /**
     * The text shows only section and on; modules and sectionId are left out.
     */
    @Override
    public String toString() {
        return "DataBean{" +
                "section='" + section + '\'' +
                ", on='" + on + '\'' +
                '}';
    }

    /**
     * One module entry of the section, with its id, its name and the permit name tied to it.
     */
    public static class ModulesBean implements Serializable {

        private static final long serialVersionUID = 8380996502698543313L;
        private String moduleId;
        private String moduleName;
        private String permitName;

        public String getModuleId() {
            return moduleId;
        }

        public String getModuleName() {
            return moduleName;
        }

        public String getPermitName() {
            return permitName;
        }

        public void setModuleId(String moduleId) {
            this.moduleId = moduleId;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        public void setPermitName(String permitName) {
            this.permitName = permitName;
        }

    }
}
