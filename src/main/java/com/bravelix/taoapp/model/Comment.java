/*
 * Holds one comment on a shared order; fromJson parses it and getters read it back.
 */
package com.bravelix.taoapp.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 晒单评论。ShareContent 持有评论列表，所以同样是 Serializable。
 */
public class Comment implements Serializable {

    private String userName;

    private String content;

    /**
     * 评论时间，按服务器给的文本显示
     */
    private String addTime;

    /**
     * The JSON key username fills userName and add_time fills addTime. Every field uses optString,
     * so a missing key gives an empty string.
     */
    public static Comment fromJson(JSONObject jObj) {
        Comment comment = new Comment();
        comment.userName = jObj.optString("username");
        comment.content = jObj.optString("content");
        comment.addTime = jObj.optString("add_time");
        return comment;
    }

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }

    public String getAddTime() {
        return addTime;
    }
}
