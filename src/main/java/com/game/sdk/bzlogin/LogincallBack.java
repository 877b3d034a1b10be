package com.game.sdk.bzlogin;

/**
 * The box client's answer to an authorisation: the openid of its account.
 */
public class LogincallBack {
	/**
	 * The only data the box client returns for its account.
	 */
	public String openid;
}
