/*
 * Hands the order bundle to PayFlow.outside with the "alipay" channel tag.
 */
package com.game.sdk.pay;

import android.content.Context;
import android.os.Bundle;

/**
 * 支付宝支付：在渠道服务器下单后交给支付宝完成支付
 */
public class AliPay {

    public AliPay(Context context, Bundle bundle) {
        PayFlow.outside(context, bundle, "alipay");
    }
}
