/*
 * Binds a phone to an account that had none, from the offer shown after it enters the game, using
 * the SMS code the server issued, and checks the server's account record afterwards.
 */
package com.game.sdk.fragment;

import static com.game.sdk.ChannelApp.click;
import static com.game.sdk.ChannelApp.type;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.game.sdk.ChannelApp;
import com.game.sdk.ui.SDKLoginActivity;
import com.taltarex.h5.view.GamePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GamePage.class)
public class BangdingPhoneFragmentTest {

    @Test
    public void anAccountWithoutAPhoneBindsOneAfterEnteringTheGame() throws Exception {
        SDKLoginActivity login = ChannelApp.loggedIn("").loginWindow;
        click(login, "liJiBangDingBtn");
        type(login, "bindPhonenumberET", "13500000004");
        click(login, "bindPhoneBdentificationTxt");
        // Type "1" is the code kind this bind request asks for; smsCode waits until the server has
        // sent one to this number.
        type(login, "bindIdentificationET", ChannelApp.smsCode("1", "86", "13500000004"));
        click(login, "bindPhoneBtn");
        ChannelApp.until(() -> "手机号绑定成功！".equals(((TextView) ChannelApp.view(login, "bindStateTxt")).getText().toString()));
        // player01 is the only account loggedIn creates, so it sits at index 0.
        assertEquals("13500000004", ChannelApp.server.accounts.get(0).mobile);
    }
}
