package com.game.sdk.domain;

/**
 * Device information sent with the login requests.
 */
public class DeviceMsg {
	/**
	 * Filled on each init from the device and kept in TTWAppService.dm.
	 */
	public String imeil;
	public String deviceinfo;
	public String userua;
}
