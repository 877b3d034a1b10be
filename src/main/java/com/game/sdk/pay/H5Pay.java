/*
 * Passes the order to PayFlow.outside, using the bundle's callbackurl as its target.
 */
package com.game.sdk.pay;

import android.content.Context;
import android.os.Bundle;

/**
 * 网页支付：在渠道服务器下单后打开渠道的收银台（callbackurl）
 */
public class H5Pay {

    public H5Pay(Context context, Bundle bundle) {
        PayFlow.outside(context, bundle, bundle.getString("callbackurl"));
    }
}
