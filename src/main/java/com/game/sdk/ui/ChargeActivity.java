/*
 * Uses PayDialogView as the whole screen and hands it the Intent extras. Resuming makes that view
 * visible again, and the back key clicks the view's payBackBtn.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.game.sdk.pay.PayDialogView;

/**
 * 支付界面，承载 PayDialogView。支付参数由 TTWSDKManager.showPay 放在 Intent 的 extras 里。
 */
public class ChargeActivity extends Activity {

    /** 可用代金券张数 */
    public static int usable_num;

    private PayDialogView payDialogView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payDialogView = new PayDialogView(this);
        setContentView(payDialogView);
        // The extras are set after the view is attached; getExtras is null when the Intent carries
        // none.
        payDialogView.setBundle(getIntent().getExtras());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 回到支付界面时刷新奇币余额、代金券，并继续实名认证后的支付
        payDialogView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // 返回键与支付界面的返回按钮相同：告知取消并关闭
        findViewById(getResources().getIdentifier("payBackBtn", "id", getPackageName())).performClick();
    }
}
