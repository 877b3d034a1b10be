// Stand-in for the outside Umeng analytics SDK (the served jar lacks its common dependency).
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** The real agent reports page time and events to the analytics service; the stand-in only logs. */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Log.d(TAG, "onEvent " + eventId + " " + attributes);
    }
}
