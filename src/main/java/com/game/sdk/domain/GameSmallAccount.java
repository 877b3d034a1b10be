package com.game.sdk.domain;

/**
 * A small account (小号) of the logged-in account; the game sees its gid as the user name and its
 * sign as the token.
 */
public class GameSmallAccount {
	private String gid;
	private String nickname;
	private String avatar;
	private String sign;
	/**
	 * The login time is held twice: as a number in logintime and as text in login_time.
	 */
	private long logintime;
	private String login_time;
	private String introduce;

	public String getGid() {
		return gid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getSign() {
		return sign;
	}

	public long getLogintime() {
		return logintime;
	}

	public String getLogin_time() {
		return login_time;
	}

	public String getIntroduce() {
		return introduce;
	}
}
