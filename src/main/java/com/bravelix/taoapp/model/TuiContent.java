/*
 * Parses the promotion page content with fromJson and exposes it read-only through getters.
 */
package com.bravelix.taoapp.model;

import org.json.JSONObject;

/**
 * 推广宝页面内容。
 */
public class TuiContent {

    private String content;

    private String title;

    /**
     * 推广用户Id，拼进推广链接
     */
    private String uid;

    /**
     * 已创建的推广链接，未创建时为空
     */
    private String tuiurl;

    /**
     * 分享图标地址
     */
    private String icon;

    /**
     * Every field uses optString, so a missing tuiurl arrives as the empty string that the field
     * note treats as "no link yet". A missing uid is also empty, not null.
     */
    public static TuiContent fromJson(JSONObject jObj) {
        TuiContent tui = new TuiContent();
        tui.content = jObj.optString("content");
        tui.title = jObj.optString("title");
        tui.uid = jObj.optString("uid");
        tui.tuiurl = jObj.optString("tuiurl");
        tui.icon = jObj.optString("icon");
        return tui;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    public String getTuiurl() {
        return tuiurl;
    }

    public String getIcon() {
        return icon;
    }
}
