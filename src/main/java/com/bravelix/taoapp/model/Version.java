/*
 * Serializable holder for update-check data, with plain getters and setters. Every field is an
 * object type and starts as null, so each getter returns null until its setter runs. Callers that
 * unbox isLatest, isForceUpdate or versionCode must check for null first, or unboxing throws.
 */
package com.bravelix.taoapp.model;

import java.io.Serializable;

public class Version implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after class changes, as long as
     * the field types stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private Integer versionCode = null;
    private Boolean isLatest;
    private Boolean isForceUpdate;
    private String versionType = null;
    private String url = null;
    private String describe = null;


    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public Boolean getIsLatest() {
        return isLatest;
    }

    public void setIsLatest(Boolean isLatest) {
        this.isLatest = isLatest;
    }

    public Boolean getIsForceUpdate() {
        return isForceUpdate;
    }

    public void setIsForceUpdate(Boolean isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public String getVersionType() {
        return versionType;
    }

    public void setVersionType(String versionType) {
        this.versionType = versionType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
