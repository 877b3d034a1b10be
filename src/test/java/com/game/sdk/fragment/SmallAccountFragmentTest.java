/*
 * Robolectric tests of the small-account list shown after an account login, and of the real-name
 * steps that can come between picking a small account and the game's onLogin. The setup creates
 * player01 on the local server, launches the app and logs in, which leaves the list on screen.
 * Tests use dialogs found through ShadowDialog and wait with until for asynchronous updates.
 * failsOnce swaps a server handler so that a single request fails. The real-name tests call
 * RealNameWebActivity's JavaScript interface directly to finish authentication.
 */
package com.game.sdk.fragment;

import static com.game.sdk.ChannelApp.click;
import static com.game.sdk.ChannelApp.id;
import static com.game.sdk.ChannelApp.until;
import static com.game.sdk.ChannelApp.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.ChannelApp;
import com.game.sdk.TTWAppService;
import com.game.sdk.domain.JsCommonInterface;
import com.game.sdk.floatwindow.RealNameWebActivity;
import com.game.sdk.ui.RealNameDialog;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.server.ChannelServer;
import com.quicksdk.apiadapter.bazhang7723.AgeUtils;
import com.taltarex.client.MainActivity;
import com.taltarex.h5.view.GamePage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GamePage.class)
public class SmallAccountFragmentTest {
    /**
     * Kept so a test can read the real-name report that the app gives the game.
     */
    private ChannelApp app;
    private SDKLoginActivity login;

