/*
 * Sends one described request and returns its response, wrapping failures in EXNetException.
 */
package com.bravelix.base.protocol.core;

import com.bravelix.base.exception.EXNetException;

/**
 * 定义网络请求接口
 * 
 */
public interface EXHttpRequester {
    public EXHttpResponse execute(EXHttpRequest rtHttpRequest) throws EXNetException;

}
