package com.ixrenix.jiyansdk.utils;

/**
 * An SDK failure: an error code, a message for the user and a detail for the log.
 */
public class JiYanException extends Exception {
    private final String msg;

    public JiYanException(String code, String msg, String detail) {
        // The message reads "code: msg (detail)"; getMsg returns only the user-facing msg.
        super(code + ": " + msg + " (" + detail + ")");
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
