/*
 * Reads a string field from a JSONObject, returning the fallback, or an empty string in the
 * two-argument form, when the key is missing or holds JSON null.
 */
package com.bravelix.base.utils;

import org.json.JSONObject;

public class JsonParserUtil {

    public static String readString(JSONObject jObj, String name) {
        return readString(jObj, name, "");
    }

    public static String readString(JSONObject jObj, String name, String callBack) {
        return !jObj.isNull(name) ? jObj.optString(name) : callBack;
    }


}
