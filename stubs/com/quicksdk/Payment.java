// Stand-in for the outside QuickSDK aggregation SDK (not shipped with this project).
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/** Makes the SDK's own order id and hands the order to the channel's pay adapter. */
public class Payment {
    private static final Payment instance = new Payment();

    /** The last order id given out; ids are times in milliseconds, each above the one before. */
    private long lastOrderId;

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        IPayAdapter adapter = QuickSDK.channelAdapter("PayAdapter", IPayAdapter.class);
        if (adapter != null) {
            adapter.pay(activity, newOrderId(), "", orderInfo, gameRoleInfo);
        } else if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier().onFailed(
                    orderInfo == null ? "" : orderInfo.getCpOrderID(), "no channel adapter", "");
        }
    }

    private synchronized String newOrderId() {
        lastOrderId = Math.max(System.currentTimeMillis(), lastOrderId + 1);
        return String.valueOf(lastOrderId);
    }
}
