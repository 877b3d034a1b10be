package com.ixrenix.jiyansdk;

/**
 * What the SDK keeps between calls: the operator found at init, and the extra auth code the
 * telecom carrier gives with its token.
 */
public class GlobalAuthInfo {
    /**
     * Both null until set: initOpType by AuthHelper.init, authCode by each successful
     * oneClickLogin.
     */
    static String initOpType;
    static String authCode;

    public static String getInitOpType() {
        return initOpType;
    }

    public static String getAuthCode() {
        return authCode;
    }
}
