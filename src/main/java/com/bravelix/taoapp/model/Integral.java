/*
 * Plain holder for one V-coin income or spending entry, filled only through setters. Every field
 * is a string, including the numeric source and type codes and the second-based timestamp. A check
 * such as "type is 1" must therefore compare against the text "1", not the int 1, and an unset
 * field is null rather than 0.
 */
package com.bravelix.taoapp.model;

/**
 * 一条V币收支记录。
 */
public class Integral {

    /**
     * 变动数量
     */
    private String jifen;

    /**
     * 显示用的时间文本
     */
    private String addtime;

    /**
     * 变动后余额
     */
    private String balance;

    /**
     * 来源编码，如 1 签到，2 兑换，89 竞拍，90 抽奖
     */
    private String source;

    /**
     * 时间戳（秒）
     */
    private String timestamp;

    /**
     * 1 增加，2 减少
     */
    private String type;

    public String getJifen() {
        return jifen;
    }

    public void setJifen(String jifen) {
        this.jifen = jifen;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
