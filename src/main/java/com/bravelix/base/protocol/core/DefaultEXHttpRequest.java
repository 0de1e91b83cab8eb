/*
 * Plain mutable implementation of EXHttpRequest: each setter stores its value and each getter
 * returns it as is, with no copying or checks. The connection field is filled by
 * EXAbsHttpClient.execute while the call is being sent and is what abort acts on. The upload
 * listener is only stored here.
 */
package com.bravelix.base.protocol.core;

import com.bravelix.base.protocol.AbsEXRequest;

import java.util.Map;

import org.apache.http.HttpEntity;

public class DefaultEXHttpRequest implements EXHttpRequest {

    private boolean isAcceptCompress;
    private boolean isCompress;
    private String url;
    private String method;
    private Map<String, String> parameters;
    private HttpEntity httpEntity;
    private Map<String, String> headerData;
    /**
     * Set by EXAbsHttpClient.execute before the request goes out; null before that and after
     * abort.
     */
    private EXConnection rtConnection;
    private AbsEXRequest.RTProgressListener rtProgressListener;

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public String getRequestUrl() {
        return url;
    }

    @Override
    public Map<String, String> getParameters() {
        return parameters;
    }

    @Override
    public HttpEntity getContent() {
        return httpEntity;
    }

    @Override
    public Map<String, String> getHeaderData() {
        // Returns the same map passed to setHeaderData, not a copy.
        return headerData;
    }

    @Override
    public boolean isCompress() {
        return isCompress;
    }

    @Override
    public boolean isAcceptCompress() {
        return isAcceptCompress;
    }

    @Override
    public AbsEXRequest.RTProgressListener getUploadListener() {
        return rtProgressListener;
    }

    @Override
    public void setUploadListener(AbsEXRequest.RTProgressListener listenser) {
        this.rtProgressListener = listenser;
    }

    @Override
    public void abort() {
        // Skips the abort when the connection already reports aborted; clearing the field
        // afterwards makes any second abort call a no-op.
        if (this.rtConnection != null && !this.rtConnection.isAborted()) {
            this.rtConnection.abort();
        }
        this.rtConnection = null;
    }

    @Override
    public void setMethod(String method) {
        this.method = method;

    }

    @Override
    public void setRequestUrl(String url) {
        this.url = url;

    }

    @Override
    public void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;

    }

    @Override
    public void setContent(HttpEntity entity) {
        this.httpEntity = entity;

    }

    @Override
    public void setHeaderData(Map<String, String> headerData) {
        this.headerData = headerData;

    }

    @Override
    public void setCompress(boolean isCompress) {
        this.isCompress = isCompress;

    }

    @Override
    public void setAcceptCompress(boolean isAcceptCompress) {
        this.isAcceptCompress = isAcceptCompress;

    }

    @Override
    public void setConnection(EXConnection rtConnection) {
        this.rtConnection = rtConnection;

    }

}
