/*
 * Loads the real-name page in the float web layout and exposes a JsCommonInterface to the page's
 * script under JS_NAME. That object carries this activity, the WebView and the intent's title,
 * is_skip and flag extras.
 */
package com.game.sdk.floatwindow;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.domain.JsCommonInterface;

/**
 * The real-name authentication page (extras "url", "title", "is_skip", "flag"). The page talks
 * back through JsCommonInterface, under the name JS_NAME.
 */
public class RealNameWebActivity extends Activity {
	public static final String JS_NAME = "android";
	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("activity_sdk_float_web", "layout", getPackageName()));
		// A touch outside the window does not close the page.
		setFinishOnTouchOutside(false);
		webView = (WebView) findViewById(getResources().getIdentifier("wv_content", "id", getPackageName()));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient());

		JsCommonInterface jsInterface = new JsCommonInterface();
		jsInterface.context = this;
		jsInterface.wv = webView;
		jsInterface.title = getIntent().getStringExtra("title");
		jsInterface.is_skip = getIntent().getStringExtra("is_skip");
		jsInterface.flag = getIntent().getStringExtra("flag");
		// The interface is registered before loadUrl so that the page's script finds it on the
		// first load.
		webView.addJavascriptInterface(jsInterface, JS_NAME);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
