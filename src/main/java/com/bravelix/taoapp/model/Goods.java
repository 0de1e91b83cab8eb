/*
 * Serializable product record filled from server JSON. fromJson is the base mapping for every
 * listing. fromJsonForExchange and fromJsonForLuck call it first and then add or overwrite fields
 * for exchange and lottery items, so anything they set last wins over the base value. Values
 * derived during parsing: the picture falls back to the OSS URL, a blank discount becomes "10",
 * and integer 0/1 flags become booleans. Every field holds a String, a primitive or an Integer, so
 * instances stay serializable as long as new fields keep serializable types.
 */
package com.bravelix.taoapp.model;

import com.bravelix.base.utils.JsonParserUtil;
import com.bravelix.base.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class Goods implements Serializable {

    /**
     * 商品名称
     */
    private String title;

    /**
     * 短商品名称
     */
    private String shortTitle;

    /**
     * Boxed, but fromJson always sets it through optInt, so after parsing it is never null: it is
     * 0 when "short_flag" is absent. A Goods built without fromJson leaves it null.
     */
    private Integer shortFlag;

    /**
     * 图片地址（OSS）
     */
    private String sitePicUrl;

    /**
     * 图片地址
     */
    private String picUrl;

    /**
     * 价格
     */
    private String price;

    /**
     * 现价
     */
    private String nowPrice;

    /**
     * 折扣
     */
    private String zhekou;

    /**
     * 商品详情
     */
    private String detailUrl;

    /**
     * 链接
     */
    private String linkUrl;

    /**
     * 是否天猫
     */
    private boolean isTmall;

    /**
     * 积分
     */
    private String jifen;

    /**
     * 下架时间
     */
    private long downTime;

    /**
     * 上架时间
     */
    private long upTime;

    /**
     * 商品ID
     */
    private long numiid;

    /**
     * 内部Id
     */
    private long id;

    /**
     * Filled from "status" by fromJson, but fromJsonForLuck overwrites it from "state".
     */
    private String state;

    /**
     * 兑换数量
     */
    private String dNum;

    /**
     * 购物车Id
     */
    private int ids;

    /**
     * 销量
     */
    private int saleNum;

    /**
     * 旺旺
     */
    private String nick;

    /**
     * 关键词
     */
    private String keyword;

    /**
     * 淘宝长单号
     */
    private String taoOrder;

    /**
     * Read from "m_price" as a raw string, with no numeric parsing.
     */
    private String mPrice;

    /**
     * 兑换单据Id
     */
    private String dId;

    /**
     * Read from "xg" with a default of 0 when the key is absent.
     */
    private int xg;

    /**
     * 保证金
     */
    private String baozhengjin;

    /**
     * The raw "sale" value as a string. fromJson also reads the same key as an int into saleOff,
     * where only 1 gives true.
     */
    private String sale;

    /**
     * 返现
     */
    private String fanxian;

    /**
     * Read from "kid", defaulting to 0.
     */
    private int kid;

    /**
     * Filled from "t_pic"; it is an empty string when the key is absent.
     */
    private String tPic;


    /**
     * 是否返利
     */
    private boolean isFan;

    /**
     * 返利金额
     */
    private String fanMoney;

    /**
     * 返利比列
     */
    private String fanBl;

    /**
     * 按钮文案
     */
    private String btnText;

    /**
     * 是否是Vip 专享
     */
    private boolean isVip;

    /**
     * 数据分类 key
     */
    private int key;

    /**
     * 佣金比列
     */
    private int sale_bl;
    /**
     * 是否下架
     */
    private boolean saleOff = false;

    /**
     * 是不是新品
     */
    private boolean isNew = false;

    /**
     * 是否收藏过
     */
    private boolean isFavor;

    /**
     * 收藏ID
     */
    private String favorId = "";
    /**
     * Set only by fromJsonForExchange from "d_xg". Plain fromJson and fromJsonForLuck leave it 0.
     */
    private int dXg;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getTaoOrder() {
        return taoOrder;
    }

    public void setTaoOrder(String taoOrder) {
        this.taoOrder = taoOrder;
    }

    public String getmPrice() {
        return mPrice;
    }

    public void setmPrice(String mPrice) {
        this.mPrice = mPrice;
    }

    public int getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(int saleNum) {
        this.saleNum = saleNum;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isSaleOff() {
        return saleOff;
    }

    public void setSaleOff(boolean saleOff) {
        this.saleOff = saleOff;
    }

    public boolean isFavor() {
        return isFavor;
    }

    public void setFavor(boolean isFavor) {
        this.isFavor = isFavor;
    }

    /**
     * fromJson overwrites the "" default with the "rec_id" value read through JsonParserUtil.
     */
    public String getFavorId() {
        return favorId;
    }

    public void setFavorId(String favorId) {
        this.favorId = favorId;
    }

    public int getXg() {
        return xg;
    }

    public void setXg(int xg) {
        this.xg = xg;
    }

    public String getBaozhengjin() {
        return baozhengjin;
    }

    public void setBaozhengjin(String baozhengjin) {
        this.baozhengjin = baozhengjin;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public Integer getShortFlag() {
        return shortFlag;
    }

    public void setShortFlag(Integer shortFlag) {
        this.shortFlag = shortFlag;
    }

    public String gettPic() {
        return tPic;
    }

    public void settPic(String tPic) {
        this.tPic = tPic;
    }

    /**
     * Every key is optional: optString yields "" and optInt or optLong yield 0 for absent keys, so
     * a sparse object still parses. jObj itself must be non-null. jifen and ids are never read
     * here and keep their defaults.
     */
    public static Goods fromJson(JSONObject jObj) {
        Goods goods = new Goods();
        // The explicit "" default matches what optString returns anyway, so detailUrl is empty
        // rather than null when the key is missing.
        goods.setDetailUrl(jObj.optString("detail_url", ""));
        goods.setId(jObj.optLong("id"));
        goods.setLinkUrl(jObj.optString("link_url"));
        goods.setNowPrice(jObj.optString("cxj"));
        goods.setNumiid(jObj.optLong("num_iid"));
        // Picture fallback. For example, with "pic_url" blank and "pic_url_oss" set to "x", picUrl
        // becomes "x". sitePicUrl is still filled separately from "pic_url_oss" below, whatever
        // pic_url holds.
        String picUrl = JsonParserUtil.readString(jObj, "pic_url");
        if (StringUtils.isBlank(picUrl)) {
            picUrl = JsonParserUtil.readString(jObj, "pic_url_oss");
        }
        // Filled before the picture is stored; the order of these setters does not matter, because
        // each one writes a different field.
        goods.setFavorId(JsonParserUtil.readString(jObj, "rec_id"));
        goods.setPicUrl(picUrl);
        goods.setPrice(jObj.optString("price"));
        goods.setSitePicUrl(jObj.optString("pic_url_oss"));
        goods.setTitle(jObj.optString("title"));
        // Only the value 1 gives true. An absent key, 0, or any other number such as 2 gives
        // false. is_new, sale, is_fan and isvip below follow the same rule.
        goods.setTmall(jObj.optInt("tmall", 0) == 1);
        goods.setNew(jObj.optInt("is_new", 0) == 1);
        // The "sale" key feeds saleOff here as a flag and the sale string further down, so both
        // fields describe the same source value.
        goods.setSaleOff(jObj.optInt("sale", 0) == 1);
        goods.setUpTime(jObj.optLong("up_time"));
        goods.setState(jObj.optString("status"));
        goods.setSaleNum(jObj.optInt("sale_num"));
        goods.setDownTime(jObj.optLong("down_time"));
        // Read through JsonParserUtil rather than optString, so that a blank value can be detected
        // and replaced just after.
        String zhekou = JsonParserUtil.readString(jObj, "zhekou");
        // A blank discount becomes the string "10" instead of staying empty, so display code gets
        // a value to show.
        if (StringUtils.isBlank(zhekou)) {
            zhekou = "10";
        }
        goods.setZhekou(zhekou);
        // fromJsonForExchange reads "dui_num" again, which gives the same value as this line.
        goods.setdNum(jObj.optString("dui_num"));
        goods.setNick(jObj.optString("nick"));
        goods.setKeyword(jObj.optString("keyword"));
        goods.setTaoOrder(jObj.optString("tao_order"));
        goods.setmPrice(jObj.optString("m_price"));
        // xg, kid and similar counts default to 0 when the key is missing, never to null.
        goods.setXg(jObj.optInt("xg", 0));
        goods.setSale(jObj.optString("sale"));
        goods.setBaozhengjin(jObj.optString("baozhengjin"));
        goods.setFanxian(jObj.optString("fanxian"));
        goods.setKid(jObj.optInt("kid", 0));
        goods.settPic(jObj.optString("t_pic"));
        goods.setShortTitle(jObj.optString("short_title"));
        // Boxed by autoboxing, so shortFlag is never null after fromJson: 0 when "short_flag" is
        // absent.
        goods.setShortFlag(jObj.optInt("short_flag"));
        goods.setFan(jObj.optInt("is_fan", 0) == 1);
        goods.setFanMoney(jObj.optString("fan_money"));
        goods.setFanBl(jObj.optString("fan_bl"));
        goods.setBtnText(jObj.optString("app_btn_text"));
        // Same 0/1 rule as the other flags: isvip 1 gives true, and anything else gives false.
        goods.setVip(jObj.optInt("isvip",0) == 1 ? true : false);
        goods.setKey(jObj.optInt("key"));
        // Kept as an int. A missing "sale_bl" reads as 0.
        goods.setSale_bl(jObj.optInt("sale_bl"));
        return goods;
    }

    public int getdXg() {
        return dXg;
    }

    public void setdXg(int dXg) {
        this.dXg = dXg;
    }

    /**
     * Builds the full base record first, then adds the exchange-only dId and dXg. dXg defaults to
     * 0 when "d_xg" is absent.
     */
    public static Goods fromJsonForExchange(JSONObject jObj) {
        Goods goods = fromJson(jObj);
        goods.setdId(jObj.optString("d_id"));
        // Repeats the dNum that fromJson already read from the same key, so the value does not
        // change.
        goods.setdNum(jObj.optString("dui_num"));
        goods.setdXg(jObj.optInt("d_xg", 0));
        return goods;
    }

    /**
     * 参与人数
     */
    private String canyurenshu;

    /**
     * 总人数
     */
    private String zongrenshu;

    /**
     * 中奖人userId
     */
    private String qUser;

    /**
     * 抽奖单号
     */
    private String cId;

    public String getCanyurenshu() {
        return canyurenshu;
    }

    public void setCanyurenshu(String canyurenshu) {
        this.canyurenshu = canyurenshu;
    }

    public String getqUser() {
        return qUser;
    }

    public void setqUser(String qUser) {
        this.qUser = qUser;
    }

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public String getZongrenshu() {
        return zongrenshu;
    }

    public void setZongrenshu(String zongrenshu) {
        this.zongrenshu = zongrenshu;
    }

    /**
     * Lottery view over the base record. It overwrites state from "state" and the up and down
     * times from "start_time" and "end_time". For example, with up_time 100 and start_time 200,
     * upTime ends at 200. If start_time is absent, optLong gives 0, so the base up_time value is
     * replaced by 0.
     */
    public static Goods fromJsonForLuck(JSONObject jObj) {
        Goods goods = fromJson(jObj);
        goods.setCanyurenshu(jObj.optString("canyurenshu"));
        goods.setZongrenshu(jObj.optString("zongrenshu"));
        goods.setState(jObj.optString("state"));
        goods.setUpTime(jObj.optLong("start_time"));
        goods.setDownTime(jObj.optLong("end_time"));
        // Both qUser and cId are plain strings; they are empty when the keys are missing.
        goods.setqUser(jObj.optString("q_user"));
        goods.setcId(jObj.optString("c_id"));
        return goods;
    }

    public long getDownTime() {
        return downTime;
    }

    public void setDownTime(long downTime) {
        this.downTime = downTime;
    }

    public String getdId() {
        return dId;
    }

    public String getSale() {
        return sale;
    }

    public void setSale(String sale) {
        this.sale = sale;
    }

    public void setdId(String dId) {
        this.dId = dId;
    }

    /**
     * No factory here reads this field, so it stays null unless setJifen is called.
     */
    public String getJifen() {
        return jifen;
    }

    public void setJifen(String jifen) {
        this.jifen = jifen;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getdNum() {
        return dNum;
    }

    public void setdNum(String dNum) {
        this.dNum = dNum;
    }

    /**
     * No JSON factory fills this field, so it stays 0 unless setIds is called.
     */
    public int getIds() {
        return ids;
    }

    public void setIds(int ids) {
        this.ids = ids;
    }

    /**
     * Always taken from "pic_url_oss" in fromJson, even when picUrl came from "pic_url".
     */
    public String getSitePicUrl() {
        return sitePicUrl;
    }

    public void setSitePicUrl(String sitePicUrl) {
        this.sitePicUrl = sitePicUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNowPrice() {
        return nowPrice;
    }

    public void setNowPrice(String nowPrice) {
        this.nowPrice = nowPrice;
    }

    public String getZhekou() {
        return zhekou;
    }

    public void setZhekou(String zhekou) {
        this.zhekou = zhekou;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public boolean isTmall() {
        return isTmall;
    }

    public void setTmall(boolean isTmall) {
        this.isTmall = isTmall;
    }

    public long getUpTime() {
        return upTime;
    }

    public void setUpTime(long upTime) {
        this.upTime = upTime;
    }

    public long getNumiid() {
        return numiid;
    }

    public void setNumiid(long numiid) {
        this.numiid = numiid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFanxian() {
        return fanxian;
    }

    public void setFanxian(String fanxian) {
        this.fanxian = fanxian;
    }

    public int getKid() {
        return kid;
    }

    public void setKid(int kid) {
        this.kid = kid;
    }

    public boolean isFan() {
        return isFan;
    }

    public void setFan(boolean isFan) {
        this.isFan = isFan;
    }

    public String getFanMoney() {
        return fanMoney;
    }

    public void setFanMoney(String fanMoney) {
        this.fanMoney = fanMoney;
    }

    public String getFanBl() {
        return fanBl;
    }

    public void setFanBl(String fanBl) {
        this.fanBl = fanBl;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public int getSale_bl() {
        return sale_bl;
    }

    public void setSale_bl(int sale_bl) {
        this.sale_bl = sale_bl;
    }
}
