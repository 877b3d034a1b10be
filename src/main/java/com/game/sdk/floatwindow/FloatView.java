/*
 * Inflates the float_layout button once, hidden, and adds it straight to the activity's decor view
 * at the left edge, vertically centred. showView and hideView only toggle its visibility, and
 * removeSdkFloatView detaches it. A tap opens the user centre page in the web activity.
 */
package com.game.sdk.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.game.sdk.util.Constants;
import com.game.sdk.util.Util;

/**
 * The SDK's floating button over the game's window; a tap opens the user centre page.
 */
public class FloatView {
	private final Activity activity;
	private final View view;

	public FloatView(Context context) {
		// The context must be an Activity; any other context fails this cast.
		activity = (Activity) context;
		view = LayoutInflater.from(context).inflate(
				context.getResources().getIdentifier("float_layout", "layout", context.getPackageName()), null);
		View icon = view.findViewById(context.getResources().getIdentifier("iv_float", "id", context.getPackageName()));
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.toFloatWebActivity(activity, "用户中心", Constants.URL_Float_User);
			}
		});
		view.setVisibility(View.GONE);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
		((ViewGroup) activity.getWindow().getDecorView()).addView(view, lp);
	}

	public void showView() {
		view.setVisibility(View.VISIBLE);
	}

	public void hideView() {
		view.setVisibility(View.GONE);
	}

	public void removeSdkFloatView() {
		ViewGroup parent = (ViewGroup) view.getParent();
		// A second removal does nothing, because after the first one the parent is null.
		if (parent != null) {
			parent.removeView(view);
		}
	}
}
