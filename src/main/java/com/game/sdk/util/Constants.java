package com.game.sdk.util;

/**
 * Preference file names and keys, and the channel's web pages.
 */
public class Constants {
	// preference files
	public static final String CONFIG = "bzsdk_config";
	/**
	 * SharedPreferences file names.
	 */
	public static final String AUTO_LOGIN_INFO = "bzsdk_auto_login_info";
	public static final String REAL_NAME_INFO = "bzsdk_real_name_info";

	// keys in CONFIG
	public static final String NEWVERSION_ISFIRST_INSTALL = "newversion_isfirst_install";
	public static final String PAY_MODEL = "pay_model";
	public static final String PAY_POSITION = "pay_position";

	// web pages: paths on the H5 domain
	public static final String H5_PROTOCOL = "http://";
	/**
	 * The relative paths below are opened under H5_PROTOCOL + H5_DOMAIN.
	 */
	public static final String H5_DOMAIN = "h5.bzsdk.example";
	public static final String URL_USER_AGREMENT = "/agreement/user.html";
	public static final String URL_PRIVACY_AGREMENT = "/agreement/privacy.html";
	// full addresses, opened through Util.toFloatWebActivity
	public static final String URL_Float_Kefu = H5_PROTOCOL + H5_DOMAIN + "/kefu/index.html";
	/**
	 * These are compile-time constants that other classes inline. After changing the domain,
	 * rebuild everything that uses them.
	 */
	public static final String URL_Float_User = H5_PROTOCOL + H5_DOMAIN + "/user/index.html";
	public static final String URL_Chong_Zhi = H5_PROTOCOL + H5_DOMAIN + "/pay/chongzhi.html";
}
