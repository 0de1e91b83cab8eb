/*
 * Fetches an advertisement URL from the server through NetRequester, either on the calling thread
 * via getAdvertiseUrl or on a background thread via the inner GetAdvertiseUrlTask, which keeps its
 * result in advertiseUrl. Only getAdvertiseUrl stores the Activity in mContext, and the inner task
 * builds its requester from that field, so it depends on getAdvertiseUrl having run first.
 */
package com.bravelix.taoapp.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.net.response.CommonResponse;

public class PersonAdvertiseTask {

    /**
     * Last URL delivered by GetAdvertiseUrlTask; it stays "" until a non-empty result arrives.
     */
    private String advertiseUrl = "";

    private Activity mContext = null;

    public String getAdvertiseUrl(Activity context) {

        mContext = context;

        NetRequester netRequester = new NetRequester(mContext);
        CommonResponse response = new CommonResponse();

        // The request blocks the calling thread. On a network or service exception the freshly
        // built CommonResponse stays in place, so the method returns that default's URL instead of
        // throwing.
        try {
            response = netRequester.getAdvertiseUrl();
        } catch (EXNetException e) {
            e.printStackTrace();
        } catch (EXServiceException e) {
            e.printStackTrace();
        }

        return response.getAdvertiseUrl();
    }

    /**
     * doInBackground returns null on either exception. onPostExecute copies the URL only when both
     * the result and its URL are non-null and non-empty, so a failed or blank reply leaves the
     * previous advertiseUrl untouched.
     */
    class GetAdvertiseUrlTask extends AsyncTask<Void, Void, CommonResponse> {
        @Override
        protected CommonResponse doInBackground(Void... params) {
            NetRequester netRequester = new NetRequester(mContext);
            try {
                return netRequester.getAdvertiseUrl();
            } catch (EXNetException e) {
                e.printStackTrace();
            } catch (EXServiceException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(CommonResponse result) {
            super.onPostExecute(result);

            if (result != null && (result.getAdvertiseUrl() != null) && (result.getAdvertiseUrl().length() > 0)) {
                advertiseUrl = result.getAdvertiseUrl().toString();
            }
        }
    }
}
