/*
 * Fetches an image URL on the calling thread and decodes it in one pass, so it has to be called
 * off the main thread.
 */
package com.bravelix.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking picture download.
 */
public class LoadUtil {

    /**
     * Downloads and decodes the picture at url; null when the download or decoding fails.
     */
    public static Bitmap returnBitMap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            conn.connect();
            // The status code is not checked; decodeStream returns null for a body it cannot
            // decode, such as an error page.
            InputStream is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                // Runs after both the normal return and the exception return.
                conn.disconnect();
            }
        }
    }
}
