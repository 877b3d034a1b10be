/*
 * Maps the SIM's operator code to one of the OperatorType.TYPE_* ints. A missing telephony
 * service, a SIM that is not ready, or any code not listed gives TYPE_UNKNOWN, which
 * AuthHelper.oneClickLogin treats as having no usable SIM.
 */
package com.ixrenix.jiyansdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The carrier of the SIM card, from its operator code (MCC+MNC).
 */
public class NetworkInfo {

    /**
     * This uses the context stored by AuthHelper.init, so init must run first.
     */
    public static int getOperatorType() {
        return getOperatorType(ApplicationContext.context);
    }

    public static int getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return OperatorType.TYPE_UNKNOWN;
        }
        String operator = tm.getSimOperator();
        if (operator == null) {
            return OperatorType.TYPE_UNKNOWN;
        }
        // Example: "46001" returns TYPE_CUCC, which OperatorType.getString turns into "unicom"; a
        // code from another country falls through to default.
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return OperatorType.TYPE_CMCC;
            case "46001":
            case "46006":
            case "46009":
                return OperatorType.TYPE_CUCC;
            case "46003":
            case "46005":
            case "46011":
                return OperatorType.TYPE_CTCC;
            default:
                return OperatorType.TYPE_UNKNOWN;
        }
    }
}
