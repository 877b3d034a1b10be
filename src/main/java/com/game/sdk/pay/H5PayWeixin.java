/*
 * Passes the order bundle to PayFlow.outside with the "wxpay" channel tag.
 */
package com.game.sdk.pay;

import android.content.Context;
import android.os.Bundle;

/**
 * 微信 H5 支付：在渠道服务器下单后交给微信客户端完成支付
 */
public class H5PayWeixin {

    public H5PayWeixin(Context context, Bundle bundle) {
        PayFlow.outside(context, bundle, "wxpay");
    }
}
