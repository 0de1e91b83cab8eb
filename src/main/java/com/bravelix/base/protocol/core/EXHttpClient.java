/*
 * Concrete requester whose one AndroidHttpClient is built when the class loads and shared by all
 * instances; each constructor call resets its timeouts to 25 seconds.
 */
package com.bravelix.base.protocol.core;

import android.net.http.AndroidHttpClient;

import org.apache.http.client.HttpClient;

public class EXHttpClient extends EXAbsHttpClient {

    private static HttpClient mClient;

    static {
        mClient = AndroidHttpClient.newInstance("");
    }

    public EXHttpClient() {
        changeTimeout(defaultTimeOut);
    }

    @Override
    protected HttpClient getClient() {
        return mClient;
    }
    
    
}
