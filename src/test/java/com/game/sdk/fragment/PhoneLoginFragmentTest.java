/*
 * Robolectric tests of the phone-number login screen, opened from the login activity's phone icon.
 * Each test starts with no SIM, starts the local ChannelServer and launches the app.
 * logInWithACode types the number, taps get-code, types the code that ChannelApp.smsCode returns
 * and taps login. One test picks a calling code in the country picker and checks that it is saved
 * for auto-login. The other repeats the phone login after log-outs, so the screen has to ask for a
 * new code each time.
 */
package com.game.sdk.fragment;

import static com.game.sdk.ChannelApp.click;
import static com.game.sdk.ChannelApp.type;
import static com.game.sdk.ChannelApp.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.game.sdk.ChannelApp;
import com.game.sdk.ui.CountrySelecterActivity;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.Constants;
import com.game.server.ChannelServer;
import com.taltarex.h5.view.GamePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GamePage.class)
public class PhoneLoginFragmentTest {

    /** The phone screen's login with the SMS code the server sends to the number. */
    private static void logInWithACode(SDKLoginActivity login, String mobile, String countryCode) {
        // The number must be typed before get-code is tapped; the code typed after it is what
        // smsCode returns for kind "3", this country code and this number.
        type(login, "et_phone_login_phonenumber", mobile);
        click(login, "tv_phone_login_get_code");
        type(login, "et_phone_login_code", ChannelApp.smsCode("3", countryCode, mobile));
        click(login, "btn_phone_login");
    }

    @Test
    public void phoneAndSmsCodeWithAPickedCountryLogIn() throws Exception {
        // Without a SIM the app is not in the ready-SIM state that the one-click tests set up.
        ChannelApp.noSimCard();
        ChannelServer server = ChannelApp.startServer();
        SDKLoginActivity login = ChannelApp.launch().login();
        click(login, "iv_bzsdk_phone_login");
        // The area-code row starts the country picker; the intent is only recorded, so the picker
        // is built from it on the next lines.
        click(login, "rel_phone_login_arer_code_layout");
        Intent pick = shadowOf(login).getNextStartedActivity();
        CountrySelecterActivity picker = Robolectric.buildActivity(CountrySelecterActivity.class, pick).setup().get();
        ChannelApp.row(view(picker, "countryRecycleView"), 1).performClick(); // 中国香港 +852
        // The picker's result code and result intent are passed back to the login activity through
        // receiveResult, as the system would do when the picker finishes.
        shadowOf(login).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The label shows the picked code after "+ ", with a space between them.
        assertEquals("+ 852", ((TextView) view(login, "tv_phone_login_arer_code")).getText().toString());

        // The country code passed here must match the one picked, because smsCode looks up the
        // code by both country code and number.
        logInWithACode(login, "61234567", "852");
        ChannelApp.enterSmallAccount(login, 0);

        assertEquals(0, ChannelApp.awaitEvent("onLogin").getInt("result"));
        assertTrue(server.findAccount("61234567") != null);
        // Auto-login preferences store the country code as an int and the number as a string.
        SharedPreferences auto = login.getSharedPreferences(Constants.AUTO_LOGIN_INFO, 0);
        assertEquals(852, auto.getInt("country_code", 0));
        assertEquals("61234567", auto.getString("mobile", ""));
    }

    @Test
    public void aPhoneLoginAfterALogOutGetsItsCodeAgain() throws Exception {
        ChannelApp.noSimCard();
        // The account exists on the server before launch, so the first login can use a user name
        // and password.
        ChannelApp.startServer().newAccount("player01", "abc12345");
        SDKLoginActivity login = ChannelApp.launch().login();
        ChannelApp.accountLogin(login, "player01", "abc12345");
        // after a log-out each screen left is removed; shown again, it is the same screen added anew
        for (int round = 0; round < 2; round++) {
            // until polls because the logged-in screen that holds the log-out link appears
            // asynchronously.
            ChannelApp.until(() -> view(login, "tv_account_logout") != null);
            click(login, "tv_account_logout");
            click(login, "iv_bzsdk_phone_login");
            // Each round uses the same number and country code; the second round passes only if
            // the re-added screen requests and accepts a new code.
            logInWithACode(login, "13900000009", "86");
        }
        ChannelApp.enterSmallAccount(login, 0);
        assertEquals(0, ChannelApp.awaitEvent("onLogin").getInt("result"));
    }
}
