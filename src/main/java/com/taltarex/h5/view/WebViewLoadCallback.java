package com.taltarex.h5.view;

/**
 * Told when the web view starts and finishes loading a page given to LoadUrl.
 */
public interface WebViewLoadCallback {
    /**
     * Called for every page the view loads after LoadUrl, links included.
     */
    void OnLoadStart(String url);

    void OnLoadFinish(String url);
}
