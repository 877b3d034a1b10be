/*
 * Builds the in-game payment panel. It inflates a layout that matches the screen orientation and
 * lists the channels from TTWAppService.channels in a horizontal PullRecyclerView. It fills the
 * user, balance, product, voucher and total fields from the Bundle given to setBundle. Pressing
 * pay disables the button, saves the chosen channel to SharedPreferences and logs a MobclickAgent
 * event. It then asks the server whether real-name verification is needed before handing the
 * bundle to H5Pay, AliPay, NowPay, H5PayWeixin, QibiPayDialog or QibiPay, chosen by the selected
 * channel. State is shared through static fields of TTWAppService and ChargeActivity.usable_num,
 * and each setVisibility call refetches the ttb balance and may resume a pending payment.
 */
package com.game.sdk.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.TTWAppService;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.domain.GameRealName;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.ChargeActivity;
import com.game.sdk.ui.GameVoucherActivity;
import com.game.sdk.ui.RealNameDialog;
import com.game.sdk.util.Constants;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;
import com.game.sdk.view.PullRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener for the balance, back and pay views; payment actions stay blocked
 * until setBundle has supplied the order data.
 */
public class PayDialogView extends LinearLayout implements View.OnClickListener {

    /**
     * Static, so one listener is shared by every instance; this view only reports cancellation to
     * it, through paymentError with code 2.
     */
    public static OnPaymentListener paymentListener;

