package com.belnoria.xiaozhuge.module.fix.model;

import java.io.Serializable;

public class SystemRecommendedFixPersonnelResult implements Serializable {
    private String personId;
    private String personName;

    public String getPersonId() {
        return personId;
    }

    public String getPersonName() {
        return personName;
    }
}
