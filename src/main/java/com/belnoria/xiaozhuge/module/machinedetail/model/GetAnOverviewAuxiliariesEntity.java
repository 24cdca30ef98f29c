/*
 * Holds the overview of one auxiliary machine: its id, name, an auxiliaries string, an integer
 * condition, and a list of title and content pairs. All fields are plain values reached through
 * getters and setters, with no checks.
 */
package com.belnoria.xiaozhuge.module.machinedetail.model;

import java.util.List;

public class GetAnOverviewAuxiliariesEntity {

    private String auxiliaries;
    private int auxiliaryCondition;
    private String auxiliaryId;
    /**
     * Null until set; the getter returns the stored list itself, so changes to it are seen by
     * every holder of this entity.
     */
    private List<AuxiliaryInfoEntity> auxiliaryInfo;
    private String auxiliaryName;

    public String getAuxiliaries() {
        return auxiliaries;
    }

    public int getAuxiliaryCondition() {
        return auxiliaryCondition;
    }

    public String getAuxiliaryId() {
        return auxiliaryId;
    }

    public List<AuxiliaryInfoEntity> getAuxiliaryInfo() {
        return auxiliaryInfo;
    }

    public String getAuxiliaryName() {
        return auxiliaryName;
    }

    public void setAuxiliaries(String auxiliaries) {
        this.auxiliaries = auxiliaries;
    }

    public void setAuxiliaryCondition(int auxiliaryCondition) {
        this.auxiliaryCondition = auxiliaryCondition;
    }

    public void setAuxiliaryId(String auxiliaryId) {
        this.auxiliaryId = auxiliaryId;
    }

    public void setAuxiliaryInfo(List<AuxiliaryInfoEntity> auxiliaryInfo) {
        this.auxiliaryInfo = auxiliaryInfo;
    }

    public void setAuxiliaryName(String auxiliaryName) {
        this.auxiliaryName = auxiliaryName;
    }

    /**
     * Differs from the same-named nested class in GetDetailsTheAuxiliariesEntity: it extends no
     * node type and has no children, so it cannot be passed to FuJiDetailRvAdapter.
     */
    public static class AuxiliaryInfoEntity {

        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
