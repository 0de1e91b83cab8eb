/*
 * Parses one pass-through push message with fromJson and exposes it read-only; type chooses the
 * kind of message and act chooses what a tap does.
 */
package com.bravelix.taoapp.model;

import org.json.JSONObject;

/**
 * 个推透传消息。
 */
public class PushMsg {

    /**
     * 消息类型 1 优惠券，2 升级，4 中奖，5 发货，6 竞拍提醒，7 评论，8 开抢
     */
    private int type;

    /**
     * 点击动作 1 打开应用，2 打开 data 网址
     */
    private int act;

    private String title;

    private String msg;

    private String data;

    /**
     * type and act use optInt, so a missing or non-numeric value gives 0, which matches none of
     * the listed codes. The text fields give empty strings when missing.
     */
    public static PushMsg fromJson(JSONObject jObj) {
        PushMsg pushMsg = new PushMsg();
        pushMsg.type = jObj.optInt("type");
        pushMsg.act = jObj.optInt("act");
        pushMsg.title = jObj.optString("title");
        pushMsg.msg = jObj.optString("msg");
        pushMsg.data = jObj.optString("data");
        return pushMsg;
    }

    public int getType() {
        return type;
    }

    public int getAct() {
        return act;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
