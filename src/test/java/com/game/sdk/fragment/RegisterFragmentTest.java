/*
 * Robolectric tests of the registration screen, opened from the account screen's register entry
 * with no SIM and a fresh local server. Phone registration types a number, requests a code and
 * types the one that ChannelApp.smsCode gives. User-name registration keeps the name the screen
 * suggests. registerAndEnter then sets the password, ticks the agreement, taps the register
 * screen's own button, picks the first small account and waits for a successful onLogin. A
 * separate test removes the screen during its countdown and checks that the label stops changing.
 */
package com.game.sdk.fragment;

import static com.game.sdk.ChannelApp.click;
import static com.game.sdk.ChannelApp.type;
import static com.game.sdk.ChannelApp.view;
import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.ChannelApp;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.server.ChannelServer;
import com.taltarex.h5.view.GamePage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GamePage.class)
public class RegisterFragmentTest {
    /**
     * Kept so tests can look up the account that registration created.
     */
    private ChannelServer server;
    private SDKLoginActivity login;

    @Before
    public void openRegister() throws Exception {
        ChannelApp.noSimCard();
        server = ChannelApp.startServer();
        login = ChannelApp.launch().login();
        // Every test starts from the register screen, which sits on top of the account screen.
        click(login, "registerBtn"); // the account screen's "register" entry
    }

    /**
     * Call this only after the register fields are filled. It finds the button inside the fragment
     * tagged "register", so the account screen's button with the same id is never clicked.
     */
    private void registerAndEnter(String password) throws Exception {
        type(login, "phoneRegister_pwd_et", password);
        ((CheckBox) view(login, "cb_register_protocol")).setChecked(true);
        // the account screen, hidden behind, has a "registerBtn" too
        login.getSupportFragmentManager().findFragmentByTag("register").getView()
                .findViewById(ChannelApp.id("registerBtn")).performClick();
        // Registration alone does not report onLogin; a small account has to be entered first.
        ChannelApp.enterSmallAccount(login, 0);
        assertEquals(0, ChannelApp.awaitEvent("onLogin").getInt("result"));
    }

    @Test
    public void registerByPhoneLogsTheNewAccountIn() throws Exception {
        click(login, "tv_phoneRegister");
        type(login, "register_phonenumber_et", "13700000002");
        click(login, "getIdentificationTxt");
        // Registration asks smsCode for kind "0", where the phone login screen uses "3".
        type(login, "register_identification_et", ChannelApp.smsCode("0", "86", "13700000002"));
        registerAndEnter("newpass1");
        // The server has to hold an account under the registered number, stored as its mobile.
        assertEquals("13700000002", server.findAccount("13700000002").mobile);
    }

    @Test
    public void theCountdownStopsWhenTheScreenIsDestroyed() throws Exception {
        click(login, "tv_phoneRegister");
        type(login, "register_phonenumber_et", "13700000002");
        click(login, "getIdentificationTxt");
        TextView label = view(login, "getIdentificationTxt");
        // A label ending in 秒 means the countdown has started; the screen is removed only after
        // this point.
        ChannelApp.until(() -> label.getText().toString().endsWith("秒"));
        // as when the login window closes: the screen is destroyed
        login.getSupportFragmentManager().beginTransaction()
                .remove(login.getSupportFragmentManager().findFragmentByTag("register")).commitNow();
        // Runs the work still queued after the removal, so the snapshot below is the last text the
        // countdown wrote.
        GamePage.idle(0);
        String shown = label.getText().toString();
        // Waits 1.5 s of real time, then idles again; any countdown tick due in that time would
        // run and change the label.
        Thread.sleep(1500);
        GamePage.idle(0);
        assertEquals(shown, label.getText().toString());
    }

    @Test
    public void registerByUserNameTakesTheSuggestedName() throws Exception {
        click(login, "tv_usernameRegister");
        // In user-name mode the screen prefills a suggested name into the same field that phone
        // mode uses for the number.
        String suggested = ((EditText) view(login, "register_phonenumber_et")).getText().toString();
        registerAndEnter("newpass1");
        // The account is created under the suggested name, with the password typed in
        // registerAndEnter.
        assertEquals("newpass1", server.findAccount(suggested).password);
    }
}
