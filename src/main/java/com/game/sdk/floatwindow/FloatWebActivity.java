/*
 * Shows one web page from the launching intent's "url" and "title" extras, in a WebView with
 * JavaScript and DOM storage turned on.
 */
package com.game.sdk.floatwindow;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one of the channel's web pages (agreements, customer service, top-up, user centre):
 * extras "url" (full address) and "title".
 */
public class FloatWebActivity extends Activity {
	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("activity_sdk_float_web", "layout", getPackageName()));
		setTitle(getIntent().getStringExtra("title"));
		webView = (WebView) findViewById(getResources().getIdentifier("wv_content", "id", getPackageName()));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		// Back steps through the page history first, and closes the activity only when no history
		// is left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
