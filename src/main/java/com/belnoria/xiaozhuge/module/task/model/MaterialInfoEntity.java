/*
 * A read-only material entry: id, name, number and spec, plus prepared, return and should-prepare
 * counts and a status. All are strings, with getters only.
 */
package com.belnoria.xiaozhuge.module.task.model;

import java.io.Serializable;

public class MaterialInfoEntity implements Serializable {
    private String materialId;
    private String materialName;
    private String materialNo;
    /**
     * The counts are strings, so comparing the prepared count against the should-prepare count
     * needs parsing by the caller.
     */
    private String preparedNum;
    private String returnNum;
    private String shouldPrepareNum;
    private String spec;
    private String status;

    public String getMaterialId() {
        return materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getMaterialNo() {
        return materialNo;
    }

    public String getPreparedNum() {
        return preparedNum;
    }

    public String getReturnNum() {
        return returnNum;
    }

    public String getShouldPrepareNum() {
        return shouldPrepareNum;
    }

    public String getSpec() {
        return spec;
    }

    public String getStatus() {
        return status;
    }
}
