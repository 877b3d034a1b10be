// Stand-in for the outside QuickSDK aggregation SDK (not shipped with this project).
package com.quicksdk.ex;

import android.util.Log;

/** The real SDK uploads caught errors; the stand-in only logs them. */
public class ExCollector {
    private static final String TAG = "QuickSDK";

    public static void reportError(Exception exception, ExNode node) {
        Log.e(TAG, "error in " + node + ": " + Log.getStackTraceString(exception));
    }
}
