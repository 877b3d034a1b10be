package com.game.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.game.sdk.TTWAppService;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;
import com.outside.billing.OutsideBilling;

import java.util.HashMap;
import java.util.Map;

/**
 * What the pay flows share: the order's parameters for the channel server, and the outcome told to
 * PayDialogView.paymentListener before the pay panel closes.
 */
public class PayFlow {

    /** The logged-in user, as the pay endpoints of the channel server take it. */
    public static Map<String, Object> userParams(Context context) {
        UserInfo user = UserManager.getInstance(context).getUserInfo();
        Map<String, Object> params = new HashMap<>();
        params.put("gameid", TTWAppService.gameid);
        params.put("sdk_uid", user.appuid);
        params.put("token", user.loginToken);
        params.put("username", user.username);
        return params;
    }

    static Map<String, Object> orderParams(Context context, Bundle bundle) {
        Map<String, Object> params = userParams(context);
        params.put("orderid", bundle.getString("orderid"));
        params.put("money", bundle.getInt("money"));
        params.put("productname", bundle.getString("productname"));
        params.put("roleid", bundle.getString("roleid"));
        params.put("rolename", bundle.getString("rolename"));
        params.put("serverid", bundle.getString("serverid"));
        params.put("servername", bundle.getString("servername"));
        params.put("key", bundle.getString("key"));
        params.put("voucher_code", TTWAppService.voucherCode == null ? "" : TTWAppService.voucherCode);
        return params;
    }

    static void paid(Context context, Bundle bundle, String msg) {
        // 代金券已用掉
        TTWAppService.voucherCode = null;
        TTWAppService.voucherMoney = 0;
        PaymentCallbackInfo info = new PaymentCallbackInfo();
        info.money = bundle.getInt("money");
        info.msg = msg;
        try {
            PayDialogView.paymentListener.paymentSuccess(info);
        } catch (Exception e) {
        }
        ((Activity) context).finish();
    }

    static void failed(Context context, Bundle bundle, int code, String msg) {
        PaymentErrorMsg errorMsg = new PaymentErrorMsg();
        errorMsg.code = code;
        errorMsg.msg = msg;
        errorMsg.money = bundle.getInt("money");
        try {
            PayDialogView.paymentListener.paymentError(errorMsg);
        } catch (Exception e) {
        }
        ((Activity) context).finish();
    }

    /**
     * Creates the order on the channel server, then hands it to the outside billing of the channel
     * (web cashier, payment app or SDK) and reports what that answers.
     */
    static void outside(final Context context, final Bundle bundle, final String channel) {
        OkhttpRequestUtil.post(context, ServiceInterface.postPayOrder, orderParams(context, bundle),
                new TCallback<GamePayResult>(context, GamePayResult.class) {
                    @Override
                    public void onSuccess(GamePayResult response, int id) {
                        TTWAppService.orderid = response.getData();
                        if (OutsideBilling.pay((Activity) context, channel, response.getData()))
                            paid(context, bundle, "支付成功");
                        else
                            failed(context, bundle, 1, "支付未完成");
                    }

                    @Override
                    public void onFaild(int code, String errorMsg) {
                        Util.toastText(context, errorMsg);
                        failed(context, bundle, code, errorMsg);
                    }
                });
    }
}
