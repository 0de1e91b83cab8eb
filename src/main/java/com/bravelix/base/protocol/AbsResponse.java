/*
 * Base for parsed replies, holding a status, a message and the charset used to decode the body.
 * Status starts at CODE_OK (0x80000000, that is Integer.MIN_VALUE) until a parser overwrites it.
 */
package com.bravelix.base.protocol;

abstract public class AbsResponse {
    public final static int CODE_OK = 0x80000000;
    private String defultEncoding = "UTF-8";

    protected int status = CODE_OK;
    protected String msg = null;


    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getEncoding() {
        return defultEncoding;
    }

    public void setEncoding(String encodeing) {
        this.defultEncoding = encodeing;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
