/*
 * Runs a broadcast-based login handshake with another app. authLogin registers a receiver for the
 * result action, then launches an activity by URI, passing the game id, package name and
 * signature. When that broadcast arrives, the receiver wraps its openid in a LogincallBack and
 * hands it to the listener from the latest authLogin call. The singleton keeps the context from
 * its first creation.
 */
package com.game.sdk.bzlogin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

public class BzLoginSDKManager {

	private static BzLoginSDKManager		instance;
	private static Context                  mContext;
	private static OnAuthLoginListener      onLoginListener;
	private AuthLoginBroadcastReceiver		mAuthLoginReceiver;

	/**
	 * Double-checked initialization: the unlocked check skips synchronization once the instance
	 * exists, and context arguments on later calls are ignored.
	 */
	public static BzLoginSDKManager getInstance(Context context) {
		if (instance == null) {
			syncInit(context);
		}
		return instance;
	}

	private static synchronized void syncInit(Context context) {
		if (instance == null) {
			instance = new BzLoginSDKManager(context);
		}
	}

	private BzLoginSDKManager(Context context) {
		mContext = context;
	}
	
	/**
	 * 授权登录
	 */
	public void authLogin(String game_id, String package_name, String package_sign,OnAuthLoginListener loginListener) {

		if (mAuthLoginReceiver != null) {// 再次授权时先注销上一次的接收器
			onBzLoginDestroy();
		}
		mAuthLoginReceiver = new AuthLoginBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.bzsdk.authLogin");
		mContext.getApplicationContext().registerReceiver(mAuthLoginReceiver, intentFilter);

		Intent intent = new Intent();
		intent.setData(Uri.parse("native://bzsdk/authLogin"));// 设置要跳转的地址

		onLoginListener = loginListener;

		intent.putExtra("type", "authLogin");
		intent.putExtra("game_id",game_id);
		intent.putExtra("package_name",package_name);
		intent.putExtra("package_sign",package_sign);

		// NEW_TASK lets a non-Activity context start the activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		mContext.startActivity(intent);
	}

	private class AuthLoginBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String openid = intent.getStringExtra("openid");
			LogincallBack info = new LogincallBack();
			info.openid = openid;
			onLoginListener.loginSuccess(info);
		}
	}

	public void onBzLoginDestroy() {
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; that exception is ignored here.
			mContext.getApplicationContext().unregisterReceiver(mAuthLoginReceiver);
		} catch (Exception e) {
		}
	}
}
