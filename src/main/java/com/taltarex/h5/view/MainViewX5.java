package com.taltarex.h5.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import com.taltarex.h5.YLActivity;
import com.taltarex.h5.plugin.JSInterface;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Web container on the X5 (Tencent TBS) WebView, which becomes the activity's whole content.
 */
public class MainViewX5 {
    private WebView webView;
    private WebViewLoadCallback loadCallback;
    private final List<JSInterface> injected = new ArrayList<JSInterface>();

    /**
     * Throws when the X5 core can't be used (not installed or not loaded), or on any failure
     * building the view, so YLActivity falls back to MainView.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void InitWebView(YLActivity activity, boolean debug) throws Exception {
        WebView.setWebContentsDebuggingEnabled(debug);
        webView = new WebView(activity);
        // Null when the X5 core isn't in use; throwing here lets MainView take over.
        if (webView.getX5WebViewExtension() == null) {
            throw new Exception("X5 core not loaded");
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (loadCallback != null) {
                    loadCallback.OnLoadStart(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadCallback != null) {
                    loadCallback.OnLoadFinish(url);
                }
            }
        });
        // Reached only after the core check, so a failed X5 view never becomes the content.
        activity.setContentView(webView);
        // See MainView: the blank page carries the injected interfaces for the injection check.
        webView.loadUrl("about:blank");
    }

    public void Inject(JSInterface jsi) {
        injected.add(jsi);
        // InjectX5 takes the X5 WebView type, which Inject doesn't.
        jsi.InjectX5(webView);
    }

    /**
     * True once the page has confirmed every injected interface.
     */
    public boolean GetInjectResult() {
        // Same rule as MainView: false while nothing is injected.
        return MainView.AllInjected(injected);
    }

    public void LoadUrl(String url, WebViewLoadCallback callback) {
        // The callback replaces any earlier one and hears about this page and every later page
        // this view loads.
        loadCallback = callback;
        webView.loadUrl(url);
    }
}
