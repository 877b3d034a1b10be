// Stand-in for the outside QuickSDK aggregation SDK (not shipped with this project).
package com.quicksdk;

import android.app.Application;
import android.util.Log;

/** The application class the SDK wants the game to extend; the stand-in needs no setup. */
public class QuickSdkApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(QuickSDK.TAG, "application created");
    }
}
