/*
 * Holds one locally stored search keyword together with its table row id and its last search time
 * in milliseconds.
 */
package com.bravelix.taoapp.model;

/**
 * 一条本地搜索记录，存在 SearchHistoryDao 的表里。
 */
public class SearchHistory {

    /**
     * 数据库行Id
     */
    private int dbId;

    private String keyword;

    /**
     * 最后搜索时间（毫秒）
     */
    private long lastTime;

    /**
     * dbId is a primitive int, so a record that was never read from the table has id 0.
     */
    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
}
