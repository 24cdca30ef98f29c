/*
 * Holds the list of work files returned by a search; data stays null until it is set.
 */
package com.belnoria.xiaozhuge.module.cloudpan.model;

import java.util.List;

public class WorkFileSearchResult {

    private List<WorkFileEntity> data;

    public List<WorkFileEntity> getData() {
        return data;
    }

    public void setData(List<WorkFileEntity> data) {
        this.data = data;
    }
}
