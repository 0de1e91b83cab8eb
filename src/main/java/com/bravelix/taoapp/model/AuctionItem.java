/*
 * Holds one auction item that fromJson builds from a server JSON object; after parsing, the item
 * is only read through getters and never changed. Because it is Serializable, an instance can be
 * put into an Intent extra and rebuilt on the receiving page.
 */
package com.bravelix.taoapp.model;

import com.bravelix.base.utils.JsonParserUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 竞拍商品。作为 Intent extra 传给详情页，所以是 Serializable。
 */
public class AuctionItem implements Serializable {

    private String id;

    private String title;

    private String picUrl;

    /**
     * 市场价
     */
    private String price;

    /**
     * 当前最高出价（V币）
     */
    private String zgj;

    /**
     * 出价次数
     */
    private String peopleNum;

    /**
     * 0 竞拍中，1 已结束，2 即将开始
     */
    private int status;

    /**
     * 结束时间（秒）
     */
    private long endTime;

    /**
     * id, pic_url, zgj and people_num go through JsonParserUtil.readString, and the last two pass
     * "0" as their default. title and price use optString, which gives an empty string when the
     * key is missing.
     */
    public static AuctionItem fromJson(JSONObject jObj) {
        AuctionItem item = new AuctionItem();
        item.id = JsonParserUtil.readString(jObj, "id");
        item.title = jObj.optString("title");
        item.picUrl = JsonParserUtil.readString(jObj, "pic_url");
        item.price = jObj.optString("price");
        item.zgj = JsonParserUtil.readString(jObj, "zgj", "0");
        item.peopleNum = JsonParserUtil.readString(jObj, "people_num", "0");
        // optInt and optLong give 0 for a missing or non-numeric value, so an absent status reads
        // the same as status 0 and an absent end time reads as 0 seconds.
        item.status = jObj.optInt("status");
        item.endTime = jObj.optLong("end_time");
        return item;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getZgj() {
        return zgj;
    }

    public String getPeopleNum() {
        return peopleNum;
    }

    public int getStatus() {
        return status;
    }

    public long getEndTime() {
        return endTime;
    }
}
