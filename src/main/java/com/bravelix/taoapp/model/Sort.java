/*
 * Sort direction; typeValue returns the "asc" or "desc" string it carries.
 */
package com.bravelix.taoapp.model;

public enum Sort {
    升序("asc"), 降序("desc");

    private Sort(String type) {
        this.type = type;
    }

    private String type;

    public String typeValue() {
        return type;
    }
}
