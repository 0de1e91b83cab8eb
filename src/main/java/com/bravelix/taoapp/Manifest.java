/*
 * Holds the app's custom permission name as one string constant.
 */
package com.bravelix.taoapp;

public final class Manifest {
    public static final class permission {
        public static final String taoapp="getui.permission.GetuiService.com.bravelix.taoapp";
    }
}
