package com.taltarex.h5.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltarex.h5.YLActivity;
import com.taltarex.h5.plugin.JSInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Web container on the system WebView, which becomes the activity's whole content.
 */
public class MainView {
    private WebView webView;
    private WebViewLoadCallback loadCallback;
    private final List<JSInterface> injected = new ArrayList<JSInterface>();

    @SuppressLint("SetJavaScriptEnabled")
    public void InitWebView(YLActivity activity, boolean debug) {
        // Static: applies to every WebView in the process, not only this one.
        WebView.setWebContentsDebuggingEnabled(debug);
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lets the page start audio and video without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Null until LoadUrl, so the blank page's events reach no one; after that every
                // page this view loads is reported.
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
        activity.setContentView(webView);
        // A blank page is opened at once, so the interfaces injected next are present in it and
        // the page can answer the injection check before the game URL is loaded.
        webView.loadUrl("about:blank");
    }

    public void Inject(JSInterface jsi) {
        // Must come after InitWebView, which creates webView.
        injected.add(jsi);
        jsi.Inject(webView);
    }

    /**
     * True once the page has confirmed every injected interface.
     */
    public boolean GetInjectResult() {
        return AllInjected(injected);
    }

    /**
     * True when the list is not empty and the page has confirmed each interface in it.
     */
    static boolean AllInjected(List<JSInterface> injected) {
        // Before any Inject the check reports false, so an empty list never passes as ready.
        if (injected.isEmpty()) {
            return false;
        }
        for (JSInterface jsi : injected) {
            if (!jsi.GetInjectResult()) {
                return false;
            }
        }
        return true;
    }

    public void LoadUrl(String url, WebViewLoadCallback callback) {
        loadCallback = callback;
        webView.loadUrl(url);
    }
}