    /**
     * Order data read here under "productname", "money" and "usable_num"; the pay path adds "key"
     * and "callbackurl" before passing the same bundle to a payment class. Null until setBundle
     * runs, and onClick refuses to act while it is null.
     */
    private Bundle bundle;

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Fills the fields at once, so the view must already be inflated (the constructor does that)
     * and the bundle must not be null when a user is logged in, because initData reads from it.
     */
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
        initData();
    }

    /**
     * Also cast to Activity when the back button finishes the screen, so the view must be built
     * with an Activity context.
     */
    private Context mContext;

    public PayDialogView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The layout is looked up by name at runtime for the current orientation; initWidget then
     * finds widgets by id name, so both layouts must define every id it asks for.
     */
    private void init(Context context) {
        mContext = context;
        // 根据现在的屏幕来加载当前的布局
        int layout_id = context.getResources().getIdentifier(Util.isScreenPORTRAIT(mContext) ? "pay_portrait_layout" : "pay_landscape_layout", "layout", context.getPackageName());
        LayoutInflater.from(mContext).inflate(layout_id, this);
        initWidget();
    }

    private ImageView payBackBtn;
    private TextView userNameTxt;
    private TextView remainderTxt;
    private TextView commodityTxt;
    private TextView gameVoucherTxt;
    private TextView sumMoneyTxt;
    private TextView sumMoneyQibi;
    private PullRecyclerView recyclerView;
    private Button payBtn;

    /**
     * Tracks the selected channel through getCurrentViewHolder, which both the pay button and the
     * continue-pay path read.
     */
    private PayAdapter mAdapter;

    private LinearLayoutManager mLayoutManager;

    @SuppressLint("NewApi")
    private void initWidget() {
        // Ids are resolved by name with getIdentifier; an unknown name gives 0 and findViewById
        // then returns null.
        payBackBtn = (ImageView) findViewById(mContext.getResources().getIdentifier("payBackBtn", "id", mContext.getPackageName()));

        userNameTxt = (TextView) findViewById(mContext.getResources().getIdentifier("userNameTxt", "id", mContext.getPackageName()));
        remainderTxt = (TextView) findViewById(mContext.getResources().getIdentifier("remainderTxt", "id", mContext.getPackageName()));
        commodityTxt = (TextView) findViewById(mContext.getResources().getIdentifier("commodityTxt", "id", mContext.getPackageName()));
        gameVoucherTxt = (TextView) findViewById(mContext.getResources().getIdentifier("gameVoucherTxt", "id", mContext.getPackageName()));

        sumMoneyTxt = (TextView) findViewById(mContext.getResources().getIdentifier("sumMoneyTxt", "id", mContext.getPackageName()));
        sumMoneyQibi = (TextView) findViewById(mContext.getResources().getIdentifier("sumMoneyQibi", "id", mContext.getPackageName()));
        recyclerView = (PullRecyclerView) findViewById(mContext.getResources().getIdentifier("recyclerView", "id", mContext.getPackageName()));
        payBtn = (Button) findViewById(mContext.getResources().getIdentifier("payBtn", "id", mContext.getPackageName()));
        {
            // Only these three views go through onClick; the voucher field gets its own listener
            // in initData.
            remainderTxt.setOnClickListener(this);
            payBackBtn.setOnClickListener(this);
            payBtn.setOnClickListener(this);
        }

        {
            // 这个是为了适配
            int size = TTWAppService.channels.size();
            // Width is set only for 1, 2 or 4 channels: 1 gives 140, 2 gives 2×120 = 240, 4 gives
            // 4×95 = 380, passed as the first argument of setLayout. Any other count keeps the
            // layout's own size, and both orientations give the same value.
            if (size == 1) {
                int wdp = Util.isScreenPORTRAIT(mContext) ? (size * 140) : (size * 140);
                recyclerView.setLayout(wdp, 0);
            } else if (size == 2) {
                int wdp = Util.isScreenPORTRAIT(mContext) ? (size * 120) : (size * 120);
                recyclerView.setLayout(wdp, 0);

            } else if (size == 4) {
                int wdp = Util.isScreenPORTRAIT(mContext) ? (size * 95) : (size * 95);
                recyclerView.setLayout(wdp, 0);

            }
        }

        {
            mLayoutManager = new LinearLayoutManager(getContext());
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setOverScrollMode(LinearLayout.OVER_SCROLL_NEVER);

            // The adapter uses the same list the size checks read, so a position from onItemClick
            // indexes TTWAppService.channels directly.
            mAdapter = new PayAdapter(mContext, TTWAppService.channels);
            recyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickLitener(new PayAdapter.OnItemClickLitener() {

                @Override
                public void onItemClick(View view, int position) {
                    // Toggles the checkmark of the tapped item only; the channel used for payment
                    // comes from the adapter's current view holder, not from this visibility.
                    View itemViewCB = view.findViewById(mContext.getResources().getIdentifier("payItemCB", "id", mContext.getPackageName()));
                    if (itemViewCB.getVisibility() == GONE) {
                        itemViewCB.setVisibility(VISIBLE);
                    } else if (itemViewCB.getVisibility() == VISIBLE) {
                        itemViewCB.setVisibility(GONE);
                    }

                    // 切换
                    if (TTWAppService.channels.get(position).getParent_key().contains("ttb"))
                        sumMoneyQibi.setVisibility(VISIBLE);
                    else
                        sumMoneyQibi.setVisibility(GONE);
                }
            });
        }

        {
            // Restores the last choice saved by the pay button: the stored channel name decides
            // whether the ttb amount is shown, and the stored position is scrolled into view. With
            // nothing stored, the name is "" so the amount is hidden, and position 0 is used.
            SharedPreferences sp = mContext.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
            String items = sp.getString(Constants.PAY_MODEL, "");
            if (items.contains("奇币"))
                sumMoneyQibi.setVisibility(VISIBLE);
            else
                sumMoneyQibi.setVisibility(GONE);

            recyclerView.smoothScrollToPosition(sp.getInt(Constants.PAY_POSITION, 0));
        }
    }

    /**
     * Does nothing unless a user is logged in; otherwise refreshes every field from the bundle and
     * the shared TTWAppService values. Runs from setBundle and again after each balance refetch in
     * setVisibility.
     */
    private void initData() {
        if (UserManager.getInstance(mContext).checkLogin()) {
            userNameTxt.setText(UserManager.getInstance(mContext).getUserInfo().username);
            {
                // 判断是否设置过密码
                postHasPsd();

                // Shows the ttb balance as last fetched; it updates when the request in
                // setVisibility returns and calls this method again.
                remainderTxt.setText(new StringBuilder().append(TTWAppService.ttb).append("奇币").toString());
                commodityTxt.setText(bundle.getString("productname"));

                // With no voucher chosen, the field shows how many vouchers are usable, preferring
                // ChargeActivity.usable_num when nonzero over the bundle's "usable_num". With a
                // voucher chosen, it shows the discount as a negative amount.
                if (TextUtils.isEmpty(TTWAppService.voucherCode)) {
                    if (ChargeActivity.usable_num != 0)
                        gameVoucherTxt.setText(new StringBuilder().append(ChargeActivity.usable_num).append("张可用").toString());
                    else
                        gameVoucherTxt.setText(new StringBuilder().append(bundle.getInt("usable_num")).append("张可用").toString());
                } else
                    gameVoucherTxt.setText("-" + TTWAppService.voucherMoney + " 元");

                gameVoucherTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the voucher picker with the order amount; FLAG_ACTIVITY_NEW_TASK
                        // lets the start work from a context that is not an Activity.
                        Intent intent_view = new Intent(mContext, GameVoucherActivity.class);
                        intent_view.putExtra("url", "");
                        intent_view.putExtra("money", bundle.getInt("money"));
                        intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent_view);
                    }
                });

                // Total after the voucher, floored at zero: money 30 with voucherMoney 10 gives
                // 20, and with voucherMoney 50 gives 0. The ttb figure multiplies the result by
                // ttbrate, so 20 at rate 10 shows 200 in brackets.
                int money = bundle.getInt("money");
                if (TTWAppService.voucherMoney != 0) {
                    if (money >= TTWAppService.voucherMoney)
                        money -= TTWAppService.voucherMoney;
                    else
                        money = 0;
                }
                // The ttb payment branch parses this text back with Integer.valueOf, so it must
                // stay a plain integer.
                sumMoneyTxt.setText(new StringBuilder().append(money).toString());
                sumMoneyQibi.setText(" (" + TTWAppService.ttbrate * money + "奇币)");
            }
        }
    }

    /**
     * Asks the server whether the user has set a ttb payment password and stores the answer in
     * TTWAppService.isHasPsd; a failure stores "0". The answer arrives asynchronously and is read
     * only when a ttb payment starts, to choose between QibiPayDialog and QibiPay.
     */
    private void postHasPsd() {
        Map<String, Object> params = new HashMap<>();

        params.put("gameid", TTWAppService.gameid);
        params.put("sdk_uid", UserManager.getInstance(mContext).getUserInfo().appuid);
        params.put("token", UserManager.getInstance(mContext).getUserInfo().loginToken);
        params.put("username", UserManager.getInstance(mContext).getUserInfo().username);


        OkhttpRequestUtil.post(mContext, ServiceInterface.postQibiPsd, params,
                new TCallback<GamePayResult>(mContext, GamePayResult.class) {
                    @Override
                    public void onSuccess(GamePayResult response, int id) {


                        TTWAppService.isHasPsd = response.getIsset();
                    }

                    @Override
                    public void onFaild(int code, String errorMsg) {
                        TTWAppService.isHasPsd = "0";
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // These checks run before any view is matched, so with no network or no bundle no button
        // acts, the back button included.
        if (!Util.isNetWorkConneted(mContext)){
            Util.toastText(mContext, "网络连接错误，请检查当前网络状态！");
            return;
        }
        if (bundle == null) {
            Util.toastText(mContext, "支付bundle不能为空！");
            return;
        }
        // Opens the ttb top-up web page only for a logged-in user whose user info is present;
        // otherwise asks the user to log in again.
        if (v.getId() == remainderTxt.getId()) {
            if (UserManager.getInstance(mContext).checkLogin() && UserManager.getInstance(mContext).getUserInfo() != null) {
                //跳转到奇币充值界面
                Util.toFloatWebActivity(mContext, "奇币充值", Constants.URL_Chong_Zhi);

            } else
                Util.toastText(mContext, "账号已掉线,请重新登录!");
        }
        // Cancelling reports code 2 with the order amount. Any exception from the listener call,
        // including when no listener was set, is swallowed so the Activity still finishes.
        if (v.getId() == payBackBtn.getId()) {
            PaymentErrorMsg msg_e = new PaymentErrorMsg();
            msg_e.code = 2;
            msg_e.msg = "支付取消";
            msg_e.money = bundle.getInt("money");
            try {
                paymentListener.paymentError(msg_e);
            } catch (Exception e) {
            }
            ((Activity) mContext).finish();

        } else if (v.getId() == payBtn.getId()) {
            // No channel counts as selected until the adapter has a current view holder.
            if (mAdapter.getCurrentViewHolder() == null) {
                Util.toastText(mContext, "请选择要支付的方式！");
            } else {
                // Blocks a second submission while the real-name request is pending; each return
                // path of the callback below turns the button back on.
                payBtn.setEnabled(false);

                // The selected holder supplies everything: parent_key picks the payment class, key
                // and callbackurl go into the bundle, and name and position are saved as the
                // default for next time.
                String parent_key = mAdapter.getCurrentViewHolder().parent_key;
                String key = mAdapter.getCurrentViewHolder().key;
                String clent_flag = mAdapter.getCurrentViewHolder().clent_flag;
                int position = mAdapter.getCurrentViewHolder().getPosition();
                String name = mAdapter.getCurrentViewHolder().textView.getText().toString();
                String callbackurl = mAdapter.getCurrentViewHolder().callbackurl;
                // Kept globally as well as in the bundle.
                TTWAppService.callbackUrl = callbackurl;

                bundle.putString("key", key);
                bundle.putString("callbackurl", callbackurl);

                // commit writes synchronously, so the choice is stored before payment starts;
                // initWidget and setVisibility read PAY_MODEL and PAY_POSITION back.
                SharedPreferences sp = mContext.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(Constants.PAY_MODEL, name);
                editor.putInt(Constants.PAY_POSITION, position);
                editor.commit();

                // 侦测充值操作
                {
                    // Sent on each pay attempt before the real-name check, so it counts attempts
                    // rather than completed payments.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("gameId", TTWAppService.gameid);
                    map.put("gameName", Util.getCurrentApplicationName(mContext));
                    map.put("productName", bundle.getString("productname"));
                    map.put("money", "" + bundle.getInt("money"));
                    MobclickAgent.onEvent(mContext, "onEventChargeGame", map);
                }

                final UserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
                Map<String, Object> params2 = new HashMap<>();
                params2.put("gameid", TTWAppService.gameid);
                params2.put("username", userInfo.username);
                params2.put("flag", "2");
                // Real-name status is checked on each pay press; a payment can only start from
                // onSuccess.
                OkhttpRequestUtil.get(mContext, ServiceInterface.isGameRealName, params2,
                        new TCallback<GameRealName>(mContext, GameRealName.class) {
                            @Override
                            public void onFaild(int code, String errorMsg) {
                                // The toast is guarded so an exception while showing it cannot
                                // skip re-enabling the button.
                                try {
                                    Util.toastText(mContext, "" + errorMsg);
                                } catch (Exception e) {

                                }
                                payBtn.setEnabled(true);
                            }

                            @Override
                            public void onSuccess(GameRealName response, int id) {

                                // When is_auth is "1", the real-name dialog is shown and no
                                // payment starts on this press; any other value goes on to
                                // payment.
                                if ("1".equals(response.getIs_auth())) {

                                    int style_id = mContext.getResources().getIdentifier("BzsdkDialogThemeTransparent", "style", mContext.getPackageName());
                                    RealNameDialog realNameDialog = new RealNameDialog(mContext, "2", response.getIs_skip(), response.getWeb(), response.getAuth_text(), UserManager.getInstance(mContext).getUserInfo().loginToken, style_id);
                                    realNameDialog.show();

                                } else {
                                    // clent_flag "1" sends every channel to H5Pay whatever its
                                    // parent_key. Otherwise parent_key must not be null, because a
                                    // switch on a null String throws, and a key matching no case
                                    // starts nothing.
                                    if ("1".equals(clent_flag)) {
                                        new H5Pay(mContext, bundle);
                                    } else {
                                        switch (parent_key) {
                                            case "alipay":
                                                new AliPay(mContext, bundle);
                                                break;
                                            case "nowpay":
                                                // Only nowpay keys containing "weixin" and every
                                                // wxpay channel need the client app with package
                                                // com.tencent.mm. When it is missing, the button is
                                                // re-enabled here because return skips the re-enable
                                                // after the switch.
                                                if (key.contains("weixin")) {
                                                    boolean isHavePackage = Util.checkPackage(mContext, "com.tencent.mm");
                                                    if (!isHavePackage) {
                                                        Util.toastText(mContext, "您未安装微信客户端");
                                                        payBtn.setEnabled(true);
                                                        return;
                                                    }
                                                }
                                                new NowPay(mContext, bundle);
                                                break;
                                            case "wxpay":
                                                boolean isHavePackage = Util.checkPackage(mContext, "com.tencent.mm");
                                                if (!isHavePackage) {
                                                    Util.toastText(mContext, "您未安装微信客户端");
                                                    payBtn.setEnabled(true);
                                                    return;
                                                }
                                                new H5PayWeixin(mContext, bundle);
                                                break;
                                            case "ttb":
                                                // 奇币充值
                                                // 判断奇币是否足够使用
                                                {
                                                    // Uses the displayed total, which is already reduced
                                                    // by the voucher: 20 at ttbrate 10 needs 200, which
                                                    // fails when the ttb balance is 150.
                                                    String chargeMoney = sumMoneyTxt.getText().toString();
                                                    int chargeQiBi = Integer.valueOf(chargeMoney) * TTWAppService.ttbrate;
                                                    if (chargeQiBi > TTWAppService.ttb) {
                                                        Util.toastText(mContext, "貌似奇币不够！快去充值吧，骚年!");
                                                        payBtn.setEnabled(true);
                                                        return;
                                                    }
                                                }

                                                // With a payment password set, QibiPayDialog
                                                // collects it; otherwise QibiPay starts directly.
                                                // The key listener returns false, so key events,
                                                // back included, keep their default handling.
                                                if ("1".equals(TTWAppService.isHasPsd)) {
                                                    int style_id = mContext.getResources().getIdentifier("BzsdkPayDialogThemeTransparent", "style", mContext.getPackageName());
                                                    final QibiPayDialog qibiDialog = new QibiPayDialog(mContext, style_id, bundle);
                                                    qibiDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                                        @Override
                                                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                                            return false;
                                                        }
                                                    });
                                                    qibiDialog.show();

                                                } else {
                                                    new QibiPay(mContext, bundle);
                                                }
                                                break;
                                        }
                                    }

                                }
                                // Re-enabled as soon as the payment class or dialog has been
                                // created, not when the payment ends.
                                payBtn.setEnabled(true);
                            }
                        }
                );
            }
        }
    }

    /**
     * Runs on every visibility change, hiding included. It scrolls back to the saved channel,
     * refetches the ttb balance and may resume a pending payment, reading the logged-in user info
     * each time.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        {
            // recyclerView is still null if this runs before initWidget has assigned it.
            if (recyclerView != null) {
                SharedPreferences sp = mContext.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);

                recyclerView.smoothScrollToPosition(sp.getInt(Constants.PAY_POSITION, 0));

            }

            Map<String, Object> params = new HashMap<>();

            params.put("gameid", TTWAppService.gameid);
            params.put("sdk_uid", UserManager.getInstance(mContext).getUserInfo().appuid);
            params.put("token", UserManager.getInstance(mContext).getUserInfo().loginToken);
            params.put("username", UserManager.getInstance(mContext).getUserInfo().username);


            OkhttpRequestUtil.get(mContext, ServiceInterface.getGameTTB, params,
                    new TCallback<GamePayResult>(mContext, GamePayResult.class) {
                        @Override
                        public void onSuccess(GamePayResult response, int id) {

                            // Stores the new balance globally and redraws through initData, so
                            // remainderTxt and the ttb sufficiency check use it; initData reads
                            // the bundle, so setBundle must have run first.
                            TTWAppService.ttb = response.getTtb();

                            initData();

                            // When isContinuePay contains "2", it is reset to "1" and the selected
                            // channel's payment is repeated with the pay button's steps. This path
                            // skips the real-name request and leaves payBtn alone. A channel must
                            // already be selected, since getCurrentViewHolder is used without a
                            // null check.
                            if (TTWAppService.isContinuePay.contains("2")) {
                                TTWAppService.isContinuePay = "1";
                                String parent_key = mAdapter.getCurrentViewHolder().parent_key;
                                String key = mAdapter.getCurrentViewHolder().key;
                                String clent_flag = mAdapter.getCurrentViewHolder().clent_flag;
                                int position = mAdapter.getCurrentViewHolder().getPosition();
                                String name = mAdapter.getCurrentViewHolder().textView.getText().toString();
                                String callbackurl = mAdapter.getCurrentViewHolder().callbackurl;
                                TTWAppService.callbackUrl = callbackurl;

                                bundle.putString("key", key);
                                bundle.putString("callbackurl", callbackurl);

                                SharedPreferences sp = mContext.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString(Constants.PAY_MODEL, name);
                                editor.putInt(Constants.PAY_POSITION, position);
                                editor.commit();

                                {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("gameId", TTWAppService.gameid);
                                    map.put("gameName", Util.getCurrentApplicationName(mContext));
                                    map.put("productName", bundle.getString("productname"));
                                    map.put("money", "" + bundle.getInt("money"));
                                    MobclickAgent.onEvent(mContext, "onEventChargeGame", map);
                                }

                                if ("1".equals(clent_flag)) {
                                    new H5Pay(mContext, bundle);
                                } else {
                                    switch (parent_key) {
                                        case "alipay":
                                            new AliPay(mContext, bundle);
                                            break;
                                        case "nowpay":
                                            // Here a missing client app or a short ttb balance
                                            // only shows the toast and breaks out of the switch,
                                            // since there is no button state to restore.
                                            if (key.contains("weixin")) {
                                                boolean isHavePackage = Util.checkPackage(mContext, "com.tencent.mm");
                                                if (!isHavePackage) {
                                                    Util.toastText(mContext, "您未安装微信客户端");
                                                    break;
                                                }
                                            }
                                            new NowPay(mContext, bundle);
                                            break;
                                        case "wxpay":
                                            boolean isHavePackage = Util.checkPackage(mContext, "com.tencent.mm");
                                            if (!isHavePackage) {
                                                Util.toastText(mContext, "您未安装微信客户端");
                                                break;
                                            }
                                            new H5PayWeixin(mContext, bundle);
                                            break;
                                        case "ttb":
                                            // 奇币充值
                                            // 判断奇币是否足够使用
                                            {
                                                String chargeMoney = sumMoneyTxt.getText().toString();
                                                int chargeQiBi = Integer.valueOf(chargeMoney) * TTWAppService.ttbrate;
                                                if (chargeQiBi > TTWAppService.ttb) {
                                                    Util.toastText(mContext, "貌似奇币不够！快去充值吧，骚年!");
                                                    break;
                                                }
                                            }

                                            // Same choice as the pay button: the password dialog
                                            // when isHasPsd contains "1", otherwise QibiPay
                                            // directly.
                                            if (TTWAppService.isHasPsd.contains("1")){
                                                int style_id = mContext.getResources().getIdentifier("BzsdkPayDialogThemeTransparent", "style", mContext.getPackageName());
                                                final QibiPayDialog qibiDialog = new QibiPayDialog(mContext, style_id, bundle);
                                                qibiDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                                    @Override
                                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                                        return false;
                                                    }
                                                });
                                                qibiDialog.show();

                                            }
                                            else {
                                                new QibiPay(mContext, bundle);
                                            }


                                            break;
                                    }
                                }

                            }
                        }

                        // A failed refetch leaves the previous balance, the fields and any pending
                        // continue-pay flag as they were.
                        @Override
                        public void onFaild(int code, String errorMsg) {

                        }
                    });
        }

    }

    /**
     * Looks up the ApplicationInfo for this context's own package and returns its label from
     * PackageManager, cast to String.
     */
    private String getCurrentApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

}
