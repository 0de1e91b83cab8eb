/*
 * Mutable value object for one HTTP response, filled through the setters and read back through the
 * EXHttpResponse getters.
 */
package com.bravelix.base.protocol.core;

import java.io.InputStream;

/**
 * Plain holder for the status, charset, length and body stream of one response.
 */
public class DefaultEXHttpResponse implements EXHttpResponse {

    private String contentEncoding;
    private int statusCode;
    /**
     * A long, so bodies larger than Integer.MAX_VALUE bytes fit; stays 0 until set.
     */
    private long contentLength;
    /**
     * The stream is only stored, never read here, so it can be consumed once by whoever takes it
     * from getContent.
     */
    private InputStream content;

    @Override
    public String getContentEncoding() {
        return contentEncoding;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public long getContentLength() {
        return contentLength;
    }

    @Override
    public InputStream getContent() {
        return content;
    }

    @Override
    public void setContentEncoding(String contentEncoding) {
        this.contentEncoding = contentEncoding;
    }

    @Override
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    @Override
    public void setContent(InputStream content) {
        this.content = content;
    }
}
