/*
 * Holds the server's newest client. TTWSDKManager.checkAppUpdate compares getVersion with the
 * installed versionCode and shows the other fields in the update dialog only when the server's
 * number is higher.
 */
package com.game.sdk.domain;

/**
 * 客户端更新检查的结果：服务器上最新的客户端
 */
public class AppUpdateResult {
	private int version;//最新客户端的版本号（versionCode）
	private String versionName;
	private String url;//下载地址
	private String size;
	private String[] description;//更新说明

	public int getVersion() {
		return version;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getUrl() {
		return url;
	}

	public String getSize() {
		return size;
	}

	public String[] getDescription() {
		return description;
	}
}
