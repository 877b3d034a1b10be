/*
 * Hears the result of the init request that getInstance starts.
 */
package com.game.sdk.domain;

public interface OnInitListener {
	void initSuccess();

	void initError();
}
