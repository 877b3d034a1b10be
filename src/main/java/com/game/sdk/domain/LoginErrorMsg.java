package com.game.sdk.domain;

/**
 * A failed login as handed to the game: the server's code and message.
 */
public class LoginErrorMsg {
	public int code;
	public String msg;

	/**
	 * AutoLoginFragment passes the server's failure code and message through unchanged.
	 */
	public LoginErrorMsg(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}
}
