package com.game.sdk.domain;

/**
 * The real-name state of an account: whether authentication is required (is_auth), whether it
 * may be skipped, the authentication page and its text, and the birthday once authenticated.
 */
public class GameRealName {
	/**
	 * The flags are kept as the server's strings rather than booleans, so compare them as text.
	 */
	private String is_skip;
	private String is_auth;
	private String web;
	private String auth_text;
	private String birthday;

	public String getIs_skip() {
		return is_skip;
	}

	public String getIs_auth() {
		return is_auth;
	}

	public String getWeb() {
		return web;
	}

	public String getAuth_text() {
		return auth_text;
	}

	public String getBirthday() {
		return birthday;
	}
}
