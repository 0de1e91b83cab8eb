/*
 * Sort fields, each carrying its key string; the default entry carries an empty string.
 */
package com.bravelix.taoapp.model;

public enum  SortType {
    默认(""), 价格("cxj"),最新("addtime"),上架时间("up_time");

    private SortType(String type){
        this.type =type;
    }

    private String type;

    public String typeValue(){
        return type;
    }
}
