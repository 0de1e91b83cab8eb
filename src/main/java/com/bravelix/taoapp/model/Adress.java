/*
 * Serializable bean of strings with plain getters and setters and no checks. It stores both the
 * combined city text and its three separate parts, and nothing keeps them in step.
 */
package com.bravelix.taoapp.model;

import java.io.Serializable;

/**
 * 收货地址。作为 Intent extra 传给编辑页，所以是 Serializable。
 */
public class Adress implements Serializable {

    /**
     * 收货人
     */
    private String name;

    /**
     * 邮编
     */
    private String areacode;

    /**
     * Stored as free text with no format check.
     */
    private String phone;

    /**
     * 省市县拼在一起的文本
     */
    private String city;

    /**
     * 详细地址
     */
    private String address;

    /**
     * sheng, shi and xian are set apart from city; changing them leaves city as it was.
     */
    private String sheng;

    private String shi;

    private String xian;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAreacode() {
        return areacode;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        // Any string, null included, is accepted.
        this.phone = phone;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        // Only this field changes; sheng, shi and xian stay as they were.
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSheng() {
        return sheng;
    }

    public void setSheng(String sheng) {
        this.sheng = sheng;
    }

    public String getShi() {
        return shi;
    }

    public void setShi(String shi) {
        this.shi = shi;
    }

    public String getXian() {
        return xian;
    }

    public void setXian(String xian) {
        this.xian = xian;
    }
}
