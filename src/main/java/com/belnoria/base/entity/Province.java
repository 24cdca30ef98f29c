package com.belnoria.base.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 省, areaList 为其下的市
 */
public class Province extends Area {

    /**
     * Declared as City so that Gson builds City objects; handed out as Area for the pickers.
     */
    private List<City> areaList;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<Area> getAreaList() {
        if (areaList == null) {
            areaList = new ArrayList<>();
        }
        return (List) areaList;
    }
}
