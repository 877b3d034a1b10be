package com.game.sdk.domain;

/**
 * A failed payment as handed to the game, with the amount that was to be paid.
 */
public class PaymentErrorMsg {
	public int code;
	public String msg;
	/**
	 * The order's amount, parsed from the money string given to showPay.
	 */
	public int money;
}
