/*
 * Response carrying one parsed payload of any type plus a share image string, on top of the status
 * and message of AbsResponse.
 */
package com.bravelix.base.protocol;

public class SimpleObjectResponse<T> extends AbsResponse {

    private T dataObj = null;

    private String shareimg;

    public T getDataObj() {
        return dataObj;
    }

    public void setDataObj(T dataObj) {
        this.dataObj = dataObj;
    }

    public String getShareimg() {
        return shareimg;
    }

    public void setShareimg(String shareimg) {
        this.shareimg = shareimg;
    }
}
