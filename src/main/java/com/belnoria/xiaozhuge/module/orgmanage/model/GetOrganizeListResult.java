/*
 * Models the organization list response: a Company with a name, a pid and an Organize block that
 * holds the branch list and the role list. A reader walks down the levels with getCompany, then
 * getOrganize, then getBranch or getRole. Each level may be null, because nothing here fills in
 * defaults.
 */
package com.belnoria.xiaozhuge.module.orgmanage.model;

import java.io.Serializable;
import java.util.List;

public class GetOrganizeListResult implements Serializable {


    private static final long serialVersionUID = 8951448643780484619L;

    private Company company;

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    /**
     * Groups the BranchEntity and RoleEntity lists of one company, and either list is null until
     * it is set.
     */
    public static class Organize implements Serializable {

        private static final long serialVersionUID = -5848472314897017369L;

        private List<BranchEntity> branch;

        private List<RoleEntity> role;

        public List<BranchEntity> getBranch() {
            return branch;
        }

        public List<RoleEntity> getRole() {
            return role;
        }

        public void setBranch(List<BranchEntity> branch) {
            this.branch = branch;
        }

        public void setRole(List<RoleEntity> role) {
            this.role = role;
        }
    }

    public static class Company implements Serializable {

        private static final long serialVersionUID = 3022184205808768699L;
        private String name;
        private Organize organize;
        private String pid;

        public String getName() {
            return name;
        }

        public Organize getOrganize() {
            return organize;
        }

        public String getPid() {
            return pid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrganize(Organize organize) {
            this.organize = organize;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }
    }
}
