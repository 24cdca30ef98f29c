/*
 * Serializable name and value pair; the class offers only getters and never assigns either field
 * itself.
 */
package com.belnoria.xiaozhuge.assembly.task.model;

import java.io.Serializable;

public class ASSY_ParamItemEntity implements Serializable {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
