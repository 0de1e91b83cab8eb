/*
 * Builds an item page URL by placing the id, unencoded, between a fixed base and a fixed query
 * suffix.
 */
package com.bravelix.base.utils;

public class RepXmlParser {

    private static final String BASE = "http://a.m.taobao.com/i";
    private static final String BASE_APPEND = ".htm?1=1";

    public static String convertNoTaoBaokeUrl(String id) {
        StringBuilder appendUrl = new StringBuilder();
        appendUrl.append(BASE).append(id).append(BASE_APPEND);
        return appendUrl.toString();
    }


}
