package com.game.sdk.util.okhttputils;

import com.game.sdk.TTWAppService;

/**
 * The channel server's endpoints, as paths on the host setting TTWAppService.ip (changed through
 * ChangeHostIPDialog); OkhttpRequestUtil builds the address with url() when it sends a request.
 */
public class ServiceInterface {
	// init and session
	public static final String getSdkInit = "/api/getSdkInit";
	/**
	 * Every path begins with "/" and holds no host; url() puts the current host in front.
	 */
	public static final String getGameMsg = "/api/getGameMsg";
	public static final String postUserScreenTime = "/api/postUserScreenTime";
	public static final String getGameTTBText = "/api/getGameTTBText";
	public static final String getIndexCal = "/api/getIndexCal";

	// login and register
	public static final String postGameUserLogin = "/api/postGameUserLogin";
	public static final String postGameTokenLogin = "/api/postGameTokenLogin";
	public static final String getGameVerificationCode = "/api/getGameVerificationCode";
	public static final String getGameUserName = "/api/getGameUserName";
	public static final String postGameUserRegister = "/api/postGameUserRegister";
	public static final String postMemberFp = "/api/postMemberFp";
	public static final String isGameBangdingPhone = "/api/isGameBangdingPhone";
	public static final String postMemberOp = "/api/postMemberOp";
	public static final String postMemberAl = "/api/postMemberAl";
	public static final String postMemberA = "/api/postMemberA";

	// small accounts
	public static final String getTrumpetTl = "/api/getTrumpetTl";
	public static final String postTrumpetAt = "/api/postTrumpetAt";
	public static final String postTrumpetUn = "/api/postTrumpetUn";
	public static final String getTrumpetGti = "/api/getTrumpetGti";
	public static final String postTrumpetTct = "/api/postTrumpetTct";

	// real name
	public static final String isGameRealName = "/api/isGameRealName";
	public static final String isUserRealName = "/api/isUserRealName";

	// pay
	public static final String postQibiPsd = "/api/postQibiPsd";
	public static final String getGameTTB = "/api/getGameTTB";
	public static final String getPayChannel = "/api/getPayChannel";
	public static final String getGameVoucher = "/api/getGameVoucher";
	public static final String postQibiPay = "/api/postQibiPay";
	public static final String postPayOrder = "/api/postPayOrder";

	// client update
	public static final String getAppUpdate = "/api/getAppUpdate";

	/**
	 * The full address of an endpoint on the current host ("host:port", or a full "http://..." base).
	 */
	public static String url(String path) {
		// Read on every call, so a host changed at run time applies to the next request.
		String host = TTWAppService.ip;
		// A host that already starts with "http" (so also "https") is used as it stands; the path
		// is joined straight on, so such a host must not end in "/".
		if (host != null && host.startsWith("http")) {
			return host + path;
		}
		return "http://" + host + path;
	}
}
