/*
 * Describes one product category, built either by fromJson from a server response or through
 * setters for a built-in local table. fromJson fills only id, name, picUrl and linkUrl, so the
 * three drawable resource ids stay 0 for parsed categories. linkUrl has no setter, so only
 * fromJson can give it a value.
 */
package com.bravelix.taoapp.model;

import com.bravelix.base.utils.JsonParserUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 商品分类。来自首页接口或本地内置表，作为 Intent extra 传递，所以是 Serializable。
 */
public class Category implements Serializable {

    /**
     * 分类Id，空表示全部
     */
    private String id;

    private String name;

    /**
     * 网络图片，非空时优先于本地图标
     */
    private String picUrl;

    /**
     * 链接，非空时点击打开网页
     */
    private String linkUrl;

    /**
     * 首页图标
     */
    private int picResId;

    /**
     * 小图标
     */
    private int picResIdSmall;

    /**
     * 下拉列表图标
     */
    private int picResIdNormal;

    /**
     * id, pic_url and link_url go through JsonParserUtil.readString, while name uses optString and
     * so becomes an empty string when the key is missing.
     */
    public static Category fromJson(JSONObject jObj) {
        Category category = new Category();
        category.id = JsonParserUtil.readString(jObj, "id");
        category.name = jObj.optString("name");
        category.picUrl = JsonParserUtil.readString(jObj, "pic_url");
        category.linkUrl = JsonParserUtil.readString(jObj, "link_url");
        return category;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getPicResId() {
        return picResId;
    }

    public void setPicResId(int picResId) {
        this.picResId = picResId;
    }

    public int getPicResIdSmall() {
        return picResIdSmall;
    }

    public void setPicResIdSmall(int picResIdSmall) {
        this.picResIdSmall = picResIdSmall;
    }

    public int getPicResIdNormal() {
        return picResIdNormal;
    }

    public void setPicResIdNormal(int picResIdNormal) {
        this.picResIdNormal = picResIdNormal;
    }
}
