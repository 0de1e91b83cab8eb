/*
 * Base for POST requests; subclasses build the request body as an HttpEntity and may throw
 * EXServiceException while doing so.
 */
package com.bravelix.base.protocol;

import com.bravelix.base.exception.EXServiceException;

import org.apache.http.HttpEntity;

abstract public class EXPostRequest<T extends AbsResponse> extends AbsEXRequest<T> {

    @Override
    public String getMethod() {
        return "Post";
    }

    abstract public HttpEntity getContent() throws EXServiceException;

}
