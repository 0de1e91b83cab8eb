/*
 * Describes one outgoing HTTP call as a mutable bean: method, URL, query parameters for GET,
 * entity for POST, headers and compression flags. EXAbsHttpClient.execute reads these getters and
 * calls setConnection, after which abort can cancel the call in flight.
 */
package com.bravelix.base.protocol.core;

import com.bravelix.base.protocol.AbsEXRequest;

import java.util.Map;

import org.apache.http.HttpEntity;

public interface EXHttpRequest {

    public String getMethod();

    public String getRequestUrl();

    public Map<String, String> getParameters();

    public HttpEntity getContent();

    public Map<String, String> getHeaderData();

    public boolean isCompress();

    public boolean isAcceptCompress();

    public AbsEXRequest.RTProgressListener getUploadListener();

    public void setUploadListener(AbsEXRequest.RTProgressListener listener);

    void abort();

    public void setMethod(String method);

    public void setRequestUrl(String url);

    public void setParameters(Map<String, String> parameters);

    public void setContent(HttpEntity entity);

    public void setHeaderData(Map<String, String> headerData);

    public void setCompress(boolean isCompress);

    public void setAcceptCompress(boolean isAcceptCompress);

    public void setConnection(EXConnection rtConnection);

}
