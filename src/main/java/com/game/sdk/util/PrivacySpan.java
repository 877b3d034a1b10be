package com.game.sdk.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in an agreement text: drawn in its colour, underlined only when asked, and a tap hands
 * its url to the callback.
 */
public class PrivacySpan extends ClickableSpan {
	private final String url;
	private final int color;
	private final boolean underline;
	private final ClickedCallback callback;

	public interface ClickedCallback {
		void handler(String url);
	}

	public PrivacySpan(String url, int color, boolean underline, ClickedCallback callback) {
		this.url = url;
		this.color = color;
		this.underline = underline;
		this.callback = callback;
	}

	@Override
	public void onClick(View widget) {
		// The callback must not be null. The span does not open the url itself.
		callback.handler(url);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(color);
		// Replaces the default link look of ClickableSpan: no underline unless asked.
		ds.setUnderlineText(underline);
	}
}
