/*
 * Hears the outcome of a box-client authorisation: the openid on success, or a failure.
 */
package com.game.sdk.bzlogin;

public interface OnAuthLoginListener {
	void loginSuccess(LogincallBack logincallback);

	void loginError(LoginErrorMsg errorMsg);
}
