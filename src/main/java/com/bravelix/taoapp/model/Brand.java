/*
 * Plain holder for one brand-group entry together with its Picture and its goods list. It has no
 * parser, so every field is filled through setters and stays null or 0 until set.
 */
package com.bravelix.taoapp.model;

import java.util.List;

/**
 * 品牌团里的一个品牌和它的商品。
 */
public class Brand {

    private String id;

    private String brandname;

    /**
     * 折扣
     */
    private String discount;

    /**
     * 结束时间（秒）
     */
    private long down_time;

    /**
     * 商品数量
     */
    private String goodscount;

    private Picture picture;

    private List<Goods> goods;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public long getDown_time() {
        return down_time;
    }

    public void setDown_time(long down_time) {
        this.down_time = down_time;
    }

    public String getGoodscount() {
        return goodscount;
    }

    public void setGoodscount(String goodscount) {
        this.goodscount = goodscount;
    }

    public Picture getPicture() {
        return picture;
    }

    public void setPicture(Picture picture) {
        this.picture = picture;
    }

    public List<Goods> getGoods() {
        return goods;
    }

    /**
     * The list reference is stored as given, so a caller that changes the list after calling
     * setGoods also changes this brand's goods.
     */
    public void setGoods(List<Goods> goods) {
        this.goods = goods;
    }
}