    @Before
    public void loggedInToTheSmallAccountList() throws Exception {
        ChannelApp.noSimCard();
        ChannelApp.startServer().newAccount("player01", "abc12345");
        app = ChannelApp.launch();
        login = app.login();
        ChannelApp.accountLogin(login, "player01", "abc12345");
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * The add and rename dialogs share these ids, so this fills the name and confirms whichever
     * one opened last.
     */
    private static void nameInDialog(String nickname) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(id("et_small_account_add_name"))).setText(nickname);
        dialog.findViewById(id("tv_small_account_add_confirm")).performClick();
    }

    @Test
    public void smallAccountsAreListedAddedRenamedExplainedAndEntered() throws Exception {
        // The view is checked for null first because the list screen may not exist yet; "(1/10)"
        // is the one small account the login starts with, out of the 10 the title shows.
        until(() -> view(login, "tv_chose_account") != null && "选择小号(1/10)".equals(text(view(login, "tv_chose_account"))));
        click(login, "tv_new_small_account");
        nameInDialog("二号");
        // Adding a small account raises the count from 1 to 2.
        until(() -> "选择小号(2/10)".equals(text(view(login, "tv_chose_account"))));

        RecyclerView list = view(login, "id_stickynavlayout_innerscrollview");
        // Tapping the name in a row opens the rename dialog for that account instead of entering
        // it.
        ChannelApp.row(list, 1).findViewById(id("tv_small_account_name")).performClick();
        assertEquals("修改小号昵称", text(ShadowDialog.getLatestDialog().findViewById(id("tv_small_account_add_title"))));
        nameInDialog("改名号");
        // Waits for row 1 to show the new name, since the rename is applied asynchronously.
        until(() -> "改名号".equals(text(ChannelApp.row(list, 1).findViewById(id("tv_small_account_name")))));

        click(login, "iv_account_problem");
        Dialog hint = ShadowDialog.getLatestDialog();
        // The hint text arrives asynchronously, so the test waits for it before tapping the
        // acknowledge button.
        until(() -> text(hint.findViewById(id("tv_small_account_hint_content"))).startsWith("每个账号"));
        hint.findViewById(id("tv_small_account_hint_know")).performClick();

        // Index 1 is the second small account, so its uid ends in _2; index 0 gives _1 in the
        // other tests.
        ChannelApp.enterSmallAccount(login, 1);
        assertEquals("1001_2", ChannelApp.awaitEvent("onLogin").getJSONObject("userInfo").getString("uid"));
    }

    /** The server refuses the next request to this endpoint, then answers as before. */
    private static void failsOnce(String path) {
        // The original handler is saved so the replacement can put it back.
        ChannelServer.Endpoint endpoint = ChannelApp.server.handlers.get(path);
        ChannelApp.server.handlers.put(path, r -> {
            // The original is restored before throwing, so only the next request fails. For
            // example, the first /api/getTrumpetTl call gets error 1099 and the second gets the
            // normal answer.
            ChannelApp.server.handlers.put(path, endpoint);
            throw new ChannelServer.Fail(1099, "系统繁忙");
        });
    }

    @Test
    public void aSmallAccountAddedAfterTheListFailedToLoadIsListed() throws Exception {
        until(() -> view(login, "tv_chose_account") != null && "选择小号(1/10)".equals(text(view(login, "tv_chose_account"))));
        // The failure is armed after the first list has loaded, so only the list requested after
        // logging in again fails.
        failsOnce("/api/getTrumpetTl");
        click(login, "tv_account_logout"); // and in again: the new screen's list request fails
        ChannelApp.accountLogin(login, "player01", "abc12345");
        // The add button is awaited instead of the count title, because this list failed to load.
        until(() -> view(login, "tv_new_small_account") != null);
        click(login, "tv_new_small_account");
        nameInDialog("二号");
        // The count still reaches 2/10, so adding an account fills the list even though its first
        // load failed.
        until(() -> "选择小号(2/10)".equals(text(view(login, "tv_chose_account"))));
    }

    @Test
    public void aFailedRealNameCheckLetsTheSmallAccountBeEnteredAgain() throws Exception {
        failsOnce("/api/isGameRealName");
        // The first attempt hits the failing real-name check, and the server's message is shown as
        // a toast.
        ChannelApp.enterSmallAccount(login, 0);
        until(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        // A second attempt on the same account must succeed, so the failed check must not leave
        // the entry blocked.
        ChannelApp.enterSmallAccount(login, 0);
        assertEquals("1001_1", ChannelApp.awaitEvent("onLogin").getJSONObject("userInfo").getString("uid"));
    }

    @Test
    public void realNameIsAskedForAndThePagesCloseAuthFinishesTheLogin() throws Exception {
        // The login now requires real-name authentication before onLogin.
        ChannelApp.server.login.realNameRequired = true;
        ChannelApp.enterSmallAccount(login, 0);
        Dialog dialog = ChannelApp.shown(RealNameDialog.class);
        assertEquals("根据国家规定，游戏用户需完成实名认证", text(dialog.findViewById(id("tv_real_name_text"))));
        // While the dialog waits, no onLogin event has been recorded.
        assertNull(ChannelApp.event("onLogin"));
        dialog.findViewById(id("btn_confirm")).performClick();
        // Confirming closes the login activity before the real-name page opens.
        assertTrue(login.isFinishing());

        RealNameWebActivity page = ChannelApp.open(RealNameWebActivity.class);
        WebView web = view(page, "wv_content");
        // The page URL carries the current login token as sdk_token.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("&sdk_token=" + TTWAppService.loginToken));
        // the page has the player authenticated on the server, then tells the SDK
        ChannelApp.server.accounts.get(0).birthday = "1990-01-01";
        ((JsCommonInterface) shadowOf(web).getJavascriptInterface(RealNameWebActivity.JS_NAME)).closeAuth("{}");

        assertEquals("1001_1", ChannelApp.awaitEvent("onLogin").getJSONObject("userInfo").getString("uid"));
        assertTrue(page.isFinishing());
        // the SDK is not inited again: no second init request, no second game activity
        assertEquals(1, Collections.frequency(ChannelApp.server.requests, "/api/getSdkInit"));
        // Drains every recorded started intent and checks that none targets the game's
        // MainActivity.
        for (Intent next; (next = shadowOf(page).getNextStartedActivity()) != null; ) {
            assertNotEquals(new ComponentName(page, MainActivity.class), next.getComponent());
        }
    }

    @Test
    public void afterRealNameTheGameGetsTheBirthdayThoughTheSmallAccountIsAnsweredFirst() throws Exception {
        ChannelServer server = ChannelApp.server;
        server.login.realNameRequired = true;
        // The original birthday handler is saved so the delayed one can delegate to it.
        ChannelServer.Endpoint birthday = server.handlers.get("/api/isUserRealName");
        server.handlers.put("/api/isUserRealName", r -> { // the birthday comes a second late
            try {
                // wait needs the server's monitor, so this handler runs while it is held; waiting
                // releases it so other endpoints keep answering.
                server.wait(1000); // frees the server's lock: other requests are answered meanwhile
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return birthday.handle(r);
        });
        ChannelApp.enterSmallAccount(login, 0);
        ChannelApp.shown(RealNameDialog.class).findViewById(id("btn_confirm")).performClick();
        WebView web = view(ChannelApp.open(RealNameWebActivity.class), "wv_content");
        server.accounts.get(0).birthday = "1990-01-01";
        ((JsCommonInterface) shadowOf(web).getJavascriptInterface(RealNameWebActivity.JS_NAME)).closeAuth("{}");

        ChannelApp.awaitEvent("onLogin");
        // The report is read after onLogin and must still carry real-name status and an age taken
        // from the delayed birthday.
        JSONObject report = app.realNameReport();
        assertTrue(report.getBoolean("realName"));
        // The expected age comes from the same AgeUtils call on the same birthday, so the test
        // does not depend on today's date.
        assertEquals(AgeUtils.getAgeFromBirthTimeWithSplit("1990-01-01"), report.getInt("age"));
    }
}
