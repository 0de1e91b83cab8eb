/*
 * Plain holder for one withdrawal record, filled only through setters. All fields are strings, so
 * both the amount and the status code are kept as the server's text.
 */
package com.bravelix.taoapp.model;

/**
 * 一条推广佣金提现记录。
 */
public class Extract {

    private String money;

    /**
     * 1001 / 1002
     */
    private String status;

    private String time;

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
}
