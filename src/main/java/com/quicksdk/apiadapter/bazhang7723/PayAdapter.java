/*
 * Connects QuickSDK pay requests to the channel's payment UI and reports the outcome to QuickSDK's
 * pay notifier. pay stores the channel order id and the OrderInfo in fields and refreshes
 * CheckGameRoleInfo with the latest role. It then calls showPay with role, server and goods data.
 * The listener routes the result to paySuccessed or payFailed, which read those stored fields.
 * Because the fields are shared, a second pay call that starts before the first result arrives
 * changes the ids that the first result reports.
 */
package com.quicksdk.apiadapter.bazhang7723;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

/**
 * 支付接口适配器。必要
 * 
 */
public class PayAdapter implements IPayAdapter {
    static class AdapterHolder {
        static PayAdapter instance = new PayAdapter();

        private AdapterHolder() {}
    }

    String logTag = ActivityAdapter.TAG;
    /**
     * These hold the most recent order. The result callbacks, getGoodsDes and getOrderId all read
     * them, and pay must set them before any of these is used.
     */
    private OrderInfo orderInfo;
    private String orderId;

    public static PayAdapter getInstance() {
        return AdapterHolder.instance;
    }

    /**
     * This does nothing; all payment goes through pay.
     */
    @Override
    public void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
    }

    /**
     * 获取回调url
     * 
     * @return 支付结果回调地址
     */
    public String getCallbackURL() {
        final StringBuilder sb = new StringBuilder();
        // The address is built from the AppConfig channel type and product code, added as the last
        // two path segments.
        sb.append("http://callback.sdk.quicksdk.net/callback/")
                .append(AppConfig.getInstance().getChannelType()).append("/")
                .append(AppConfig.getInstance().getProductCode());
        return sb.toString();
    }

    /**
     * 描述本次支付的商品信息，比如称呼：超级月卡
     * 
     * @return 本次商品的描述
     */
    public String getGoodsDes() {
        final StringBuilder sb = new StringBuilder();
        // The count is prefixed only when it is not 1. Example: count 1 with name "Gem" gives
        // "Gem", and count 5 gives "5Gem". orderInfo must already be set by pay.
        sb.append(orderInfo.getCount() == 1 ? "" : orderInfo.getCount()).append(
                orderInfo.getGoodsName());
        return sb.toString();
    }

    /**
     * 获取订单ID
     * 
     * @return 渠道订单ID，没有时返回cp订单ID
     */
    public String getOrderId() {
        // A null or empty channel order id falls back to the CP order id.
        return TextUtils.isEmpty(orderId) ? orderInfo.getCpOrderID() : orderId;
    }

    /**
     * 支付参数，此渠道不提供。
     * 
     * @return null
     */
    @Override
    public String getPayParams() {
        return null;
    }

    /**
     * 发起支付请求。
     */
    @Override
    public void pay(final Activity activity, final String orderId, final String orderInfoEnhance,
            final OrderInfo orderInfo, final GameRoleInfo gameRoleInfo) {
        Log.d(logTag, "pay");
        // This check runs before the fields are stored; an earlier order is cleared, so payFailed
        // reports an empty CP order id for this case.
        if (orderInfo == null) {
            Log.e(logTag, "pay orderInfo is null error, return");
            this.orderInfo = null;
            final String errInfo = "没有订单信息";
            payFailed(errInfo);
            return;
        }

        // These are stored only after the null check, so the failure path above never keeps a
        // stale order.
        this.orderId = orderId;
        this.orderInfo = orderInfo;
        try {
            // 需要使用最新获取的游戏角色信息
            CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);

            Log.d(logTag, "CheckGameRoleInfo.getGameRoleID()===" + CheckGameRoleInfo.getGameRoleID());
            Log.d(logTag, "CheckGameRoleInfo.getGameRoleName()===" + CheckGameRoleInfo.getGameRoleName());
            Log.d(logTag, "String.valueOf((int)orderInfo.getAmount()===" + String.valueOf((int) orderInfo.getAmount()));
            Log.d(logTag, "CheckGameRoleInfo.getServerID()===" + CheckGameRoleInfo.getServerID());
            Log.d(logTag, "CheckGameRoleInfo.getServerName()===" +CheckGameRoleInfo.getServerName());
            Log.d(logTag, "orderInfo.getGoodsName()===" + orderInfo.getGoodsName());
            Log.d(logTag, "getGoodsDes()===" + getGoodsDes());
            Log.d(logTag, "orderID===" + orderId);


            // The amount is truncated to an int before it becomes a string: 6.99 becomes "6" and
            // 30.0 becomes "30". The arguments go in this order: role id, role name, amount,
            // server id, server name, goods name, description, channel order id.
            TTWSDKManager.instance.showPay(activity, CheckGameRoleInfo.getGameRoleID(),
                    CheckGameRoleInfo.getGameRoleName(), String.valueOf((int) orderInfo.getAmount()),
                    CheckGameRoleInfo.getServerID(), CheckGameRoleInfo.getServerName(),
                    orderInfo.getGoodsName(),getGoodsDes(),
                    orderId, new OnPaymentListener() {
                        @Override
                        public void paymentSuccess(PaymentCallbackInfo info) {
                            final StringBuilder sb = new StringBuilder();
                            // The channel's money and message are only logged. Success is reported
                            // with the stored ids, not with values from info.
                            sb.append("充值金额数：").append(info.money).append("\n")
                                    .append("温馨提示：").append(info.msg);
                            Log.d(logTag, sb.toString());
                            paySuccessed();
                        }

                        @Override
                        public void paymentError(PaymentErrorMsg errorMsg) {
                            final StringBuilder sb = new StringBuilder();
                            sb.append("充值失败：code:").append(errorMsg.code).append("  ErrorMsg:")
                                    .append(errorMsg.msg).append("  预充值的金额：")
                                    .append(errorMsg.money);
                            Log.d(logTag, sb.toString());
                            // The whole composed text, including the channel code and the
                            // pre-charge amount, becomes the failure content passed to the
                            // notifier.
                            payFailed(sb.toString());
                        }
                    });
        } catch (final Exception e) {
            ExCollector.reportError(e, ExNode.PAY);
            payFailed(e);
        }
    }

    public void payCanceled() {
        Log.d(logTag, "pay canceled");
        // Each notifier helper here returns silently when no pay notifier is registered.
        if (null == QuickSDK.getInstance().getPayNotifier()) {
            return;
        }
        QuickSDK.getInstance().getPayNotifier().onCancel(orderInfo.getCpOrderID());
    }

    public void payFailed(String content) {
        Log.e(logTag, "pay failed: " + content);
        if (null == QuickSDK.getInstance().getPayNotifier()) {
            return;
        }
        // A null content is sent as an empty string. The third argument to onFailed is always
        // empty here.
        if (null == content) {
            content = "";
        }
        QuickSDK.getInstance().getPayNotifier()
                .onFailed(orderInfo == null ? "" : orderInfo.getCpOrderID(), content, "");
    }

    public void payFailed(Throwable throwable) {
        Log.e(logTag, "pay failed");
        SdkAdapter.printThrowableInfo(throwable);
        if (null == QuickSDK.getInstance().getPayNotifier()) {
            return;
        }
        QuickSDK.getInstance().getPayNotifier()
                .onFailed(orderInfo.getCpOrderID(), throwable.getMessage(), "");
    }

    public void paySuccessed() {
        Log.d(logTag, "pay success");
        if (null == QuickSDK.getInstance().getPayNotifier()) {
            return;
        }
        // Reports the channel order id passed to pay (which may be null), the CP order id and the
        // game's extras.
        QuickSDK.getInstance().getPayNotifier()
                .onSuccess(orderId, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
    }
}
