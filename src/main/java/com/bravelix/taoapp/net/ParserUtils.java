/*
 * Parses text as a JSON array, returning an empty array instead of throwing when the text is not
 * valid JSON.
 */
package com.bravelix.taoapp.net;

import org.json.JSONArray;
import org.json.JSONException;

public class ParserUtils {

    public static JSONArray forResultArray(String content) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(content);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonArray = new JSONArray();
        }
        return jsonArray;
    }
}
