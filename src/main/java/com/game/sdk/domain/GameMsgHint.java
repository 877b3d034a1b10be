package com.game.sdk.domain;

/**
 * Switches and notices the server gives the SDK: whether the box-client login is open, and the
 * customer-service contacts and notice shown after a login.
 */
public class GameMsgHint {
	/**
	 * Kept as the server's string rather than a boolean, so compare it as text.
	 */
	private String is_open;
	private String service_qq;
	private String service_tel;
	private String notice;

	public String getIs_open() {
		return is_open;
	}

	public String getService_qq() {
		return service_qq;
	}

	public String getService_tel() {
		return service_tel;
	}

	public String getNotice() {
		return notice;
	}
}
