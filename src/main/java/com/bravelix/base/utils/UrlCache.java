/*
 * Process-wide singleton, created when the class loads, mapping a url to its converted url in
 * memory; getCacheUrl returns null on a miss, and put adds or replaces entries.
 */
package com.bravelix.base.utils;

import java.util.HashMap;

public class UrlCache {

    private static UrlCache mInstance = new UrlCache();

    private UrlCache() {
    }

    public static UrlCache getInstance() {
        return mInstance;
    }

    private HashMap<String, String> mCache = new HashMap<String, String>();

    public String getCacheUrl(String url) {
        return mCache.get(url);
    }

    public void put(String url, String convertUrl) {
        mCache.put(url, convertUrl);
    }


}
