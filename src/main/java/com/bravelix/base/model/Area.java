/*
 * Plain serializable bean for one node of the county, city and province tree, with City and
 * Province adding the child lists. A node points up both through the parent object and through
 * parentId, and its index value is what Indexable exposes for letter grouping.
 */
package com.bravelix.base.model;

import java.io.Serializable;

/**
 * A county in the area tree, and the base of City and Province: code, name, first-letter index
 * and the parent one level up. Serializable, so it can travel as an Intent extra.
 */
@SuppressWarnings("serial")
public class Area implements Indexable, Serializable {

    private String code;
    private String name;
    /**
     * Read through getIndex by Province.compareTo, so provinces that get sorted need a non-null
     * index.
     */
    private String index;
    private Area parent;
    /**
     * Holds only the parent's id string, while parent holds the object; nothing here keeps the two
     * in step.
     */
    private String parentId;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public Area getParent() {
        return parent;
    }

    public void setParent(Area parent) {
        this.parent = parent;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
