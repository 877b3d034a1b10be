// Stand-in for the outside QuickSDK aggregation SDK (not shipped with this project).
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.apiadapter.IExtendAdapter;
import com.quicksdk.utility.AppConfig;

/** Channel facts and the channel's extra functions, handed to its extension adapter. */
public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return AppConfig.getInstance().getChannelType();
    }

    /** This channel has no extra configuration, so every key answers "". */
    public String getExtrasConfig(String key) {
        return "";
    }

    public boolean isFunctionSupported(int funcCode) {
        IExtendAdapter adapter = QuickSDK.channelAdapter("ExtendAdapter", IExtendAdapter.class);
        return adapter != null && adapter.isFunctionSupported(funcCode);
    }

    public String callFunction(Activity activity, int funcCode) {
        IExtendAdapter adapter = QuickSDK.channelAdapter("ExtendAdapter", IExtendAdapter.class);
        return adapter == null ? "" : adapter.callFunction(activity, funcCode);
    }

    /**
     * Hands data from the channel (code 10086: the user's real-name flag and age) to the SDK's
     * plugins. This app has none, so it is only logged.
     */
    public void callPlugin(Activity activity, int pluginCode, Object... params) {
        Log.d(QuickSDK.TAG, "callPlugin " + pluginCode + " with " + params.length + " params");
    }
}
