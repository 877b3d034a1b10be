package com.ixrenix.jiyansdk.carrier;

import android.content.Context;
import android.net.Network;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixrenix.jiyansdk.unicom.guess.ui.UuidTokenHelper;
import com.ixrenix.jiyansdk.unicom.guess.util.TokenEncoder;
import com.ixrenix.jiyansdk.utils.JiYanException;

/**
 * Stand-in for the carriers' one-click sign-in gateways (reached over the cellular network),
 * which can't be had here. The "carrier" knows the SIM's number from the phone's line number; its
 * token is "<operator>.<number, URL-safe Base64>", which the channel server stand-in reads back.
 * The telecom carrier also gives an auth code.
 */
public class CarrierGateway {

    public static String maskedNumber(Context context) {
        String number = lineNumber(context);
        if (number == null || number.length() < 7) {
            return null;
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    /**
     * Returns {token, authCode}.
     */
    public static String[] requestToken(Context context, Network network, String operator) throws JiYanException {
        String number = lineNumber(context);
        if (network == null || TextUtils.isEmpty(number)) {
            throw new JiYanException("90020", "取号失败", "no number on this line");
        }
        String token = operator + "." + TokenEncoder.encode(number);
        String authCode = "telecom".equals(operator) ? UuidTokenHelper.generateToken() : null;
        return new String[] { token, authCode };
    }

    private static String lineNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }
}
