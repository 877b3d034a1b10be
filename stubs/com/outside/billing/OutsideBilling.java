// Stand-in for the outside billing the channel's pay flows hand an order to (the channel's web
// cashier, the Alipay and NowPay payment SDKs, WeChat): none of them can be had here.
package com.outside.billing;

import android.app.Activity;
import android.util.Log;

/** A plain stand-in of outside billing: every order handed to it stays unpaid. */
public class OutsideBilling {

    /** Hands the channel's order to the billing named by channel; answers whether it was paid. */
    public static boolean pay(Activity activity, String channel, String orderId) {
        Log.d("OutsideBilling", "order " + orderId + " via " + channel + ": unpaid");
        return false;
    }
}
