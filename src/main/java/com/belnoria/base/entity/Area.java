/*
 * Named region whose toString returns its name, so text displays show it.
 */
package com.belnoria.base.entity;

/**
 * 地区(省、市、区县共用), 数据来自 china-city_data.json
 */
public class Area {

    private String name;

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
