// Stand-in for the outside QuickSDK aggregation SDK (not shipped with this project).
package com.quicksdk.ex;

import android.util.Log;

public class ExUtils {
    private static final String TAG = "QuickSDK";

    /** Writes the throwable's stack trace to the log. */
    public static void printThrowableInfo(Throwable throwable) {
        Log.e(TAG, Log.getStackTraceString(throwable));
    }
}
