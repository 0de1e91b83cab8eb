/*
 * Turns an AbsEXRequest into a DefaultEXHttpRequest, sends it through an EXHttpClient and lets the
 * request parse a successful body into its typed response. The method, compression flags, headers
 * and upload listener are copied over first. GET requests then add their parameters, and POST
 * requests add their body wrapped in an EXHttpEntity that carries the same upload listener. Every
 * call ends with request.abort(), whether it returns or throws.
 */
package com.bravelix.base.protocol.handler;

import android.content.Context;

import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.AbsEXRequest;
import com.bravelix.base.protocol.AbsResponse;
import com.bravelix.base.protocol.EXGetRequest;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.core.DefaultEXHttpRequest;
import com.bravelix.base.protocol.core.EXHttpClient;
import com.bravelix.base.protocol.core.EXHttpEntity;
import com.bravelix.base.protocol.core.EXHttpRequest;
import com.bravelix.base.protocol.core.EXHttpRequester;
import com.bravelix.base.protocol.core.EXHttpResponse;

import java.io.InputStream;

import org.apache.http.HttpEntity;

public class NetRequestHandler {

    private EXHttpRequester mEXHttpRequester;

    /**
     * The context is not used, and each handler creates its own EXHttpClient.
     */
    public NetRequestHandler(Context context) {
        mEXHttpRequester = new EXHttpClient();
    }

    @SuppressWarnings("unchecked")
    public <T extends AbsResponse> T handle(AbsEXRequest<T> request) throws EXNetException, EXServiceException {
        try {
        	EXHttpRequest rtHttpRequest = new DefaultEXHttpRequest();
        	rtHttpRequest.setRequestUrl(request.getRequestUrl());
        	rtHttpRequest.setHeaderData(request.getHeaderData());
        	rtHttpRequest.setAcceptCompress(request.isAcceptCompress());
        	rtHttpRequest.setCompress(request.isCompress());
        	rtHttpRequest.setUploadListener(request.getUploadListener());
        	
            // The method match ignores case. Any method other than get or post leaves the outgoing
            // method, parameters and body unset. A "get" method is assumed to mean an
            // EXGetRequest, and a wrong subclass fails the cast with ClassCastException.
            if (request.getMethod().equalsIgnoreCase("get")) {
            	rtHttpRequest.setMethod("get");
                EXGetRequest<T> getRequest = (EXGetRequest<T>) request;
                rtHttpRequest.setParameters(getRequest.getParameters());
            } else if (request.getMethod().equalsIgnoreCase("post")) {
            	rtHttpRequest.setMethod("post");
                EXPostRequest<T> postRequest = (EXPostRequest<T>) request;
                HttpEntity entity = postRequest.getContent();
                // A POST whose content is null is sent without a body.
                if (entity != null) {
                    EXHttpEntity rtEntity = new EXHttpEntity(entity);
                    rtEntity.setUploadListener(postRequest.getUploadListener());
                    rtHttpRequest.setContent(rtEntity);
                }
            }
            request.setHttpUriRequest(rtHttpRequest);
            EXHttpResponse rtHttpResponse = mEXHttpRequester.execute(rtHttpRequest);
            // Only exactly 200 counts as success. Any other code, including other 2xx codes,
            // becomes an EXNetException naming the URL and code.
            if (rtHttpResponse.getStatusCode() == 200) {
            	InputStream read = rtHttpResponse.getContent();
                // The body is always decoded as UTF-8, and getResponse must finish reading the
                // stream before the finally block aborts the request.
                return request.getResponse(read, rtHttpResponse.getContentLength(), "UTF-8");
            }
            throw new EXNetException(rtHttpRequest.getRequestUrl() + " StatusCode=" + rtHttpResponse.getStatusCode());
        } finally {
            request.abort();
        }
    }
}
