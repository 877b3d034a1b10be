/*
 * Pays an order from the Qibi balance through postQibiPay. The constructor sends the order at once
 * with no password, and QibiPayDialog sends the typed password together with itself. On success
 * the new balance and order id go into TTWAppService, and the payment is settled through
 * PayFlow.paid.
 */
package com.game.sdk.pay;

import android.content.Context;
import android.os.Bundle;

import com.game.sdk.TTWAppService;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.util.Map;

/**
 * 奇币支付（未设置支付密码）：由渠道服务器从奇币余额扣除
 */
public class QibiPay {

    /**
     * The object keeps no state, so constructing it is the whole call.
     */
    public QibiPay(Context context, Bundle bundle) {
        pay(context, bundle, null, null);
    }

    /**
     * 奇币支付请求。password 为 null 时不带密码；dialog 为密码框，失败时留着它重新输入。
     */
    static void pay(final Context context, final Bundle bundle, String password, final QibiPayDialog dialog) {
        Map<String, Object> params = PayFlow.orderParams(context, bundle);
        // An empty password is still non-null and is therefore sent.
        if (password != null)
            params.put("password", password);
        OkhttpRequestUtil.post(context, ServiceInterface.postQibiPay, params,
                new TCallback<GamePayResult>(context, GamePayResult.class) {
                    @Override
                    public void onSuccess(GamePayResult response, int id) {
                        // The reply carries the remaining balance, which replaces the cached one.
                        TTWAppService.ttb = response.getTtb();
                        TTWAppService.orderid = response.getData();
                        if (dialog != null)
                            dialog.dismiss();
                        Util.toastText(context, "支付成功");
                        PayFlow.paid(context, bundle, "奇币支付成功");
                    }

                    @Override
                    public void onFaild(int code, String errorMsg) {
                        Util.toastText(context, errorMsg);
                        // Only the no-dialog path ends the payment here; with a dialog, the pay
                        // panel stays open.
                        if (dialog == null)
                            PayFlow.failed(context, bundle, code, errorMsg);
                    }
                });
    }
}
