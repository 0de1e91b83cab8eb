/*
 * Generic response that carries up to two lists of T, both null until a parser fills them.
 */
package com.bravelix.base.protocol;

import java.util.List;

/**
 * Response carrying a parsed list of T. dataList2 holds a second list some requests fill, e.g. the
 * recommended goods when a search finds nothing.
 */
public class SimpleListResponse<T> extends AbsResponse {

    /**
     * Null rather than empty when nothing was set, so callers test it with CollectionUtils.isEmpty
     * rather than isEmpty().
     */
    private List<T> dataList = null;

    private List<T> dataList2 = null;

    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }

    public List<T> getDataList2() {
        return dataList2;
    }

    public void setDataList2(List<T> dataList2) {
        this.dataList2 = dataList2;
    }
}
