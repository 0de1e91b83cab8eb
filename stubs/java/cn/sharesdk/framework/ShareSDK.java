// Stand-in for the share SDK's entry point: records that it was initialised.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static boolean initialized;

    public static void initSDK(Context context) {
        // Only sets the flag; the context is ignored.
        initialized = true;
    }
}
