// Stand-in for the outside QuickSDK aggregation SDK (not shipped with this project).
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.utility.AppConfig;

/**
 * Init, exit and the activity lifecycle. This channel's adapter has no lifecycle hooks, so the
 * lifecycle calls do nothing.
 */
public class Sdk {
    private static final String NO_CHANNEL = "no channel adapter";
    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    /** Stores the product code and key, then has the channel init; the InitNotifier hears the result. */
    public void init(Activity activity, String productCode, String productKey) {
        Log.d(QuickSDK.TAG, "init " + productCode);
        AppConfig.getInstance().setProduct(productCode, productKey);
        ISdkAdapter adapter = QuickSDK.channelAdapter("SdkAdapter", ISdkAdapter.class);
        if (adapter != null) {
            adapter.init(activity);
        } else if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onFailed(NO_CHANNEL, "");
        }
    }

    /** Has the channel exit; the ExitNotifier hears the result. */
    public void exit(Activity activity) {
        ISdkAdapter adapter = QuickSDK.channelAdapter("SdkAdapter", ISdkAdapter.class);
        if (adapter != null) {
            adapter.exit(activity);
        } else if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onFailed(NO_CHANNEL, "");
        }
    }

    public void onCreate(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
