/*
 * Read-only answer to a login. AutoLoginFragment copies the app_ fields, uid, mobile, app_uid,
 * birthday and token into the session UserInfo.
 */
package com.game.sdk.domain;

/**
 * The account the server answers to a login, register, code or bind request.
 */
public class GameUserResult {
	private String app_username;
	private String app_sign;
	private long app_logintime;
	private String uid;
	private String mobile;
	private String app_uid;
	private String birthday;
	/**
	 * The session token that AutoLoginFragment saves under "token" in AUTO_LOGIN_INFO for the next
	 * start.
	 */
	private String token;
	private String username;
	private String msg;
	private String result;

	public String getApp_username() {
		return app_username;
	}

	public String getApp_sign() {
		return app_sign;
	}

	public long getApp_logintime() {
		return app_logintime;
	}

	public String getUid() {
		return uid;
	}

	public String getMobile() {
		return mobile;
	}

	public String getApp_uid() {
		return app_uid;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getToken() {
		return token;
	}

	public String getUsername() {
		return username;
	}

	public String getMsg() {
		return msg;
	}

	public String getResult() {
		return result;
	}
}
