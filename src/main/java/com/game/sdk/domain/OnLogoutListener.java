/*
 * Single callback the SDK fires when the user exits or logs out.
 */
package com.game.sdk.domain;

public interface OnLogoutListener {
	void logoutEvent();
}
