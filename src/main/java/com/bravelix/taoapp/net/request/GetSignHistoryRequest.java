/*
 * Loads the user's sign-in history for the current month and turns it into timestamps. The key is
 * passed to the constructor and sent in the query string. The reply carries a server time in
 * seconds and a comma-separated list of day numbers. Each day number becomes a millisecond
 * timestamp within the month of that server time. Status, info text and the share image are copied
 * onto the SimpleObjectResponse as well.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.base.protocol.SimpleObjectResponse;
import com.bravelix.base.utils.JsonParserUtil;

import java.io.InputStream;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class GetSignHistoryRequest extends
        EXPostRequest<SimpleObjectResponse<long[]>> {

    private String key;

    public GetSignHistoryRequest(String key) {
        this.key = key;
    }

    @Override
    public HttpEntity getContent() throws EXServiceException {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return "http://m.shopapp.example/bbs/index.php/App/Member/mouth_history?key="+key;
    }

    @Override
    public SimpleObjectResponse<long[]> getResponse(InputStream inputStream, long contentLength, String contentEncoding) throws EXServiceException {
        SimpleObjectResponse<long[]> simpleObjectResponse = new SimpleObjectResponse<long[]>();
        try {
            JSONObject jRep = ResponseHandler.handleResponseObject(inputStream, simpleObjectResponse);
            simpleObjectResponse.setStatus(jRep.optInt("status", 0));
            simpleObjectResponse.setMsg(jRep.optString("info"));
            simpleObjectResponse.setShareimg(jRep.optString("share_img"));
            String signs = JsonParserUtil.readString(jRep, "signs");
            // The server time is in seconds, so it is scaled to milliseconds: 1700000000 becomes
            // 1700000000000. When cur_time is missing, the device clock is used instead.
            long curTime = jRep.optLong("cur_time", System.currentTimeMillis() / 1000) * 1000;
            // The signs value "3,17" splits into ["3","17"]; an empty value splits into [""].
            String[] signArrayStr = signs.split(",");
            // result[0] is the server time; the rest are the signed days of its month
            long result[];
            if (signArrayStr != null) {
                // One Calendar is reused for every entry, so each timestamp keeps the year, month
                // and time of day of curTime and changes only the date.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(curTime);
                // One slot is added for the server time, so "3,17" gives a result of length 3.
                result = new long[signArrayStr.length + 1];
                result[0] = curTime;
                for (int i = result.length - 1; i > 0; i--) {
                    // An empty piece leaves its slot at 0; for example, signs "" produces
                    // {curTime, 0}.
                    if(signArrayStr[i - 1].length() < 1){
                        continue;
                    }
                    // A piece that is not a number makes Integer.valueOf throw, and the catch
                    // below leaves the data object unset.
                    calendar.set(Calendar.DATE, Integer.valueOf(signArrayStr[i - 1]));
                    result[i] = calendar.getTimeInMillis();
                }
            } else {
                result = new long[]{curTime};
            }
            simpleObjectResponse.setDataObj(result);
        } catch (Exception ex) {
            ex.printStackTrace();
            this.catchResponseException(ex);
        }
        return simpleObjectResponse;
    }

}
