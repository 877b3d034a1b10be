/*
 * Exposes QuickSDKPlugin operations to page script under the name SF_QuickSDK. Action methods such
 * as Login, Pay and Exit post their QuickSDKPlugin call to the UI thread with runOnUiThread and
 * return at once. Query methods such as GetInitResult and IsFunctionSupported call the plugin
 * directly on the calling thread and return its value. As in AndroidJSInterface, the
 * last-constructed instance is kept statically for RunScript.
 */
package com.taltarex.h5.plugin;

import android.webkit.JavascriptInterface;

import com.taltarex.h5.YLActivity;

public class QuickSDKJSInterface extends JSInterface {
    /**
     * Replaced by each new construction; RunScript does nothing while it is null.
     */
    private static QuickSDKJSInterface instance;
    
    public static void RunScript(String script) {
        if (instance == null) {
            return;
        }
        
        instance.EvaluateJavascript(script);
    }
    
    public QuickSDKJSInterface() {
        instance = this;
    }
    
    @Override
    public String GetInjectedName() {
        return "SF_QuickSDK";
    }
    
    @JavascriptInterface
    public void ReInit() {
        // The call is posted rather than run inline, because bridge calls arrive on a WebView
        // background thread; any outcome must come back later, not through this void return.
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            public void run() {
                QuickSDKPlugin.ReInit();
            }
        });
    }
    
    @JavascriptInterface
    public int GetInitResult() {
        return QuickSDKPlugin.GetInitResult();
    }
    
    @JavascriptInterface
    public void Login() {
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            public void run() {
                QuickSDKPlugin.Login();
            }
        });
    }
    
    /**
     * The final parameter lets the posted runnable read the string after this method has returned;
     * the string is passed on unchanged.
     */
    @JavascriptInterface
    public void SetGameRoleInfo(final String extendInfo) {
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            public void run() {
                QuickSDKPlugin.SetGameRoleInfo(extendInfo);
            }
        });
    }
    
    @JavascriptInterface
    public void Pay(final String extendInfo) {
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            public void run() {
                QuickSDKPlugin.Pay(extendInfo);
            }
        });
    }
    
    @JavascriptInterface
    public void Logout() {
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            public void run() {
                QuickSDKPlugin.Logout();
            }
        });
    }
    
    @JavascriptInterface
    public void Exit() {
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            public void run() {
                QuickSDKPlugin.Exit();
            }
        });
    }
    
    @JavascriptInterface
    public int GetChannelType() {
        return QuickSDKPlugin.GetChannelType();
    }
    
    @JavascriptInterface
    public String GetExtrasConfig(String key) {
        return QuickSDKPlugin.GetExtrasConfig(key);
    }
    
    @JavascriptInterface
    public boolean IsShowExitDialog() {
        return QuickSDKPlugin.IsShowExitDialog();
    }
    
    @JavascriptInterface
    public boolean IsFunctionSupported(final int function) {
        return QuickSDKPlugin.IsFunctionSupported(function);
    }
    
    @JavascriptInterface
    public void CallFunction(final int function) {
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            public void run() {
                QuickSDKPlugin.CallFunction(function);
            }
        });
    }
}
