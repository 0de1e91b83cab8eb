/*
 * Base for one API call: subclasses give the URL, the method and a getResponse that turns the
 * reply stream into a typed AbsResponse. It also holds the headers, charset, progress listeners
 * and the low-level EXHttpRequest that abort cancels. Its helpers URL-encode values and turn
 * failures into EXServiceException with code -1.
 */
package com.bravelix.base.protocol;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.core.EXHttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public abstract class AbsEXRequest<T extends AbsResponse> {

    private String defultEncoding = "UTF-8";
    /**
     * Live map returned by getHeaderData, so subclasses and callers add headers by writing into
     * it.
     */
    protected Map<String, String> headers = new HashMap<String, String>() {
        private static final long serialVersionUID = 1L;
    };
    protected RTProgressListener downloadListener;
    protected RTProgressListener uploadListener;

    /**
     * Set through setHttpUriRequest; until then abort does nothing.
     */
    private EXHttpRequest mEXHttpRequest;

    public abstract T getResponse(InputStream content, long contentLength, String encoding)
            throws EXServiceException;

    public abstract String getRequestUrl();

    public abstract String getMethod();

    public boolean isCompress() {
        return false;
    }

    public boolean isAcceptCompress() {
        return false;
    }

    public Map<String, String> getHeaderData() {
        return headers;
    }

    /**
     * Closes quietly: a null stream is skipped and a close failure is only printed.
     */
    protected void closeStream(InputStream ism) {
        if (null != ism) {
            try {
                ism.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Default accepts every argument; subclasses override it to throw EXServiceException.
     */
    public void checkArgs() throws EXServiceException {
    }

    /**
     * Always throws: wraps e as cause, with code -1 and a fixed prefix before e's message.
     */
    protected void catchRequestException(Exception e) throws EXServiceException {
        EXServiceException newE = new EXServiceException(e);
        newE.setErrorCode(-1);
        newE.setErrorMsg("协议封装错误：" + e.getMessage());
        throw newE;
    }

    /**
     * Trims, then URL-encodes as UTF-8, so "  a b " becomes "a+b"; a null argument throws
     * NullPointerException on trim, and the result is null only if the charset were unsupported.
     */
    public static String dealParams(String params) {
        String newParams = null;
        try {
            newParams = URLEncoder.encode(params.trim(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return newParams;
    }

    /**
     * URL-encodes the value as UTF-8 as it stands, untrimmed, so a password keeps its spaces. A
     * null value gives "null", as plain concatenation did.
     */
    public static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "utf-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Always throws: an EXServiceException passes through unchanged, a JSONException is wrapped as
     * cause with code -1 and a prefixed message, and anything else becomes code -1 with e's own
     * message but no cause.
     */
    protected void catchResponseException(Exception e) throws EXServiceException {
        if (e instanceof EXServiceException) {
            throw (EXServiceException) e;
        } else if (e instanceof JSONException) {
            EXServiceException newE = new EXServiceException(e);
            newE.setErrorCode(-1);
            newE.setErrorMsg("协议解析错误：" + e.getMessage());
            throw newE;
        } else {
            throw new EXServiceException(-1, e.getMessage());
        }
    }

    public String getEncoding() {
        return defultEncoding;
    }

    public void setEncoding(String encodeing) {
        this.defultEncoding = encodeing;
    }

    public RTProgressListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(RTProgressListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public RTProgressListener getUploadListener() {
        return uploadListener;
    }

    public void setUploadListener(RTProgressListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    public void setHttpUriRequest(EXHttpRequest rtHttpRequest) {
        mEXHttpRequest = rtHttpRequest;
    }

    public void abort() {
        if (mEXHttpRequest != null) {
            mEXHttpRequest.abort();
        }
    }

    public interface RTProgressListener {
        void onProgressUpdate(long max, long process);
    }

}
