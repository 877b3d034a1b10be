package com.game.sdk.domain;

/**
 * The user of the current login session, shared through UserManager: the device fields are set
 * when the login screen opens, the account fields are copied from the server's answer.
 */
public class UserInfo {
	public String imeil;
	public String deviceinfo;
	public String agent;
	public String appid;
	public String gameid;
	public int device;
	public String username;
	public String password;
	public String userType;
	public String sign;
	public long loginTime;
	public String uid;
	public String phone;
	public String appuid;
	public String birthday;
	/**
	 * The token of the last login. AutoLoginFragment also saves it to AUTO_LOGIN_INFO for the next
	 * start.
	 */
	public String loginToken;
	public String identification;
	public String registerType;
	public String gid;
	public String nickname;
	public String avatar;
}
