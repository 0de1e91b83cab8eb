/*
 * Holds one shared-order post. fromJson fills everything except the comment list, which must be
 * set separately through setCommentList, and getters read the post back. The author, time and
 * counters also have setters so a post can be updated after parsing. As Serializable, it travels
 * as an Intent extra, and because Comment is also Serializable its comment list can travel with
 * it.
 */
package com.bravelix.taoapp.model;

import com.bravelix.base.utils.JsonParserUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 晒单。作为 Intent extra 传递，所以是 Serializable。
 */
public class ShareContent implements Serializable {

    private String id;

    private String title;

    /**
     * 晒单内容（HTML）
     */
    private String content;

    /**
     * 封面图
     */
    private String imgDefault;

    /**
     * 全部图片，没有时为 null
     */
    private String[] imgs;

    private String username;

    private String addTime;

    /**
     * 点赞数
     */
    private int zanNum;

    private int commentNum;

    private List<Comment> commentList;

    /**
     * 审核状态 N 待审核，Y 通过，NO 未通过
     */
    private String status;

    /**
     * 审核提示
     */
    private String tip;

    /**
     * 关联订单Id
     */
    private String orderId;

    /**
     * id, img_default and order_id go through JsonParserUtil.readString. Other text uses optString
     * and gives an empty string when missing, and the counters use optInt and give 0.
     */
    public static ShareContent fromJson(JSONObject jObj) {
        ShareContent share = new ShareContent();
        share.id = JsonParserUtil.readString(jObj, "id");
        share.title = jObj.optString("title");
        share.content = jObj.optString("content");
        share.imgDefault = JsonParserUtil.readString(jObj, "img_default");
        // optJSONArray returns null when imgs is absent or is not an array, so imgs then stays
        // null instead of becoming an empty array. An empty JSON array gives a zero-length array.
        JSONArray jImgs = jObj.optJSONArray("imgs");
        if (jImgs != null) {
            share.imgs = new String[jImgs.length()];
            for (int i = 0; i < jImgs.length(); i++) {
                // Each element is read with optString, so a number element such as 5 is stored as
                // the text "5".
                share.imgs[i] = jImgs.optString(i);
            }
        }
        share.username = jObj.optString("username");
        share.addTime = jObj.optString("add_time");
        share.zanNum = jObj.optInt("zan_num");
        share.commentNum = jObj.optInt("comment_num");
        share.status = jObj.optString("status");
        share.tip = jObj.optString("tip");
        share.orderId = JsonParserUtil.readString(jObj, "order_id");
        return share;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgDefault() {
        return imgDefault;
    }

    /**
     * Returns the stored array itself, so a caller that writes into it changes this post. It is
     * null when the JSON had no imgs array.
     */
    public String[] getImgs() {
        return imgs;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getZanNum() {
        return zanNum;
    }

    public void setZanNum(int zanNum) {
        this.zanNum = zanNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    /**
     * Null until setCommentList is called, because fromJson never fills it even though comment_num
     * is parsed.
     */
    public List<Comment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<Comment> commentList) {
        this.commentList = commentList;
    }

    public String getStatus() {
        return status;
    }

    public String getTip() {
        return tip;
    }

    public String getOrderId() {
        return orderId;
    }
}
