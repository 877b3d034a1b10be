/*
 * Checks the SDK's lifecycle as the game page sees it: channel init from the splash, device-id
 * gathering, init failure, logout, the exit dialog and the real-name report. Each test gets a
 * fresh ChannelServer and app from ChannelApp, calls the page's bridge methods, and reads the
 * events sent back to the page through ChannelApp.event, which returns null when none came.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.quicksdk.apiadapter.bazhang7723.AgeUtils;
import com.taltarex.h5.view.GamePage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GamePage.class)
public class TTWSDKManagerTest {

    @Test
    public void theSplashInitsTheChannelAndThePageGetsInitResult0() throws Exception {
        ChannelApp.startServer();
        ChannelApp app = ChannelApp.launch();
        // Both values are set by the channel init the splash ran before it started the game
        // activity.
        assertEquals("1001", TTWAppService.gameid);
        assertNotNull(TTWAppService.dm.imeil);
        assertEquals(0, app.page.GetInitResult());
        // ReInit has the page sent onInit again, so its result can be compared with what
        // GetInitResult returned.
        app.page.ReInit();
        JSONObject onInit = ChannelApp.event("onInit");
        assertEquals(0, onInit.getInt("result"));
    }

    @Test
    public void theLoginWindowGathersTheDeviceIdWhenTheSdkHasNot() throws Exception {
        ChannelApp.startServer();
        ChannelApp app = ChannelApp.launch();
        TTWAppService.dm = new DeviceMsg(); // as in a process the login window starts in before the SDK's init
        SDKLoginActivity login = app.login();
        assertEquals(Util.getDeviceId(login), UserManager.getInstance(login).getUserInfo().imeil);
    }

    @Test
    public void withTheServerDownThePageGetsInitResult1() throws Exception {
        // Stopping at once leaves TTWAppService.ip on a port nothing answers; launch() reuses this
        // server because no request has reached it, so the splash's init fails.
        ChannelApp.startServer().stop();
        ChannelApp app = ChannelApp.launch();
        GamePage page = GamePage.of(app.main);
        GamePage.idle(1000);
        assertSame(page, GamePage.of(app.main)); // the web view is built once, not again every 200 ms
        assertEquals(1, app.page.GetInitResult());
        app.page.ReInit();
        assertEquals(1, ChannelApp.event("onInit").getInt("result"));
    }

    @Test
    public void logoutTellsThePageAndClearsTheUser() throws Exception {
        ChannelApp app = ChannelApp.loggedIn("");
        app.page.Logout();
        assertEquals(0, ChannelApp.event("onLogout").getInt("result"));
        assertNull(UserManager.getInstance(app.main).getUserInfo());
    }

    @Test
    public void exitWhileLoggedInAsksFirst() throws Exception {
        ChannelApp app = ChannelApp.loggedIn("");
        app.page.Exit();
        // While logged in, Exit only opens the confirm dialog; onExit arrives once exitBtn is
        // tapped.
        assertNull(ChannelApp.event("onExit"));
        ShadowDialog.getLatestDialog().findViewById(ChannelApp.id("exitBtn")).performClick();
        assertEquals(0, ChannelApp.event("onExit").getInt("result"));
    }

    @Test
    public void theExitDialogsLogOutButtonLogsOut() throws Exception {
        ChannelApp app = ChannelApp.loggedIn("");
        app.page.Exit();
        ShadowDialog.getLatestDialog().findViewById(ChannelApp.id("userExitBtn")).performClick();
        assertEquals(0, ChannelApp.event("onLogout").getInt("result"));
        // The dialog's log-out button sends onLogout and clears the user, but sends no onExit.
        assertNull(ChannelApp.event("onExit"));
        assertNull(UserManager.getInstance(app.main).getUserInfo());
    }

    @Test
    public void exitWhenNotLoggedInExitsAtOnce() throws Exception {
        ChannelApp.startServer();
        // With no user logged in, Exit sends onExit at once, with no dialog.
        ChannelApp.launch().page.Exit();
        assertEquals(0, ChannelApp.event("onExit").getInt("result"));
    }

    @Test
    public void function105HandsTheRealNameAndAgeToThePlugins() throws Exception {
        JSONObject report = ChannelApp.loggedIn("1990-01-01").realNameReport();
        assertEquals("1001_1", report.getString("uid"));
        assertTrue(report.getBoolean("realName"));
        // The expected age is worked out with AgeUtils rather than fixed, so the check does not
        // age with the calendar.
        assertEquals(AgeUtils.getAgeFromBirthTimeWithSplit("1990-01-01"), report.getInt("age"));
    }
}
