// Stand-in for the push SDK's manager: records the calls made to it, by name, in `calls`.
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static final List<String> calls = new ArrayList<String>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        calls.add("initialize");
    }

    public void turnOnPush(Context context) {
        calls.add("turnOnPush");
    }

    public void turnOffPush(Context context) {
        calls.add("turnOffPush");
    }
}
