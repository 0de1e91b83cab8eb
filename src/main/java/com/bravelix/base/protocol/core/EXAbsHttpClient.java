/*
 * Sends an EXHttpRequest through the Apache HttpClient a subclass supplies via getClient. execute
 * builds an HttpGet or HttpPost from the request's method, registers an abortable connection on
 * it, copies headers, optionally asks for gzip, sends it and wraps the reply in an EXHttpResponse.
 * Any exception on the way is printed and rethrown as EXNetException.
 */
package com.bravelix.base.protocol.core;

import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.bravelix.base.exception.EXNetException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 抽象网络请求实现
 * 
 */
public abstract class EXAbsHttpClient implements EXHttpRequester {

    private static final boolean DEBUG = true;
    private static final long MIN_GZIP_BYTES = 1024;
    private String DEFAULT_ENCODING = "UTF-8";
    public static final int defaultTimeOut = 25 * 1000;

    
    /**
     * Sets connect and read timeouts, in milliseconds, on the params of getClient()'s client, so
     * every user of a shared client sees the new value.
     */
    public void changeTimeout(int timeout) {
        HttpConnectionParams.setConnectionTimeout(getClient().getParams(), timeout);
        HttpConnectionParams.setSoTimeout(getClient().getParams(), timeout);
    }
    @Override
    public EXHttpResponse execute(EXHttpRequest rtHttpRequest) throws EXNetException {
        try {
            HttpUriRequest httpRequest = null;
            // Matching ignores case, so "Post" and "Get" from the request subclasses both match.
            if ("post".equalsIgnoreCase(rtHttpRequest.getMethod())) {
                httpRequest = createHttpPostRequest(rtHttpRequest);
            } else if ("get".equalsIgnoreCase(rtHttpRequest.getMethod())) {
                httpRequest = createHttpGetRequest(rtHttpRequest);
            }
            // Registered before sending so abort on the EXHttpRequest can cancel the call while
            // execute is blocked.
            rtHttpRequest.setConnection(new RTConnectionImpl(httpRequest));
            addHeaderToReqest(httpRequest, rtHttpRequest.getHeaderData());
            if (rtHttpRequest.isAcceptCompress()) {
                AndroidHttpClient.modifyRequestToAcceptGzipResponse(httpRequest);
            }
            
            Log.i("exiu", "url="+httpRequest.getURI());
            for(Header h:httpRequest.getAllHeaders()){
                Log.i("exiu", h.getName()+"--"+h.getValue());
            }
            HttpResponse httpResponse = getClient().execute(httpRequest);
            Log.i("exiu", "url="+httpRequest.getURI());
            for(Header h:httpResponse.getAllHeaders()){
                Log.i("exiu", "respones  "+h.getName()+"--"+h.getValue());
            }
            return createRTHttpResponse(rtHttpRequest, httpResponse);
        } catch (Exception e) {
            e.printStackTrace();
            throw new EXNetException(e);
        }
    }

    /**
     * Only status 200 gets a body; any other code yields a response with just the status, its
     * content, length and charset unset.
     */
    private EXHttpResponse createRTHttpResponse(EXHttpRequest rtHttpRequest, HttpResponse httpResponse) throws IOException {
        EXHttpResponse rtHttpResponse = new DefaultEXHttpResponse();
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        rtHttpResponse.setStatusCode(statusCode);

        if (statusCode == HttpStatus.SC_OK) {
            HttpEntity httpEntity = httpResponse.getEntity();
            if (httpEntity != null) {
                // getUngzippedContent unwraps the stream only when the entity is marked gzip;
                // plain bodies pass through.
                InputStream in = AndroidHttpClient.getUngzippedContent(httpEntity);
                String charSet = EntityUtils.getContentCharSet(httpEntity);
                if (charSet == null) {
                    charSet = DEFAULT_ENCODING;
                }
                rtHttpResponse.setContentEncoding(charSet);
                rtHttpResponse.setContent(in);
                // Negative when the server gave no length, e.g. -1 for a chunked reply; for a
                // gzipped reply it is the compressed size.
                rtHttpResponse.setContentLength(httpEntity.getContentLength());
                Log.i("exiu", "httpEntity.getContentLength="+httpEntity.getContentLength());
            }
        } 
        return rtHttpResponse;
    }

