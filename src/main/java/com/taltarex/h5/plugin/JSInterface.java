/*
 * Base class for objects bound into either a platform WebView or a com.tencent.smtt.sdk WebView;
 * each subclass supplies the window name. Inject or InjectX5 registers the object once, then
 * evaluates a script that checks whether window has that name. While the answer is not true, the
 * callback posts a message that reruns the same inject method 100 ms later, until GetInjectResult
 * turns true. EvaluateJavascript later runs script in whichever view was stored, preferring the X5
 * view.
 */
package com.taltarex.h5.plugin;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public abstract class JSInterface {
    public abstract String GetInjectedName();
    
    /**
     * Formatted with the injected name; e.g. for SF_Android it evaluates to true once
     * window.SF_Android exists, and to false before that.
     */
    protected static final String sourceCheck = "(function(){return window.%1$s ? true : false;})();";
    private String source;
    
    private WebView webView;
    private com.tencent.smtt.sdk.WebView webViewX5;

    private Handler handler;
    private ValueCallback<String> callback;
    private com.tencent.smtt.sdk.ValueCallback<String> callbackX5;

    private boolean result = false;
    private boolean hasInjected = false;
    
    @SuppressLint("HandlerLeak")
    public void InjectX5(final com.tencent.smtt.sdk.WebView webView) {
        if (webView == null) {
            return;
        }
        
        webViewX5 = webView;
        
        // The handler and callback are created once and capture the first view passed in, so later
        // retries rerun injection on that first view.
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    InjectX5(webView);
                }
            };
        }

        if (callbackX5 == null) {
            callbackX5 = new com.tencent.smtt.sdk.ValueCallback<String>() {
                public void onReceiveValue(String value) {
                    if ("true".equals(value)) {
                        result = true;
                    } else {
                        // Any answer other than the string true schedules another attempt 100 ms
                        // later, with no cap on the number of attempts.
                        handler.sendEmptyMessageDelayed(0, 100);
                    }
                }
            };
        }
        
        if (source == null) {
            source = String.format(sourceCheck, GetInjectedName());
        }
        
        // Registration happens once per object, and this flag is shared with Inject. Retries
        // therefore only rerun the check, and a second view type is never registered.
        if (!hasInjected) {
            webViewX5.addJavascriptInterface(this, GetInjectedName());
            hasInjected = true;
        }
        
        webViewX5.evaluateJavascript(source, callbackX5);
    }
    
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @SuppressLint({"HandlerLeak", "JavascriptInterface", "AddJavascriptInterface"})
    public void Inject(final WebView webView) {
        if (webView == null) {
            return;
        }
        
        this.webView = webView;
        
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    Inject(webView);
                }
            };
        }

        if (callback == null) {
            callback = new ValueCallback<String>() {
                public void onReceiveValue(String value) {
                    if ("true".equals(value)) {
                        result = true;
                    } else {
                        handler.sendEmptyMessageDelayed(0, 100);
                    }
                }
            };
        }
        
        if (source == null) {
            source = String.format(sourceCheck, GetInjectedName());
        }
        
        if (!hasInjected) {
            this.webView.addJavascriptInterface(this, GetInjectedName());
            hasInjected = true;
        }
        
        this.webView.evaluateJavascript(source, callback);
    }

    public boolean GetInjectResult() {
        return result;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void EvaluateJavascript(final String source) {
        if (source == null || "".equals(source)) {
            return;
        }

        // If both views were stored, the X5 view is used; if neither was, the script is dropped.
        if (webViewX5 != null) {
            webViewX5.evaluateJavascript(source, null);
        } else if (webView != null) {
            webView.evaluateJavascript(source, null);
        }
    }
}
