/*
 * Empty bridge object; the context argument is accepted but not kept.
 */
package com.bravelix.base.utils;

import android.content.Context;

/**
 * Object exposed to the welcome page's JavaScript as "android". The page's calls into it are not
 * known from the app, so it exposes no methods yet.
 */
public class JavaScriptinterface {

    public JavaScriptinterface(Context context) {
    }
}
