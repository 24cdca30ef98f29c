/*
 * Holds two lists of mold entities, relativeMolds and otherMolds, stored and returned by reference
 * without filtering or merging.
 */
package com.belnoria.xiaozhuge.data.api.model;

import com.belnoria.xiaozhuge.module.moldmanage.model.MoldEntity;

import java.io.Serializable;
import java.util.List;

public class MoldRelProductListEntity implements Serializable {

    /**
     * Fixed version stamp; serializing the whole object also requires MoldEntity and the list
     * types to be serializable.
     */
    private static final long serialVersionUID = -5723317176544966743L;

    private List<MoldEntity> otherMolds;
    private List<MoldEntity> relativeMolds;

    public List<MoldEntity> getOtherMolds() {
        return otherMolds;
    }

    public List<MoldEntity> getRelativeMolds() {
        return relativeMolds;
    }

    public void setOtherMolds(List<MoldEntity> otherMolds) {
        this.otherMolds = otherMolds;
    }

    public void setRelativeMolds(List<MoldEntity> relativeMolds) {
        this.relativeMolds = relativeMolds;
    }
}
