/*
 * Delivers each SDK result to the page's JavaScript. Every method receives a JSON string from
 * QuickSDKPlugin's notifiers, posts to the UI thread and runs a script that calls
 * JS_QuickSDK.CallFunc with an event name and the parsed object. The six methods differ only in
 * that event name.
 */
package com.taltarex.h5.plugin;

import com.taltarex.h5.YLActivity;

import org.json.JSONObject;

public class QuickSDKPluginCallback {
    // The JSON text is embedded as a properly quoted JS string literal before being parsed
    public static void OnInit(final String msg) {
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For msg {"result":0}, quote yields "{\"result\":0}", so the script becomes
                // JS_QuickSDK.CallFunc("onInit", JSON.parse("{\"result\":0}")) and the page
                // receives an object rather than text.
                String script = String.format("JS_QuickSDK.CallFunc(\"onInit\", JSON.parse(%s))",JSONObject.quote(msg));
                QuickSDKJSInterface.RunScript(script);
            }
        });
    }

    public static void OnLogin(final String msg) {
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The event name must match what the page's JS_QuickSDK handler expects; the other
                // methods follow the same pattern with onLogout, onSwitchAccount, onPay and
                // onExit.
                String script = String.format("JS_QuickSDK.CallFunc(\"onLogin\", JSON.parse(%s))",JSONObject.quote(msg));
                QuickSDKJSInterface.RunScript(script);
            }
        });
    }

    public static void OnLogout(final String msg) {
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String script = String.format("JS_QuickSDK.CallFunc(\"onLogout\", JSON.parse(%s))",JSONObject.quote(msg));
                QuickSDKJSInterface.RunScript(script);
            }
        });
    }

    public static void OnSwitchAccount(final String msg) {
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String script = String.format("JS_QuickSDK.CallFunc(\"onSwitchAccount\", JSON.parse(%s))",JSONObject.quote(msg));
                QuickSDKJSInterface.RunScript(script);
            }
        });
    }

    public static void OnPay(final String msg) {
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String script = String.format("JS_QuickSDK.CallFunc(\"onPay\", JSON.parse(%s))",JSONObject.quote(msg));
                QuickSDKJSInterface.RunScript(script);
            }
        });
    }

    public static void OnExit(final String msg) {
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String script = String.format("JS_QuickSDK.CallFunc(\"onExit\", JSON.parse(%s))",JSONObject.quote(msg));
                QuickSDKJSInterface.RunScript(script);
            }
        });
    }
}
