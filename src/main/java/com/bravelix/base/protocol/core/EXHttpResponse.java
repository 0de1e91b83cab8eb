/*
 * Carries one HTTP reply back from the requester: status code, body stream, its length and
 * charset; EXAbsHttpClient fills the body fields only for status 200.
 */
package com.bravelix.base.protocol.core;

import java.io.InputStream;

/**
 * HTTP访问响应信息
 * 
 */
public interface EXHttpResponse {
    /**
     * 服务器返回协议头OK
     */
    public final static int STATUS_OK = 1;


    public String getContentEncoding();

    public int getStatusCode();

    public long getContentLength();

    public InputStream getContent();

    public void setContentEncoding(String contentEncoding);

    public void setStatusCode(int statusCode);

    public void setContentLength(long contentLength);

    public void setContent(InputStream content);

}
