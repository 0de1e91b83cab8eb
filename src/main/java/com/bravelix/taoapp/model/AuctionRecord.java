/*
 * Holds one bid record that fromJson parses from JSON; it is read only through getters.
 */
package com.bravelix.taoapp.model;

import org.json.JSONObject;

/**
 * 一条竞拍出价记录。
 */
public class AuctionRecord {

    private String username;

    /**
     * 出价（V币）
     */
    private String jifen;

    /**
     * 出价时间，按服务器给的文本显示
     */
    private String time;

    /**
     * All three fields use optString, so a missing key leaves an empty string rather than null.
     */
    public static AuctionRecord fromJson(JSONObject jObj) {
        AuctionRecord record = new AuctionRecord();
        record.username = jObj.optString("username");
        record.jifen = jObj.optString("jifen");
        record.time = jObj.optString("time");
        return record;
    }

    public String getUsername() {
        return username;
    }

    public String getJifen() {
        return jifen;
    }

    public String getTime() {
        return time;
    }
}
