/*
 * Reports SDK lifecycle results to QuickSDK: initialisation, exit and the channel version strings.
 * The channel SDK is initialised during the splash. ExtendAdapter.startSplash stores the outcome
 * through setInitSuccessed, and init only reports that stored flag. So init reports failure if it
 * runs before the splash init callback. exit uses the same flag together with the channel login
 * state to choose between the channel's exit flow and an immediate success. printThrowableInfo is
 * shared by the other adapters' failure paths.
 */
package com.quicksdk.apiadapter.bazhang7723;

import android.app.Activity;
import android.util.Log;

import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.OnLogoutListener;
import com.game.sdk.util.UserManager;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * QuickSDK android 游戏SDK主体接口对接
 */
public class SdkAdapter implements ISdkAdapter {
    /**
     * The instance is created lazily and thread-safely when the holder class loads.
     */
    static class AdapterHolder {
        static SdkAdapter instance = new SdkAdapter();

        private AdapterHolder() {}
    }

    /**
     * This is static so that the static printThrowableInfo can use it.
     */
    private static String logTag = ActivityAdapter.TAG;
    // 控制退出框
    private boolean showExitDialog = true;
    /**
     * This stays false until the splash init callback passes true.
     */
    private boolean initDone;

    public static SdkAdapter getInstance() {
        return AdapterHolder.instance;
    }

    /**
     * Captures the full stack trace into one string so it is written to logcat as a single error
     * entry between begin and end markers.
     */
    public static void printThrowableInfo(final Throwable throwable) {
        Log.e(logTag, "====printThrowableInfo begin====");
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        Log.e(logTag, sw.toString());
        Log.e(logTag, "====printThrowableInfo end====");
    }

    /**
     * 检查更新。此渠道不需要。
     */
    @Override
    public void checkUpdate(final Activity activity) {
    }

    /**
     * 退出游戏，游戏退出
     */
    @Override
    public void exit(final Activity activity) {
        Log.d(logTag, "exit");
        try {
            //初始化成功且已登录时走渠道退出流程，否则直接退出
            if (initDone && UserManager.getInstance(activity).checkLogin()) {
                // exitSuccessed is called only when the channel fires logoutEvent. If it never
                // fires, the exit notifier is not called.
                TTWSDKManager.instance.onKeyDownEvent(new OnLogoutListener() {
                    @Override
                    public void logoutEvent() {
                        exitSuccessed();
                    }
                });
            } else {
                exitSuccessed();
            }
        } catch (final Exception e) {
            // Exceptions, for example from checkLogin, are sent to ExCollector under the EXIT node
            // and reported as an exit failure.
            ExCollector.reportError(e, ExNode.EXIT);
            exitFailed(e);
        }
    }

    public void exitFailed(String content) {
        Log.e(logTag, "exit failed :" + content);
        if (null == QuickSDK.getInstance().getExitNotifier()) {
            return;
        }
        if (null == content) {
            content = "";
        }
        // The second argument to onFailed is always empty in these helpers.
        QuickSDK.getInstance().getExitNotifier().onFailed(content, "");
    }

    public void exitFailed(Throwable throwable) {
        Log.e(logTag, "exit failed");
        printThrowableInfo(throwable);
        if (null == QuickSDK.getInstance().getExitNotifier()) {
            return;
        }
        QuickSDK.getInstance().getExitNotifier().onFailed(throwable.getMessage(), "");
    }

    public void exitSuccessed() {
        Log.d(logTag, "exit successed");
        if (null == QuickSDK.getInstance().getExitNotifier()) {
            return;
        }
        QuickSDK.getInstance().getExitNotifier().onSuccess();
    }

    /**
     * 获取渠道sdk的版本号。
     *
     * @return 渠道sdk的版本号
     */
    @Override
    public String getChannelSdkVersion() {
        // Both version methods return fixed strings.
        return "5.0.2";
    }

    /**
     * 获取渠道sdk的子版本号。
     *
     * @return 渠道sdk的子版本号
     */
    @Override
    public String getSdkSubVersion() {
        return "17";
    }

    /**
     * 渠道对接初始化，回报闪屏页中渠道sdk的初始化结果
     */
    @Override
    public void init(final Activity activity) {
        Log.d(logTag, "init");
        // 渠道sdk在闪屏页中初始化，这里只回报结果
        try {
            // A second init after a successful splash reports success again, because the flag is
            // never reset here.
            if (initDone) {
                initSuccessed();
            } else {
                // A fixed message is reported whether init failed or simply has not finished.
                initFailed("初始化失败!");
            }
        } catch (final Exception e) {
            ExCollector.reportError(e, ExNode.INIT);
            initFailed(e);
        }
    }

    public void initFailed(final String content) {
        Log.e(logTag, "init failed:" + content);
        if (null == QuickSDK.getInstance().getInitNotifier()) {
            return;
        }
        // A null content is sent as an empty string.
        QuickSDK.getInstance().getInitNotifier().onFailed(null == content ? "" : content, "");
    }

    public void initFailed(final Throwable throwable) {
        Log.e(logTag, "init failed");
        printThrowableInfo(throwable);
        if (null == QuickSDK.getInstance().getInitNotifier()) {
            return;
        }
        QuickSDK.getInstance().getInitNotifier().onFailed(throwable.getMessage(), "");
    }

    public void initSuccessed() {
        Log.d(logTag, "init successed");
        if (null == QuickSDK.getInstance().getInitNotifier()) {
            return;
        }
        QuickSDK.getInstance().getInitNotifier().onSuccess();
    }

    /**
     * 是否在游戏中显示退出框。
     *
     * @return 是否在游戏中显示退出框
     */
    @Override
    public boolean isShowExitDialog() {
        // This is always true here because nothing changes the field.
        return showExitDialog;
    }

    /**
     * Both splash listener branches call this, so the most recent init result replaces any earlier
     * one.
     */
    public void setInitSuccessed(boolean success) {
        initDone = success;
    }
}
