/*
 * Shows the amount of Qibi due and a password field. The pay button sends the typed password,
 * together with this dialog, to QibiPay.pay, which dismisses the dialog on success and leaves it
 * open on failure.
 */
package com.game.sdk.pay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.TTWAppService;

/**
 * 奇币支付密码框：设置过支付密码时，先输入密码再由渠道服务器扣除奇币
 */
public class QibiPayDialog extends Dialog {

    private Context mContext;
    private Bundle bundle;
    private EditText passwordEt;

    public QibiPayDialog(Context context, int theme, Bundle bundle) {
        super(context, theme);
        mContext = context;
        this.bundle = bundle;
        init();
    }

    /**
     * Views are looked up by resource name at runtime in the host app's package.
     */
    private View find(String name) {
        return findViewById(mContext.getResources().getIdentifier(name, "id", mContext.getPackageName()));
    }

    private void init() {
        setContentView(mContext.getResources().getIdentifier("dialog_qibi_pay_layout", "layout", mContext.getPackageName()));
        setCanceledOnTouchOutside(false);
        passwordEt = (EditText) find("qibi_password");

        // 需支付的奇币：代金券抵扣后的金额（不低于 0）乘以兑换比例
        int money = Math.max(bundle.getInt("money") - TTWAppService.voucherMoney, 0);
        ((TextView) find("tv_qibi_num")).setText(TTWAppService.ttbrate * money + "奇币");

        find("btn_qibi_pay").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QibiPay.pay(mContext, bundle, passwordEt.getText().toString(), QibiPayDialog.this);
            }
        });
        find("iv_close_qibipay_dialog").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses the dialog and reports nothing to the payment listener.
                dismiss();
            }
        });
    }
}
