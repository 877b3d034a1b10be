/*
 * Application class that only calls QuickSdkApplication's own onCreate.
 */
package com.taltarex.client;

import com.quicksdk.QuickSdkApplication;

public class GameApplication extends QuickSdkApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
