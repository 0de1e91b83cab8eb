/*
 * Holds one order of any kind in a single flat shape. Each order kind fills only its own subset of
 * fields through setters, and the remaining fields stay null, 0 or 0.0. There is no parser here,
 * so whatever builds an Order decides which fields are set. Being Serializable lets a detail page
 * receive the whole object as an Intent extra.
 */
package com.bravelix.taoapp.model;

import java.io.Serializable;

/**
 * 订单。兑换/竞拍、免单、抽奖、淘宝返利、集分宝明细各自只填其中一部分字段。
 * 作为 Intent extra 传给详情页，所以是 Serializable。
 */
public class Order implements Serializable {

    /**
     * 订单Id
     */
    private int orderid;

    /**
     * 免单订单Id
     */
    private Integer id;

    /**
     * 订单状态
     */
    private String state;

    private String title;

    /**
     * 快递单号
     */
    private String kuaididanhao;

    /**
     * 订单编号
     */
    private String bianhao;

    private String addtime;

    private String imageurl;

    private String img;

    /**
     * 旺旺
     */
    private String nick;

    /**
     * 是否绑定支付宝
     */
    private int isbind;

    /**
     * 备注
     */
    private String beizhu;

    private String jifen;

    private String price;

    private String time;

    private String paytime;

    private String type;

    /**
     * 参与人数
     */
    private int canyurenshu;

    /**
     * 中奖号码
     */
    private String zCode;

    /**
     * 中奖人手机
     */
    private String zPhone;

    /**
     * 中奖人
     */
    private String zUser;

    /**
     * 抽奖号码列表
     */
    private String zCodelist;

    /**
     * 返利集分宝
     */
    private String or_comm;

    /**
     * 淘宝订单核对状态，3 或 -1 时不显示返利
     */
    private int checked;

    /**
     * 返利时间
     */
    private String fantime;

    /**
     * 返现金额
     */
    private double fxje;

    /**
     * orderid is a primitive int, so an order whose id was never set reads as 0, which cannot be
     * told apart from a real id of 0.
     */
    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    /**
     * Returns a boxed Integer, so it is null when setId was never called, unlike orderid, which
     * defaults to 0. Unboxing that null into an int throws NullPointerException.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKuaididanhao() {
        return kuaididanhao;
    }

    public void setKuaididanhao(String kuaididanhao) {
        this.kuaididanhao = kuaididanhao;
    }

    public String getBianhao() {
        return bianhao;
    }

    public void setBianhao(String bianhao) {
        this.bianhao = bianhao;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getIsbind() {
        return isbind;
    }

    /**
     * isbind is an int, not a boolean, and reads 0 until set, so callers decide which values count
     * as bound.
     */
    public void setIsbind(int isbind) {
        this.isbind = isbind;
    }

    public String getBeizhu() {
        return beizhu;
    }

    public void setBeizhu(String beizhu) {
        this.beizhu = beizhu;
    }

    public String getJifen() {
        return jifen;
    }

    public void setJifen(String jifen) {
        this.jifen = jifen;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCanyurenshu() {
        return canyurenshu;
    }

    /**
     * canyurenshu reads 0 for orders that never set it, the same as a draw with no participants.
     */
    public void setCanyurenshu(int canyurenshu) {
        this.canyurenshu = canyurenshu;
    }

    public String getzCode() {
        return zCode;
    }

    public void setzCode(String zCode) {
        this.zCode = zCode;
    }

    public String getzPhone() {
        return zPhone;
    }

    public void setzPhone(String zPhone) {
        this.zPhone = zPhone;
    }

    public String getzUser() {
        return zUser;
    }

    public void setzUser(String zUser) {
        this.zUser = zUser;
    }

    public String getzCodelist() {
        return zCodelist;
    }

    public void setzCodelist(String zCodelist) {
        this.zCodelist = zCodelist;
    }

    public String getOr_comm() {
        return or_comm;
    }

    public void setOr_comm(String or_comm) {
        this.or_comm = or_comm;
    }

    /**
     * checked reads 0 when unset. Per the field note, only 3 or -1 hide the rebate, so an unset
     * value does not hide it.
     */
    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public String getFantime() {
        return fantime;
    }

    public void setFantime(String fantime) {
        this.fantime = fantime;
    }

    /**
     * fxje is a double, so an amount such as 0.1 is held in binary floating point and may need
     * rounding, for example to two decimals, before it is shown.
     */
    public double getFxje() {
        return fxje;
    }

    public void setFxje(double fxje) {
        this.fxje = fxje;
    }
}
