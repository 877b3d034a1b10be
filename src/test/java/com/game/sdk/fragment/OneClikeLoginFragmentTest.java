/*
 * Robolectric tests for the one-click login screen, run through the ChannelApp helpers against a
 * local ChannelServer. The setup fakes a ready SIM with a line number, grants the phone-state
 * permissions, starts the server, launches the app into the login activity and ticks the agreement
 * checkbox. Each test therefore starts on the one-click screen with the agreement accepted. Tests
 * tap views by resource name, then read the outcome from the server's records, shared preferences,
 * toasts and started intents.
 */
package com.game.sdk.fragment;

import static com.game.sdk.ChannelApp.click;
import static com.game.sdk.ChannelApp.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.game.sdk.ChannelApp;
import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.Constants;
import com.game.server.ChannelServer;
import com.taltarex.h5.view.GamePage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * GamePage is registered as a Robolectric shadow for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GamePage.class)
public class OneClikeLoginFragmentTest {
    private ChannelServer server;
    private SDKLoginActivity login;

    @Before
    public void aChinaMobileSimOnAFirstStart() throws Exception {
        // These are set before the server starts and the app launches; the masked number and
        // carrier label asserted in the first test come from them.
        ChannelApp.telephony().setSimState(TelephonyManager.SIM_STATE_READY);
        ChannelApp.telephony().setSimOperator("46000");
        ChannelApp.telephony().setLine1Number("13912345678");
        // Granted on the application up front, so the app's reads of phone state and number are
        // not refused by a permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        // The server is kept so tests can check the accounts it created and the request paths it
        // received.
        server = ChannelApp.startServer();
        // launch() starts the app and login() returns its login activity; the checkbox ticked next
        // is assumed accepted by every test here.
        login = ChannelApp.launch().login();
        ((CheckBox) view(login, "cb_one_clike_protocol")).setChecked(true);
    }

    @Test
    public void oneClickOverTheCellularNetworkLogsIn() throws Exception {
        // The number keeps its first three and last four digits and masks the middle: 13912345678
        // is shown as 139****5678.
        assertEquals("139****5678", ((TextView) view(login, "tv_one_clike_phone")).getText().toString());
        assertEquals("中国移动提供认证服务", ((TextView) view(login, "tv_one_clike_phone_carrier")).getText().toString());
        click(login, "btn_one_clike_login");
        // Tapping login registers network callbacks with the ConnectivityManager; calling
        // onAvailable on each one simulates the requested network arriving, which lets the
        // one-click flow go on.
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(7)); // the cellular network comes up
        }
        // Picks the first small account, which completes the login so the game receives onLogin.
        ChannelApp.enterSmallAccount(login, 0);

        assertEquals(0, ChannelApp.awaitEvent("onLogin").getInt("result"));
        // The server's first account is stored with the SIM's full line number, not the masked
        // text shown on screen.
        assertEquals("13912345678", server.accounts.get(0).mobile);
        // After a one-click login, the auto-login preferences must hold 10000 as the country code.
        assertEquals(10000, login.getSharedPreferences(Constants.AUTO_LOGIN_INFO, 0).getInt("country_code", 0));
    }

    @Test
    public void withoutTheSimOneClickShowsTheFailureToast() {
        // The SIM is removed only after the screen is showing, so the failure comes from the check
        // made when login is tapped.
        ChannelApp.telephony().setSimState(TelephonyManager.SIM_STATE_ABSENT);
        click(login, "btn_one_clike_login");
        assertEquals("一键登录失败，请使用其他方式登录", ShadowToast.getTextOfLatestToast());
        // When the SIM check fails, no member request reaches the server.
        assertFalse(server.requests.contains("/api/postMemberOp"));
    }

    @Test
    public void theAgreementLinksOpenTheirPages() {
        TextView protocol = view(login, "tv_one_clike_protocol");
        // Spans are returned in text order, so index 1 is the second link in the agreement text.
        ClickableSpan[] links = ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class);
        links[1].onClick(protocol); // 《用户协议》
        // The started intent is only recorded, so the web activity is built from it by hand and
        // set up to load its page.
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals("用户协议", page.getStringExtra("title"));
        FloatWebActivity web = Robolectric.buildActivity(FloatWebActivity.class, page).setup().get();
        ShadowWebView shadow = shadowOf((android.webkit.WebView) view(web, "wv_content"));
        // The shadow web view reports the last URL the activity loaded, which must be the
        // user-agreement page.
        assertEquals("http://h5.bzsdk.example/agreement/user.html", shadow.getLastLoadedUrl());
    }
}
