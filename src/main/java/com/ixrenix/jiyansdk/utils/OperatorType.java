package com.ixrenix.jiyansdk.utils;

/**
 * The three carriers that offer one-click sign-in, and UNKNOWN for any other network.
 */
public enum OperatorType {
    CMCC, CUCC, CTCC, UNKNOWN;

    /**
     * These ints, not the enum values, are what NetworkInfo returns and getString takes.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_CMCC = 1;
    public static final int TYPE_CUCC = 2;
    public static final int TYPE_CTCC = 3;

    /**
     * The name of an operator type as NetworkInfo gives it: "mobile", "unicom", "telecom" or
     * "unknown".
     */
    public static String getString(int type) {
        switch (type) {
            case TYPE_CMCC:
                return "mobile";
            case TYPE_CUCC:
                return "unicom";
            case TYPE_CTCC:
                return "telecom";
            default:
                return "unknown";
        }
    }

    /**
     * Turns a getString name back into the enum; the match is exact, and null or any other name
     * gives UNKNOWN.
     */
    public static OperatorType getOperatorType(String name) {
        if ("mobile".equals(name)) {
            return CMCC;
        }
        if ("unicom".equals(name)) {
            return CUCC;
        }
        if ("telecom".equals(name)) {
            return CTCC;
        }
        return UNKNOWN;
    }
}
