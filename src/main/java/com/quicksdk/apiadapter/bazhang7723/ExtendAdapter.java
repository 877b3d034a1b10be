/*
 * Connects QuickSDK's extension function codes to two actions: starting the splash screen after
 * the channel SDK initialises, and reporting real-name and age information. The init result from
 * the splash step is stored in SdkAdapter, and SdkAdapter.init later reports it. Login calls
 * setRealNameChannel and setAgeChannel first. Code 105 then reads those two values together with
 * UserAdapter's current UserInfo. It builds a JSON object for the optional callback, writes the
 * flags onto that UserInfo and forwards it to the plugin layer. One shared instance holds this
 * state.
 */
package com.quicksdk.apiadapter.bazhang7723;

import android.app.Activity;
import android.util.Log;

import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.OnInitListener;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.QuickSdkSplashActivity;
import com.quicksdk.apiadapter.IExtendAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QuickSDK android 插件对接接口
 */
public class ExtendAdapter implements IExtendAdapter {
    /**
     * The holder class is loaded only on the first getInstance call, and JVM class initialisation
     * makes creating the single instance thread-safe.
     */
    static class AdapterHolder {
        static ExtendAdapter instance = new ExtendAdapter();

        private AdapterHolder() {}
    }

    /**
     * Fixed switches for the two supported codes. If either were false, isFunctionSupported would
     * return false for that code and every dispatch method would ignore it.
     */
    private static final boolean splashEnabled = true;
    private static final boolean reportEnabled = true;

    String logTag = ActivityAdapter.TAG;
    /**
     * These keep their defaults (age 0, not real-name) until login has called the setters.
     */
    private int ageChannel;
    private boolean realNameChannel;

    public static ExtendAdapter getInstance() {
        return AdapterHolder.instance;
    }

    @Override
    public String callFunction(final Activity activity, int funcCode) {
        Log.d(logTag, "callFunction&&&&&&&&&&&&&&&&you use funcType===" + funcCode);
        // Only codes 120 and 105 do anything. Any other code is logged and ignored, and this
        // method always returns an empty string.
        switch (funcCode) {
            case 120: // 闪屏初始化
                if (splashEnabled) {
                    startSplash(activity);
                }
                break;
            case 105: // 实名及年龄信息
                if (reportEnabled) {
                    // With no caller callback, null is passed, so only the UserInfo update and the
                    // plugin call take place.
                    submitUserInfo(activity, null);
                }
                break;
        }
        return "";
    }

    @Override
    public void callFunctionWithParams(final Activity activity, int funcCode, Object... params) {
        Log.d(logTag, "callFunctionWithParams&&&&&&&&&&&&&&&&you use funcType===" + funcCode);
        switch (funcCode) {
            case 120:
                if (splashEnabled) {
                    startSplash(activity);
                }
                break;
            case 105:
                if (reportEnabled) {
                    submitUserInfo(activity, null);
                }
                break;

        }
    }

    @Override
    public void callFunctionWithParamsCallBack(final Activity activity, int funcCode,
                                               final BaseCallBack callBack, Object... params) {
        Log.d(logTag, "callFunctionWithParamsCallBack&&&&&&&&&&&&&&&&you use funcType===" + funcCode);
        switch (funcCode) {
            case 120:
                if (splashEnabled) {
                    startSplash(activity);
                }
                break;
            case 105:
                if (reportEnabled) {
                    // This is the only path that gives submitUserInfo a callback, so only here
                    // does the caller receive the JSON.
                    submitUserInfo(activity, callBack);
                }
                break;

        }
    }

    @Override
    public boolean isFunctionSupported(int funcCode) {
        switch (funcCode) {
            case 120:
                if (splashEnabled) {
                    return true;
                }
                break;
            case 105:
                if (reportEnabled) {
                    return true;
                }
                break;
        }
        return false;
    }

    private void startSplash(final Activity activity) {
        Log.d(logTag, "startSplash");
        // The caller must pass a QuickSdkSplashActivity; any other Activity throws
        // ClassCastException here, and nothing in this class catches it.
        final QuickSdkSplashActivity splashActivity = (QuickSdkSplashActivity) activity;
        // Both listener branches resume the splash, so startup continues even if init fails. Only
        // the flag stored in SdkAdapter differs, and SdkAdapter.init reports that flag later.
        TTWSDKManager.getInstance(activity, new OnInitListener() {
            @Override
            public void initSuccess() {
                Log.d(logTag, "startSplash -> initSuccess");
                splashActivity.startSplash();
                SdkAdapter.getInstance().setInitSuccessed(true);
            }

            @Override
            public void initError() {
                Log.d(logTag, "startSplash -> initError");
                splashActivity.startSplash();
                SdkAdapter.getInstance().setInitSuccessed(false);
            }
        });
    }

    private void submitUserInfo(Activity activity, BaseCallBack callBack) {
        Log.d(logTag, "UserAdapter.getInstance().getUserInfo(activity)=========" + UserAdapter.getInstance().getUserInfo(activity));
        // Before login, or after logoutSuccessed, there is no user, so nothing is reported and the
        // callback is never invoked.
        if ((UserAdapter.getInstance().getUserInfo(activity)) == null) {
            return;
        }
        JSONObject jobj = new JSONObject();
        // The values are copied into locals so that the JSON, the callback and the UserInfo all
        // see the same pair.
        boolean realName =realNameChannel;
        int age=ageChannel;
        try {
            jobj.put("uid", UserAdapter.getInstance().getUserInfo(activity).getUID());
            jobj.put("age", age);
            jobj.put("realName", realName);
            jobj.put("resumeGame", true);
            jobj.put("other", "");//自定义字段，开发者自由传空
        } catch (JSONException e) {
        }
        Log.d(logTag, jobj.toString());
        if (null != callBack) {
            callBack.onSuccess(jobj);
        }
        // Worked example: realName true becomes "1". Age 17 becomes "0" and age 25 becomes "18",
        // so any age under 18 collapses to "0".
        UserAdapter.getInstance().getUserInfo(activity).setRealName(realName ? "1" : "0");
        UserAdapter.getInstance().getUserInfo(activity).setAge(age >= 18 ? "18" : "0");
        // The updated UserInfo, not the JSON, is what goes to the plugin.
        Extend.getInstance().callPlugin(activity,
                10086, UserAdapter.getInstance().getUserInfo(activity));
    }

    /**
     * 防沉迷接口结果写到变量里
     */
    public void setRealNameChannel(boolean realName) {
        this.realNameChannel = realName;
        Log.d(logTag, "realNameChannel=======" + realName);
    }

    public void setAgeChannel(int age) {
        this.ageChannel = age;
        Log.d(logTag, "ageChannel=======" + age);
    }
}
