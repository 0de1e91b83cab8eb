/*
 * City node of the area tree: an Area that also carries its county list, which stays null until
 * set.
 */
package com.bravelix.base.model;

import java.util.List;

/**
 * A city with its counties; its parent is the Province.
 */
public class City extends Area {

    private List<Area> areaList;

    public List<Area> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<Area> areaList) {
        this.areaList = areaList;
    }
}
