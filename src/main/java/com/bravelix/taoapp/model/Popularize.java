/*
 * Plain holder for one promotion record, filled only through setters. The level and status are
 * strings, so checks against level 1 or 2, or against the listed status codes, must compare text
 * rather than numbers. An unset field is null rather than 0.
 */
package com.bravelix.taoapp.model;

/**
 * 一条推广记录。
 */
public class Popularize {

    /**
     * 推广等级 1 / 2
     */
    private String dengji;

    private String money;

    /**
     * 1002 / 1003 / 1005
     */
    private String status;

    private String time;

    private String username;

    public String getDengji() {
        return dengji;
    }

    public void setDengji(String dengji) {
        this.dengji = dengji;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
