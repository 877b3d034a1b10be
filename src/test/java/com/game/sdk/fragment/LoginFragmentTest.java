package com.game.sdk.fragment;

import static com.game.sdk.ChannelApp.settle;
import static com.game.sdk.ChannelApp.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.game.sdk.ChannelApp;
import com.game.sdk.TTWAppService;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.server.ChannelServer;
import com.taltarex.h5.view.GamePage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GamePage.class)
public class LoginFragmentTest {
    private ChannelServer server;
    private ChannelApp app;
    private SDKLoginActivity login;

    @Before
    public void noSimCardSoTheAccountLoginOpens() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_ABSENT);
        server = ChannelApp.startServer();
        server.newAccount("player01", "abc12345");
        app = ChannelApp.launch();
        login = app.login();
    }

    private void submit(String name, String password) {
        ((EditText) view(login, "usernamEt")).setText(name);
        ((EditText) view(login, "passwordEt")).setText(password);
        view(login, "loginBtn").performClick();
        settle();
    }

    @Test
    public void accountLoginEntersASmallAccountAndThePageGetsTheLogin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, TTWAppService.class),
                Robolectric.setupService(TTWAppService.class).onBind(null));
        submit("player01", "abc12345");
        ChannelApp.enterSmallAccount(login, 0);

        JSONObject onLogin = ChannelApp.event("onLogin");
        assertEquals(0, onLogin.getInt("result"));
        JSONObject user = onLogin.getJSONObject("userInfo");
        assertEquals("1001_1", user.getString("uid"));
        assertEquals("1001_1", user.getString("userName"));
        assertEquals(server.accounts.get(0).token, TTWAppService.loginToken);
        assertFalse(user.getString("token").isEmpty());
        assertEquals(View.VISIBLE, view(app.main, "lin_float_view").getVisibility());
        // no phone on the account: the bind offer comes next
        assertTrue(view(login, "liJiBangDingBtn").isShown());
    }

    @Test
    public void emptyOrChineseInputShowsTheMessageAndSendsNothing() {
        submit("", "abc12345");
        assertEquals("请输入用户名或手机号", ShadowToast.getTextOfLatestToast());
        submit("player01", "");
        assertEquals("请输入游戏密码", ShadowToast.getTextOfLatestToast());
        submit("玩家01", "abc12345");
        assertEquals("账号只能由8至12位英文或数字组成", ShadowToast.getTextOfLatestToast());
        submit("player01", "密码12345");
        assertEquals("密码只能由6至16位英文或数字组成", ShadowToast.getTextOfLatestToast());
        assertEquals("player01", ((EditText) view(login, "usernamEt")).getText().toString());
        assertEquals("", ((EditText) view(login, "passwordEt")).getText().toString());
        assertFalse(server.requests.contains("/api/postGameUserLogin"));
    }

    @Test
    public void aRefusedLoginReachesThePageWithTheServersMessage() throws Exception {
        submit("player01", "wrong999");
        JSONObject onLogin = ChannelApp.event("onLogin");
        assertEquals(1, onLogin.getInt("result"));
        assertEquals("code=1003; msg=用户名或密码错误", onLogin.getString("message"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }
}