    private HttpPost createHttpPostRequest(EXHttpRequest rtHttpRequest) throws Exception {
        HttpPost httpPost = new HttpPost(rtHttpRequest.getRequestUrl());

        HttpEntity entity = rtHttpRequest.getContent();
        if (entity != null) {
            // The entity is written in full to a byte buffer, then replaced by what
            // getCompressedEntity returns.
            if (rtHttpRequest.isCompress()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                entity.writeTo(out);
                byte[] buf = out.toByteArray();
                entity = getCompressedEntity(buf);
            }
            httpPost.setEntity(entity);
        }
        return httpPost;
    }

    /**
     * Either returns a GZIPed byte array, or a normal byte array based on the length of data array
     *
     * @param data the byte array to GZIP or not
     * @return the written ByteArrayEntity
     * @throws IOException
     */
    public AbstractHttpEntity getCompressedEntity(byte[] data) throws IOException {
        AbstractHttpEntity entity;
        // Bodies under MIN_GZIP_BYTES (1024) go out unchanged: 800 bytes stay raw, while 2048
        // bytes are gzipped and marked Content-Encoding: gzip.
        if (data.length < MIN_GZIP_BYTES) {
            entity = new ByteArrayEntity(data);
        } else {
            ByteArrayOutputStream arr = new ByteArrayOutputStream();
            OutputStream zipper = new GZIPOutputStream(arr);
            zipper.write(data);
            // Closing finishes the gzip trailer; arr is only complete after this.
            zipper.close();
            entity = new ByteArrayEntity(arr.toByteArray());
            entity.setContentEncoding("gzip");
        }
        return entity;
    }

    private HttpGet createHttpGetRequest(EXHttpRequest rtHttpRequest) throws UnsupportedEncodingException {
        StringBuffer buffer = new StringBuffer(rtHttpRequest.getRequestUrl());
        Map<String, String> map = rtHttpRequest.getParameters();
        if (map != null) {
            // The counter puts "?" before the first pair and "&" before later ones, in map
            // iteration order; keys go in raw and values UTF-8 encoded, so {a="x y"} gives
            // url?a=x+y.
            int i = 0;
            for (String key : map.keySet()) {
                if (i == 0) {
                    buffer.append("?");
                } else {
                    buffer.append("&");
                }
                buffer.append(key).append("=").append(URLEncoder.encode(map.get(key), "UTF-8"));
                i++;
            }
        }
        HttpGet httpGet = new HttpGet(buffer.toString());
        return httpGet;
    }

    /**
     * Copies every header except Content-Length, matched without case; HttpClient sets that header
     * from the entity and rejects a request that already has one.
     */
    private void addHeaderToReqest(HttpUriRequest httpUriRequest, Map<String, String> map) {
        if (map != null) {
            for (String key : map.keySet()) {
                //排除Content-Length
                if (!key.equalsIgnoreCase("Content-Length")) {
                    httpUriRequest.addHeader(key, map.get(key));
                }
            }
        }
    }

    protected abstract HttpClient getClient();

    /**
     * Adapts the Apache request to EXConnection; abort is skipped when the request is already
     * aborted, and isAborted reports false for a null request.
     */
    class RTConnectionImpl implements EXConnection {
        HttpUriRequest httpRequest;

        public RTConnectionImpl(HttpUriRequest httpRequest) {
            this.httpRequest = httpRequest;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void abort() {
            if (httpRequest != null && !httpRequest.isAborted()) {
                httpRequest.abort();
            }
        }

        @Override
        public boolean isAborted() {
            return httpRequest != null ? httpRequest.isAborted() : false;
        }
    }

}
