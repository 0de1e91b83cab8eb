/*
 * Resolves resource ids from names at run time through Resources.getIdentifier, one helper per
 * resource type, always in the app's own package.
 */
package com.bravelix.base.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's package; 0 when there is no such resource.
 */
public class ResUtils {

    private static int getIdentifier(Context context, String name, String type) {
        // type is the resource kind, so name "main" with type "layout" finds the same id as
        // R.layout.main.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutIdentifier(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getIdIdentifier(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getColorIdentifier(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getXmlIdentifier(Context context, String name) {
        return getIdentifier(context, name, "xml");
    }
}
