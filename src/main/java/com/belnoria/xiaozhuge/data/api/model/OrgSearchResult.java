/*
 * Holds the three result lists of one search: branches, persons and roles, each set and read
 * through plain accessors. No list is created here, so each stays null until its setter runs, and
 * each getter returns the stored list itself, not a copy.
 */
package com.belnoria.xiaozhuge.data.api.model;

import com.belnoria.xiaozhuge.module.orgmanage.model.BranchEntity;
import com.belnoria.xiaozhuge.module.orgmanage.model.RoleEntity;
import com.belnoria.xiaozhuge.module.orgmanage.model.SimplePersonInfo;

import java.util.List;

public class OrgSearchResult {
    private List<BranchEntity> branches;
    private List<SimplePersonInfo> persons;
    private List<RoleEntity> roles;

    public List<BranchEntity> getBranches() {
        return branches;
    }

    public List<SimplePersonInfo> getPersons() {
        return persons;
    }

    public List<RoleEntity> getRoles() {
        return roles;
    }

    public void setBranches(List<BranchEntity> branches) {
        this.branches = branches;
    }

    public void setPersons(List<SimplePersonInfo> persons) {
        this.persons = persons;
    }

    public void setRoles(List<RoleEntity> roles) {
        this.roles = roles;
    }
}
