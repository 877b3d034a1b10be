/*
 * The tag is "nowpay:" plus the bundle's key, so a key of "wx" gives "nowpay:wx".
 */
package com.game.sdk.pay;

import android.content.Context;
import android.os.Bundle;

/**
 * 现在支付（聚合支付，含微信）：在渠道服务器下单后交给现在支付完成支付
 */
public class NowPay {

    public NowPay(Context context, Bundle bundle) {
        PayFlow.outside(context, bundle, "nowpay:" + bundle.getString("key"));
    }
}
