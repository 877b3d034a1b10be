package com.game.sdk.domain;

/**
 * A finished payment as handed to the game.
 */
public class PaymentCallbackInfo {
	/**
	 * The amount as an int, like the integer parsed from showPay's money string.
	 */
	public int money;
	public String msg;
}
