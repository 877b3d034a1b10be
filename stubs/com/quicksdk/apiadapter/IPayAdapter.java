// Stand-in for the outside QuickSDK aggregation SDK (not shipped with this project).
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/** What the aggregation layer asks of a channel's pay adapter. */
public interface IPayAdapter {
    void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo);

    String getPayParams();

    void pay(Activity activity, String orderId, String orderInfoEnhance, OrderInfo orderInfo,
             GameRoleInfo gameRoleInfo);
}
