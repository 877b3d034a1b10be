/*
 * Checks that a token saved by an earlier phone login lets a later start log in without the
 * account form. The server holds the account signed in, the preferences hold its mobile, token and
 * country code, and the login window opens on the switch-account screen, where entering the first
 * small account reaches the page as onLogin with result 0.
 */
package com.game.sdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.sdk.ChannelApp;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.Constants;
import com.game.server.ChannelServer;
import com.taltarex.h5.view.GamePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GamePage.class)
public class AutoLoginFragmentTest {

    @Test
    public void aLaterStartLogsInAgainWithTheSavedToken() throws Exception {
        ChannelApp.noSimCard();
        ChannelServer server = ChannelApp.startServer();
        ChannelServer.Account account = server.newAccount("13800000001", "");
        account.mobile = "13800000001";
        // signIn gives the account the token that the saved preferences copy, so it has to come
        // first.
        server.signIn(account);
        // what the earlier session's phone login left behind
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.AUTO_LOGIN_INFO, 0).edit()
                .putString("mobile", account.mobile).putString("token", account.token).putInt("country_code", 86).commit();
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.CONFIG, 0).edit()
                .putBoolean(Constants.NEWVERSION_ISFIRST_INSTALL, false).commit();

        SDKLoginActivity login = ChannelApp.launch().login();
        assertTrue(ChannelApp.view(login, "switch_account").isShown());
        ChannelApp.enterSmallAccount(login, 0);
        assertEquals(0, ChannelApp.awaitEvent("onLogin").getInt("result"));
    }
}
