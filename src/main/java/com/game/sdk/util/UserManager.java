package com.game.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.game.sdk.TTWAppService;
import com.game.sdk.domain.UserInfo;

/**
 * Holds the one UserInfo of the session; null after a logout.
 */
public class UserManager {
	private static UserManager instance;
	private UserInfo userInfo;

	private UserManager() {
	}

	/**
	 * The context is not used. synchronized ensures only one instance is ever made, even on a
	 * first call from two threads.
	 */
	public static synchronized UserManager getInstance(Context context) {
		if (instance == null) {
			instance = new UserManager();
		}
		return instance;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * The login token also goes to TTWAppService.loginToken, which the small-account and
	 * real-name requests send.
	 */
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
		// Keeps TTWAppService.loginToken in step. A null user clears it.
		TTWAppService.loginToken = userInfo == null ? null : userInfo.loginToken;
	}

	/**
	 * Logged in once the server has given the account a token.
	 */
	public boolean checkLogin() {
		// A user with no token counts as logged out.
		return userInfo != null && !TextUtils.isEmpty(userInfo.loginToken);
	}
}
