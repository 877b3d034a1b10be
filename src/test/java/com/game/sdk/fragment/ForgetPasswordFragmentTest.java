/*
 * Resets a password by SMS and logs in with the new one: an account whose name and phone are the
 * same number, the type "2" code the server sends, the success toast, and then an account login
 * through the form the window returns to.
 */
package com.game.sdk.fragment;

import static com.game.sdk.ChannelApp.click;
import static com.game.sdk.ChannelApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.sdk.ChannelApp;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.server.ChannelServer;
import com.taltarex.h5.view.GamePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GamePage.class)
public class ForgetPasswordFragmentTest {

    @Test
    public void aNewPasswordSetWithAnSmsCodeLogsIn() throws Exception {
        ChannelApp.noSimCard();
        ChannelServer server = ChannelApp.startServer();
        // Name and mobile match, so the reset by phone and the later login by name reach the same
        // account.
        server.newAccount("13600000003", "oldpass1").mobile = "13600000003";
        SDKLoginActivity login = ChannelApp.launch().login();
        click(login, "forgetBtn");
        type(login, "et_forget_password_phone", "13600000003");
        click(login, "tv_forget_password_get_code");
        type(login, "et_forget_password_code", ChannelApp.smsCode("2", "86", "13600000003"));
        type(login, "et_forget_password_pwd", "newpass2");
        click(login, "btn_forget_password_submit");
        ChannelApp.until(() -> "密码修改成功，请重新登录".equals(ShadowToast.getTextOfLatestToast()));

        // After the success toast the window is back on the account form, which is the form
        // accountLogin fills.
        assertTrue(ChannelApp.view(login, "loginBtn").isShown());
        ChannelApp.accountLogin(login, "13600000003", "newpass2");
        ChannelApp.enterSmallAccount(login, 0);
        assertEquals(0, ChannelApp.awaitEvent("onLogin").getInt("result"));
    }
}
