/*
 * Reads a reply stream to its end into memory, decodes it with the charset held by the AbsResponse
 * passed in, and parses it as a JSON object or array. Object parsing copies the reply's "error"
 * and "info" fields into that response's status and message, while array parsing marks it CODE_OK
 * with an empty message. Null data or blank text gives null.
 */
package com.bravelix.base.protocol;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.LogUtils;
import com.bravelix.base.utils.StringUtils;
import com.bravelix.taoapp.net.ParserUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseHandler {
    private static JSONObject handleResponseObject(byte[] retData, AbsResponse rtHttpResponse)
            throws UnsupportedEncodingException, JSONException {
        if (null != retData) {
            String retStr = new String(retData, rtHttpResponse.getEncoding());
            if (StringUtils.isNotBlank(retStr)) {
                JSONObject json = new JSONObject(retStr);
                LogUtils.logMethod(json);
                // A reply without "error" keeps status CODE_OK, and optString gives "" for a
                // missing "info": {"error":3,"info":"x"} sets 3 and "x", while {"data":1} sets
                // CODE_OK and "".
                rtHttpResponse.setStatus(json.optInt("error", AbsResponse.CODE_OK));
                rtHttpResponse.setMsg(json.optString("info"));
                return json;
            }
        }
        return null;
    }

    private static JSONArray handleResponseArray(byte[] retData, AbsResponse rtHttpResponse) {
        if (null != retData) {
            try {
                String retStr = new String(retData, rtHttpResponse.getEncoding());
                // The literal text "null" is treated like an empty body and yields null.
                if (StringUtils.isNotBlank(retStr) && !("null".equals(retStr))) {
                    JSONArray json = ParserUtils.forResultArray(retStr);
                    rtHttpResponse.setStatus(AbsResponse.CODE_OK);
                    rtHttpResponse.setMsg("");
                    return json;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static JSONObject handleResponseObject(InputStream ism, AbsResponse rtHttpResponse)
            throws IOException, JSONException, EXServiceException {
        byte[] retData = readStream(ism);
        return handleResponseObject(retData, rtHttpResponse);
    }

    public static JSONArray handleResponseArray(InputStream ism, AbsResponse rtHttpResponse)
            throws EXServiceException {
        byte[] retData = readStream(ism);
        return handleResponseArray(retData, rtHttpResponse);
    }

    /**
     * Reads in 1 KB chunks until end of stream; the input stream stays open for the caller to
     * close, and any IOException becomes EXServiceException with code 0.
     */
    private static byte[] readStream(InputStream inStream) throws EXServiceException {
        try {
            ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = inStream.read(buffer)) != -1) {
                outSteam.write(buffer, 0, len);
            }
            outSteam.flush();
            outSteam.close();
            return outSteam.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            throw new EXServiceException(0, "网络链接不稳定");
        }
    }

}
