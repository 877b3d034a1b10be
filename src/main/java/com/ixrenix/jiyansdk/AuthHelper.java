package com.ixrenix.jiyansdk;

import android.content.Context;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

import com.ixrenix.jiyansdk.carrier.CarrierGateway;
import com.ixrenix.jiyansdk.unicom.utils.CellularTransport;
import com.ixrenix.jiyansdk.utils.ApplicationContext;
import com.ixrenix.jiyansdk.utils.CompletionCallback;
import com.ixrenix.jiyansdk.utils.JiYanException;
import com.ixrenix.jiyansdk.utils.NetworkInfo;
import com.ixrenix.jiyansdk.utils.OperatorType;

/**
 * One-click sign-in: over the cellular network the carrier identifies the SIM's number and
 * answers a token, which the app's server exchanges for the number.
 */
public class AuthHelper {

    /**
     * Keeps the application context and records the operator of the SIM.
     */
    public static void init(Context context) {
        // Only the application context is kept, so the static field holds no Activity; init must
        // run before any other call here.
        ApplicationContext.context = context.getApplicationContext();
        GlobalAuthInfo.initOpType = OperatorType.getString(NetworkInfo.getOperatorType(context));
    }

    /**
     * The SIM's number with its middle digits hidden, as the carrier shows it before sign-in;
     * null when it can't be had.
     */
    public static String getMaskedNumber() {
        return CarrierGateway.maskedNumber(ApplicationContext.context);
    }

    /**
     * Asks the carrier for a token over the cellular network; the callback gets the token (a
     * String) or the failure, on the main thread.
     */
    public static void oneClickLogin(final CompletionCallback callback) {
        // Read afresh from the SIM at each login rather than taken from init.
        final int type = NetworkInfo.getOperatorType();
        if (type == OperatorType.TYPE_UNKNOWN) {
            // Without a ready SIM of a listed carrier the call fails at once, without touching the
            // network.
            reply(callback, null, new JiYanException("90001", "未检测到可用的运营商SIM卡", "no supported SIM"));
            return;
        }
        CellularTransport.transport(new CellularTransport.Available() {
            @Override
            public void go(Network network, JiYanException err) {
                // With err set there is no network to send the request over.
                if (err != null) {
                    reply(callback, null, err);
                    return;
                }
                try {
                    String[] answer = CarrierGateway.requestToken(ApplicationContext.context, network,
                            OperatorType.getString(type));
                    // answer[0] is the token handed to the callback; answer[1] is kept for
                    // GlobalAuthInfo.getAuthCode().
                    GlobalAuthInfo.authCode = answer[1];
                    reply(callback, answer[0], null);
                } catch (JiYanException e) {
                    reply(callback, null, e);
                }
            }
        });
    }

    private static void reply(final CompletionCallback callback, final String token, final JiYanException e) {
        // Every outcome is posted to the main thread, whatever thread go() ran on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.handler(token, e);
            }
        });
    }
}
