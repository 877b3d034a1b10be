// Stand-in for the outside QuickSDK aggregation SDK (not shipped with this project).
package com.quicksdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * The launch screen. It shows a plain view in the game's colour and runs the channel's splash
 * function (120) on itself; the channel inits there and calls startSplash when done, which then
 * stops the splash. With no channel function 120 the splash stops at once.
 */
public abstract class QuickSdkSplashActivity extends Activity {
    private static final int FUNC_SPLASH = 120;

    public abstract void onSplashStop();

    /** ARGB colour of the splash screen. */
    public abstract int getBackgroundColor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(getBackgroundColor());
        setContentView(view);
        if (Extend.getInstance().isFunctionSupported(FUNC_SPLASH)) {
            Extend.getInstance().callFunction(this, FUNC_SPLASH);
        } else {
            onSplashStop();
        }
    }

    /** Called by the channel when its splash work is over, on any thread. */
    public void startSplash() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onSplashStop();
            }
        });
    }
}
