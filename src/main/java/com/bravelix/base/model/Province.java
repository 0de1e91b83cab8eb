/*
 * Province node holding its city list; the natural ordering by index lets a sort put provinces in
 * letter order.
 */
package com.bravelix.base.model;

import java.util.List;

/**
 * A province with its cities. Provinces sort by index (first letter), so a letter list groups
 * them.
 */
public class Province extends Area implements Comparable<Province> {

    private List<City> cityList;

    public List<City> getCityList() {
        return cityList;
    }

    public void setCityList(List<City> cityList) {
        this.cityList = cityList;
    }

    @Override
    public int compareTo(Province another) {
        // Plain String comparison of the two indexes, so it is case-sensitive and both indexes
        // must be non-null.
        return getIndex().compareTo(another.getIndex());
    }
}
