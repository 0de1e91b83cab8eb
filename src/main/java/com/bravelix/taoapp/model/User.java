/*
 * Holds the logged-in user's data as plain fields that are set one at a time. The login key,
 * profile, balances and bound accounts come from different sources, and each setter fills only its
 * own field. Nothing here checks that the fields agree with each other, so a User with only codeid
 * set is complete as far as this class is concerned. Being Serializable, the whole object can be
 * passed as an Intent extra.
 */
package com.bravelix.taoapp.model;

import java.io.Serializable;

/**
 * 登录用户。登录接口只给 key（codeid），其余字段来自本地保存的资料和个人中心接口。
 * 作为 Intent extra 传递，所以是 Serializable。
 */
public class User implements Serializable {

    /**
     * 登录 key
     */
    private String codeid;

    private String url;

    private String username;

    private String password;

    /**
     * V币
     */
    private String jifen;

    /**
     * 是否商家
     */
    private boolean seller;

    private String phone;

    private String money;

    private String alipayAccount;

    private String alipayUsername;

    private String mobile;

    /**
     * 集分宝
     */
    private String jifenbao;

    /**
     * 免单剩余次数
     */
    private int miansy;

    /**
     * 绑定的旺旺帐号
     */
    private String wwOne;

    private String wwTwo;

    private String wwThree;

    public String getCodeid() {
        return codeid;
    }

    public void setCodeid(String codeid) {
        this.codeid = codeid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The V-coin, money and jifenbao balances are strings, so any arithmetic needs parsing first,
     * and parsing fails on null or non-numeric text.
     */
    public String getJifen() {
        return jifen;
    }

    public void setJifen(String jifen) {
        this.jifen = jifen;
    }

    /**
     * seller is a primitive boolean, so it reads false until setSeller(true) is called.
     */
    public boolean isSeller() {
        return seller;
    }

    public void setSeller(boolean seller) {
        this.seller = seller;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public String getAlipayUsername() {
        return alipayUsername;
    }

    public void setAlipayUsername(String alipayUsername) {
        this.alipayUsername = alipayUsername;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getJifenbao() {
        return jifenbao;
    }

    public void setJifenbao(String jifenbao) {
        this.jifenbao = jifenbao;
    }

    /**
     * miansy is a primitive int, so it reads 0 both when it was never set and when no free-order
     * chances remain.
     */
    public int getMiansy() {
        return miansy;
    }

    public void setMiansy(int miansy) {
        this.miansy = miansy;
    }

    /**
     * The three Wangwang account slots are independent fields; a slot that was never set is null.
     */
    public String getWwOne() {
        return wwOne;
    }

    public void setWwOne(String wwOne) {
        this.wwOne = wwOne;
    }

    public String getWwTwo() {
        return wwTwo;
    }

    public void setWwTwo(String wwTwo) {
        this.wwTwo = wwTwo;
    }

    public String getWwThree() {
        return wwThree;
    }

    public void setWwThree(String wwThree) {
        this.wwThree = wwThree;
    }
}
