/*
 * Robolectric tests of the channel pay panel that the game page's Pay call opens after a login.
 * pay builds the started ChargeActivity from its recorded intent and waits until the panel shows
 * the server's coin balance and knows whether a coin password is set, so no test acts on a
 * half-loaded panel. Tests then choose a channel row, tap pay and read the outcome from the onPay
 * events GamePage records, the server's balances and whether the panel is finishing. Some tests
 * wrap server handlers to capture request parameters. The voucher and real-name tests step the
 * panel's lifecycle by hand around the other activities they open.
 */
package com.game.sdk.pay;

import static com.game.sdk.ChannelApp.until;
import static com.game.sdk.ChannelApp.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.ChannelApp;
import com.game.sdk.TTWAppService;
import com.game.sdk.domain.JsCommonInterface;
import com.game.sdk.floatwindow.RealNameWebActivity;
import com.game.sdk.ui.ChargeActivity;
import com.game.sdk.ui.GameVoucherActivity;
import com.game.sdk.ui.RealNameDialog;
import com.game.server.ChannelServer;
import com.taltarex.h5.view.GamePage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.Map;

/** The page's Pay after a login: the channel's pay panel, its pay flows and what reaches the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GamePage.class)
public class PayDialogViewTest {
    /**
     * Positions in the panel's channel list; position 2 is not used here.
     */
    private static final int COINS = 0, ALIPAY = 1, NOWPAY = 3;
    private ChannelServer server;
    /** Whether the server holds a coin password for the user, as the panel hears it ("1" or "0"). */
    private String passwordSet = "0";
    private ChannelApp app;

    @Before
    public void loggedIn() throws Exception {
        // Logs in through ChannelApp; the server it started is read back right after.
        app = ChannelApp.loggedIn("");
        server = ChannelApp.server;
    }

    /**
     * The page pays amount yuan for 60 元宝; the panel the SDK opens, resumed, once it shows the
     * user's coins and has heard whether a coin password is set (an answer to an earlier test's
     * panel may still come in first).
     */
    private ActivityController<ChargeActivity> pay(int amount) {
        // The amount is in yuan, and coin payment costs ten coins per yuan: an order of 6 takes 60
        // coins, which is why 100 drops to 40 in the coin test.
        app.page.Pay("{\"orderInfo\":{\"cpOrderID\":\"cp-7\",\"goodsName\":\"元宝\",\"count\":60,\"amount\":" + amount
                + "},\"gameRoleInfo\":{\"serverID\":\"1\",\"serverName\":\"一服\",\"gameRoleID\":\"r1\",\"gameRoleName\":\"勇者\"}}");
        // The panel's intent is only recorded by Robolectric, so the activity is built from it and
        // set up here.
        ActivityController<ChargeActivity> panel = Robolectric.buildActivity(ChargeActivity.class,
                ChannelApp.started(ChargeActivity.class)).setup();
        // Both the balance text and isHasPsd must match before returning, because isHasPsd may
        // still hold an earlier panel's answer when a new panel opens.
        until(() -> (server.pay.balance("player01") + "奇币").equals(text(panel.get(), "remainderTxt"))
                && passwordSet.equals(TTWAppService.isHasPsd));
        return panel;
    }

    private static void choose(Activity panel, int position) {
        ChannelApp.row(view(panel, "recyclerView"), position).performClick();
    }

    private static void tapPay(Activity panel) {
        ChannelApp.click(panel, "payBtn");
    }

    /** Taps the panel's voucher line and confirms the first voucher listed; back on the panel. */
    private static void chooseVoucher(ActivityController<ChargeActivity> panel) {
        view(panel.get(), "gameVoucherTxt").performClick();
        // Pausing and stopping the panel stands in for the voucher activity covering it.
        panel.pause().stop();
        GameVoucherActivity vouchers = ChannelApp.open(GameVoucherActivity.class);
        ListView list = view(vouchers, "lv_game_voucher");
        // Waits until the voucher list has loaded at least one entry before tapping the first.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        shadowOf(list).performItemClick(0);
        view(vouchers, "btn_game_voucher_confirm").performClick();
        assertTrue(vouchers.isFinishing());
        // Restarting and resuming brings the panel back, as when the voucher screen closes.
        panel.restart().resume();
        // The voucher line switches from the available count to a "-" discount once the choice is
        // applied.
        until(() -> text(panel.get(), "gameVoucherTxt").startsWith("-"));
    }

    private static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    @Test
    public void thePanelShowsUserCoinsProductVouchersTotalAndTheServersChannels() {
        server.pay.credit("player01", 500);
        // A voucher worth 2 with a minimum of 5 applies to this order of 6, so the panel shows one
        // usable voucher.
        server.pay.giveVoucher("player01", "满5减2", 2, 5);
        ChargeActivity panel = pay(6).get();
        assertEquals("player01", text(panel, "userNameTxt"));
        assertEquals("500奇币", text(panel, "remainderTxt"));
        assertEquals("元宝", text(panel, "commodityTxt"));
        assertEquals("1张可用", text(panel, "gameVoucherTxt"));
        // The total stays 6 because no voucher has been chosen.
        assertEquals("6", text(panel, "sumMoneyTxt"));
        // Five channel rows means the list is built from the channels the server returns.
        assertEquals(5, ((RecyclerView) view(panel, "recyclerView")).getAdapter().getItemCount());
    }

    @Test
    public void coinPayTakesTheCoinsAndThePageGetsBothOrderIds() throws Exception {
        server.pay.credit("player01", 100);
        Map<String, String> sent = new HashMap<>();
        // Wraps the coin-pay endpoint to record the request parameters, then delegates to the
        // original.
        ChannelServer.Endpoint coinPay = server.handlers.get("/api/postQibiPay");
        server.handlers.put("/api/postQibiPay", r -> {
            sent.putAll(r.params);
            return coinPay.handle(r);
        });
        ChargeActivity panel = pay(6).get();
        choose(panel, COINS);
        tapPay(panel);
        JSONObject onPay = ChannelApp.awaitEvent("onPay");
        // the game's role reaches the channel server with the order
        assertEquals("r1", sent.get("roleid"));
        assertEquals("1", sent.get("serverid"));
        assertEquals(0, onPay.getInt("result"));
        assertEquals("cp-7", onPay.getString("cpOrderId"));
        // The page gets the game's own order id back along with a non-empty SDK order id.
        assertFalse(onPay.getString("sdkOrderID").isEmpty());
        // 100 coins minus 60 for a 6-yuan order leaves 40.
        assertEquals(40, server.pay.balance("player01"));
        assertTrue(panel.isFinishing());
    }

    @Test
    public void tooFewCoinsOnlyToasts() throws Exception {
        // 59 coins is one short of the 60 needed.
        server.pay.credit("player01", 59);
        ChargeActivity panel = pay(6).get();
        choose(panel, COINS);
        tapPay(panel);
        until(() -> "貌似奇币不够！快去充值吧，骚年!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ChannelApp.event("onPay"));
        // The failed attempt leaves the balance unchanged and the panel open.
        assertEquals(59, server.pay.balance("player01"));
        assertFalse(panel.isFinishing());
    }

    @Test
    public void withACoinPasswordTheDialogAsksForItFirst() throws Exception {
        // Exactly 60 coins, so a successful payment leaves 0.
        server.pay.credit("player01", 60);
        server.pay.setCoinPassword("player01", "246810");
        // pay() will now wait for the panel to report that a password is set.
        passwordSet = "1";
        ChargeActivity panel = pay(6).get();
        choose(panel, COINS);
        tapPay(panel);
        QibiPayDialog dialog = ChannelApp.shown(QibiPayDialog.class);
        assertEquals("60奇币", ((TextView) dialog.findViewById(ChannelApp.id("tv_qibi_num"))).getText().toString());
        EditText password = dialog.findViewById(ChannelApp.id("qibi_password"));
        password.setText("111111");
        dialog.findViewById(ChannelApp.id("btn_qibi_pay")).performClick();
        // A wrong password gives a toast, and the dialog stays open for another try.
        until(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        password.setText("246810");
        dialog.findViewById(ChannelApp.id("btn_qibi_pay")).performClick();
        assertEquals(0, ChannelApp.awaitEvent("onPay").getInt("result"));
        // 60 coins minus 60 leaves 0.
        assertEquals(0, server.pay.balance("player01"));
    }

    @Test
    public void anOutsideChannelLeavesTheOrderUnpaid() throws Exception {
        ChargeActivity panel = pay(6).get();
        choose(panel, ALIPAY);
        tapPay(panel);
        JSONObject onPay = ChannelApp.awaitEvent("onPay");
        // An outside channel reports result 1, with an unpaid message, back to the page.
        assertEquals(1, onPay.getInt("result"));
        assertEquals("cp-7", onPay.getString("cpOrderId"));
        assertTrue(onPay.getString("message").contains("支付未完成"));
        assertTrue(panel.isFinishing());

        // NowPay (its WeChat key needs the WeChat app) ends unpaid the same way
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering the WeChat package lets the NowPay row go ahead.
        shadowOf(panel.getPackageManager()).installPackage(wechat);
        panel = pay(6).get();
        choose(panel, NOWPAY);
        tapPay(panel);
        // The first order's event is still recorded, so this order's outcome is the second onPay.
        until(() -> GamePage.events("onPay").size() == 2);
        assertTrue(ChannelApp.event("onPay").getString("message").contains("支付未完成"));
        // Index 1 is the second OutsideBilling log line, which is written for this NowPay order.
        assertTrue(ShadowLog.getLogsForTag("OutsideBilling").get(1).msg.contains("via nowpay:"));
        assertTrue(panel.isFinishing());
    }

    @Test
    public void payWithNoChannelChosenToasts() throws Exception {
        ChargeActivity panel = pay(6).get();
        // No row is chosen before pay is tapped.
        tapPay(panel);
        assertEquals("请选择要支付的方式！", ShadowToast.getTextOfLatestToast());
        assertNull(ChannelApp.event("onPay"));
    }

    @Test
    public void realNameAskedForPayOpensTheDialogAndContinuePayPaysOnce() throws Exception {
        server.pay.credit("player01", 60);
        // Real-name authentication is now required when paying.
        server.login.realNameRequired = true;
        ActivityController<ChargeActivity> panel = pay(6);
        choose(panel.get(), COINS);
        tapPay(panel.get());
        RealNameDialog dialog = ChannelApp.shown(RealNameDialog.class);
        // No onPay is sent while the dialog waits.
        assertNull(ChannelApp.event("onPay"));
        dialog.findViewById(ChannelApp.id("btn_confirm")).performClick();
        // The panel is paused and stopped while the real-name page is in front of it.
        panel.pause().stop();
        RealNameWebActivity web = ChannelApp.open(RealNameWebActivity.class);
        ShadowWebView page = Shadow.extract(view(web, "wv_content"));
        ((JsCommonInterface) page.getJavascriptInterface(RealNameWebActivity.JS_NAME)).continuePay();
        // continuePay closes the real-name page.
        assertTrue(web.isFinishing());
        // The payment goes ahead only once the panel is resumed.
        panel.restart().resume();
        assertEquals(0, ChannelApp.awaitEvent("onPay").getInt("result"));
        // A balance of 0 from 60 means the order was charged exactly once.
        assertEquals(0, server.pay.balance("player01"));
        assertEquals("1", TTWAppService.isContinuePay);
    }

    @Test
    public void aChosenVoucherLowersTheTotal() throws Exception {
        server.pay.credit("player01", 90);
        // A voucher worth 3 with a minimum of 10 applies to an order of 12.
        server.pay.giveVoucher("player01", "满10减3", 3, 10);
        ActivityController<ChargeActivity> panel = pay(12);
        chooseVoucher(panel);
        // the order is left unpaid: the next order's panel starts with no voucher chosen
        view(panel.get(), "payBackBtn").performClick();
        // The first order was left unpaid through back, so the new panel must show the voucher as
        // unchosen again, with a total of 12.
        panel = pay(12);
        assertEquals("1张可用", text(panel.get(), "gameVoucherTxt"));
        assertEquals("12", text(panel.get(), "sumMoneyTxt"));
        chooseVoucher(panel);
        assertEquals("-3 元", text(panel.get(), "gameVoucherTxt"));
        // 12 minus 3 gives a total of 9 yuan, which is 90 coins and exactly the credit.
        assertEquals("9", text(panel.get(), "sumMoneyTxt"));
        choose(panel.get(), COINS);
        tapPay(panel.get());
        // The back on the first order already recorded a cancel event, so this payment is the
        // second onPay.
        until(() -> GamePage.events("onPay").size() == 2);
        assertEquals(0, ChannelApp.event("onPay").getInt("result"));
        // 90 coins minus 90 leaves 0.
        assertEquals(0, server.pay.balance("player01"));
    }

    @Test
    public void backReportsTheCancelAsTheAdapterMapsIt() throws Exception {
        ChargeActivity panel = pay(6).get();
        view(panel, "payBackBtn").performClick();
        JSONObject onPay = ChannelApp.event("onPay");
        // Cancelling reports result 1 with a cancel message.
        assertEquals(1, onPay.getInt("result"));
        assertTrue(onPay.getString("message").contains("支付取消"));
        assertTrue(panel.isFinishing());

        // the system Back key takes the same way
        panel = pay(6).get();
        // Both the down and the up events are sent, as a real key press would send them.
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The second cancel adds a second onPay, so each press reports once.
        assertEquals(2, GamePage.events("onPay").size());
        assertTrue(ChannelApp.event("onPay").getString("message").contains("支付取消"));
        assertTrue(panel.isFinishing());
    }
}
