package com.game.sdk.domain;

/**
 * A successful login as handed to the game: username is the small account's gid, sign its token.
 */
public class LogincallBack {
	/**
	 * The small account's token, paired with username as the game's login credentials.
	 */
	public String sign;
	public long logintime;
	public String username;
	public String birthday;
	public boolean isAuthenticated;
}
