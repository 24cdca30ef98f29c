/*
 * Region with child areas; getAreaList creates an empty list rather than returning null.
 */
package com.belnoria.base.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 市, areaList 为其下区县
 */
public class City extends Area {

    private List<Area> areaList;

    public List<Area> getAreaList() {
        if (areaList == null) {
            areaList = new ArrayList<>();
        }
        return areaList;
    }
}
