// Stand-in for the outside QuickSDK aggregation SDK (not shipped with this project).
package com.quicksdk;

import android.util.Log;

import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

/**
 * Keeps the game's notifiers, which the channel adapters call back, and finds the adapters of the
 * one channel this app ships.
 */
public class QuickSDK {
    static final String TAG = "QuickSDK";
    private static final String CHANNEL_ADAPTER_PACKAGE = "com.quicksdk.apiadapter.bazhang7723.";
    private static final QuickSDK instance = new QuickSDK();

    private InitNotifier initNotifier;
    private LoginNotifier loginNotifier;
    private LogoutNotifier logoutNotifier;
    private SwitchAccountNotifier switchAccountNotifier;
    private PayNotifier payNotifier;
    private ExitNotifier exitNotifier;

    public static QuickSDK getInstance() {
        return instance;
    }

    /**
     * Loads the channel adapter of the given class name by reflection and returns its
     * getInstance(), or null when the channel has no such adapter.
     */
    static <T> T channelAdapter(String adapterName, Class<T> adapterType) {
        try {
            Class<?> adapterClass = Class.forName(CHANNEL_ADAPTER_PACKAGE + adapterName);
            return adapterType.cast(adapterClass.getMethod("getInstance").invoke(null));
        } catch (Exception | LinkageError e) {
            Log.w(TAG, "no channel adapter " + adapterName + ": " + e);
            return null;
        }
    }

    public QuickSDK setInitNotifier(InitNotifier initNotifier) {
        this.initNotifier = initNotifier;
        return this;
    }

    public InitNotifier getInitNotifier() {
        return initNotifier;
    }

    public QuickSDK setLoginNotifier(LoginNotifier loginNotifier) {
        this.loginNotifier = loginNotifier;
        return this;
    }

    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    public QuickSDK setLogoutNotifier(LogoutNotifier logoutNotifier) {
        this.logoutNotifier = logoutNotifier;
        return this;
    }

    public LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }

    public QuickSDK setSwitchAccountNotifier(SwitchAccountNotifier switchAccountNotifier) {
        this.switchAccountNotifier = switchAccountNotifier;
        return this;
    }

    public SwitchAccountNotifier getSwitchAccountNotifier() {
        return switchAccountNotifier;
    }

    public QuickSDK setPayNotifier(PayNotifier payNotifier) {
        this.payNotifier = payNotifier;
        return this;
    }

    public PayNotifier getPayNotifier() {
        return payNotifier;
    }

    public QuickSDK setExitNotifier(ExitNotifier exitNotifier) {
        this.exitNotifier = exitNotifier;
        return this;
    }

    public ExitNotifier getExitNotifier() {
        return exitNotifier;
    }

    /** Whether the game should show its own exit dialog; the channel decides. */
    public boolean isShowExitDialog() {
        ISdkAdapter adapter = channelAdapter("SdkAdapter", ISdkAdapter.class);
        return adapter != null && adapter.isShowExitDialog();
    }
}
