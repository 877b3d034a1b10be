/*
 * QuickSDK splash activity on an opaque white background. When the splash ends it opens
 * MainActivity and finishes itself, so Back does not return here.
 */
package com.taltarex.client;

import android.content.Intent;

import com.quicksdk.QuickSdkSplashActivity;

/**
 * 程序启动时QuickSDK专用Activity
 */
public class SplashActivity extends QuickSdkSplashActivity {
    @Override
    public void onSplashStop() {
        startActivity(new Intent(this, MainActivity.class)); // 启动MainActivity
        finish(); // 销毁SplashActivity
    }

    @Override
    public int getBackgroundColor() {
        return 0xffffffff;
    }
}
