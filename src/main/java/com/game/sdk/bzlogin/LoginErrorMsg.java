package com.game.sdk.bzlogin;

/**
 * A failed box-client authorisation.
 */
public class LoginErrorMsg {
}
