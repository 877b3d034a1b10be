/*
 * Tests the login window's account form against a fresh ChannelServer holding player01. It covers
 * a successful login and what the page and app show after it, input checks that send nothing, and
 * a refused login. It also covers login through an installed box client's authorisation broadcast,
 * the hidden dialog that moves the app to another server, the saved-accounts file behind the form
 * and its drop-down, and string-resource toasts. Each test starts with the window already open on
 * the account form.
 */
package com.game.sdk.fragment;

import static com.game.sdk.ChannelApp.until;
import static com.game.sdk.ChannelApp.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.ListView;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.ChannelApp;
import com.game.sdk.TTWAppService;
import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.ui.ChangeHostIPDialog;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.server.ChannelServer;
import com.taltarex.h5.view.GamePage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GamePage.class)
public class LoginFragmentTest {
    private ChannelServer server;
    private ChannelApp app;
    private SDKLoginActivity login;

    @Before
    public void noSimCardSoTheAccountLoginOpens() throws Exception {
        ChannelApp.noSimCard();
        server = ChannelApp.startServer();
        server.newAccount("player01", "abc12345");
        app = ChannelApp.launch();
        login = app.login();
    }

    private void submit(String name, String password) {
        ChannelApp.accountLogin(login, name, password);
    }

    @Test
    public void accountLoginEntersASmallAccountAndThePageGetsTheLogin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Registers TTWAppService's binder with the application, so a bindService call to that
        // service connects to a set-up instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, TTWAppService.class),
                Robolectric.setupService(TTWAppService.class).onBind(null));
        submit("player01", "abc12345");
        ChannelApp.enterSmallAccount(login, 0);

        JSONObject onLogin = ChannelApp.awaitEvent("onLogin");
        assertEquals(0, onLogin.getInt("result"));
        JSONObject user = onLogin.getJSONObject("userInfo");
        assertEquals("1001_1", user.getString("uid"));
        assertEquals("1001_1", user.getString("userName"));
        // TTWAppService keeps the server's token, while the token the page gets is the user's
        // sign, checked to be non-empty.
        assertEquals(server.accounts.get(0).token, TTWAppService.loginToken);
        assertEquals(UserManager.getInstance(login).getUserInfo().sign, user.getString("token"));
        assertFalse(user.getString("token").isEmpty());
        // After login the float button shows on the game activity, and a tap on it starts
        // FloatWebActivity with the user-centre title.
        assertEquals(View.VISIBLE, view(app.main, "lin_float_view").getVisibility());
        view(app.main, "iv_float").performClick(); // the float button opens the user centre
        assertEquals("用户中心", ChannelApp.started(FloatWebActivity.class).getStringExtra("title"));
        // no phone on the account: the bind offer comes next
        assertTrue(view(login, "liJiBangDingBtn").isShown());
    }

    @Test
    public void emptyOrChineseInputShowsTheMessageAndSendsNothing() {
        // Each bad submit is checked by its toast in turn: empty name, empty password, a name with
        // Chinese characters, a password with Chinese characters.
        submit("", "abc12345");
        assertEquals("请输入用户名或手机号", ShadowToast.getTextOfLatestToast());
        submit("player01", "");
        assertEquals("请输入游戏密码", ShadowToast.getTextOfLatestToast());
        submit("玩家01", "abc12345");
        assertEquals("账号只能由8至12位英文或数字组成", ShadowToast.getTextOfLatestToast());
        submit("player01", "密码12345");
        assertEquals("密码只能由6至16位英文或数字组成", ShadowToast.getTextOfLatestToast());
        // A rejected submit keeps the name but leaves the password field empty, and none of the
        // four submits reached the login endpoint.
        assertEquals("player01", ((EditText) view(login, "usernamEt")).getText().toString());
        assertEquals("", ((EditText) view(login, "passwordEt")).getText().toString());
        assertFalse(server.requests.contains("/api/postGameUserLogin"));
    }

    @Test
    public void aRefusedLoginReachesThePageWithTheServersMessage() throws Exception {
        // The page's message carries the server's code and text, while the toast shows only the
        // text.
        submit("player01", "wrong999");
        JSONObject onLogin = ChannelApp.awaitEvent("onLogin");
        assertEquals(1, onLogin.getInt("result"));
        assertEquals("code=1003; msg=用户名或密码错误", onLogin.getString("message"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBoxClientsAuthorisationLogsIn() throws Exception {
        // as on Android 14 and later, a receiver registered without an export flag is refused
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        // until() waits for the client-login row to show once the box package at version code 450
        // is installed.
        PackageInfo box = new PackageInfo();
        box.packageName = "com.upgadata.up7723";
        box.versionCode = 450;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(box);
        until(() -> view(login, "rel_bzsdk_client_login").getVisibility() == View.VISIBLE);
        ChannelApp.click(login, "iv_bzsdk_client_login");
        // The tap opens the box's authorisation with this game's id rather than logging in; the
        // reply comes back as a broadcast.
        Intent toBox = shadowOf(login).getNextStartedActivity();
        assertEquals("native://bzsdk/authLogin", toBox.getDataString());
        assertEquals("1001", toBox.getStringExtra("game_id"));

        // With export-flag checks on, this broadcast reaches the app only if its receiver was
        // registered with an export flag.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.bzsdk.authLogin").putExtra("openid", "box-openid-7"));
        ChannelApp.enterSmallAccount(login, 0);
        assertEquals(0, ChannelApp.awaitEvent("onLogin").getInt("result"));
        // This kind of login is saved with country code 10001 rather than a phone prefix such as
        // 86.
        assertEquals(10001, login.getSharedPreferences(Constants.AUTO_LOGIN_INFO, 0).getInt("country_code", 0));
        // Cleared so the stricter receiver check does not carry over into later tests in the same
        // JVM.
        System.clearProperty("robolectric.validateReceiverExportFlags");
    }

    @Test
    public void theHiddenDialogChangesTheServerHost() throws Exception {
        // A second server on its own port, holding only player02, so a login that reaches it shows
        // the host changed.
        ChannelServer other = new ChannelServer();
        String host = other.start(0);
        other.newAccount("player02", "abc12345");
        ChannelApp.click(login, "tv_bzsdk_to_change_ip");
        ChannelApp.click(login, "tv_bzsdk_to_change_ip");
        // Two taps do not open the host dialog; the third does.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ChangeHostIPDialog);
        ChannelApp.click(login, "tv_bzsdk_to_change_ip");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ChannelApp.id("et_change_hostip_name"))).setText(host);
        dialog.findViewById(ChannelApp.id("tv_change_hostip_confirm")).performClick();
        assertEquals(host, TTWAppService.ip);

        submit("player02", "abc12345");
        until(() -> other.requests.contains("/api/postGameUserLogin"));
        // The first server has no player02 and must not have got the login.
        assertFalse(server.requests.contains("/api/postGameUserLogin"));
        other.stop();
    }

    /** The saved-accounts file holds these accounts; storage access is granted, so the form reads it. */
    private void savedAccounts(String json) throws Exception {
        // upsdk.db on external storage holds a JSON array of accounts: a is the name and b the
        // password that fill the form, c the game label and p the phone.
        Files.write(new File(Environment.getExternalStorageDirectory(), "upsdk.db").toPath(),
                json.getBytes(StandardCharsets.UTF_8));
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // grantPermissions only sets the state, so the result is delivered by hand: request code 1
        // with both results 0, which is PERMISSION_GRANTED.
        login.onRequestPermissionsResult(1, storage, new int[] {0, 0});
    }

    /** The drop-down of saved accounts, opened, its rows built. */
    private ListView dropDown() {
        ChannelApp.click(login, "dropownBtn");
        // The drop-down is the application's latest popup window; its rows exist only after
        // populateItems, so getChildAt can reach them.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(ChannelApp.id("lv_pw"));
        shadowOf(list).populateItems();
        return list;
    }

    private String typed(String idName) {
        return ((EditText) view(login, idName)).getText().toString();
    }

    @Test
    public void savedAccountsFillTheFormAndTheDropDown() throws Exception {
        // The entry whose c is this app's name fills the form, here player01; the other game's
        // entry is still row 0 of the drop-down.
        String label = Util.getCurrentApplicationName(login);
        savedAccounts("[{\"a\":\"other9\",\"b\":\"pw999999\",\"c\":\"another game\",\"p\":\"138****0000\"},"
                + "{\"a\":\"player01\",\"b\":\"abc12345\",\"c\":\"" + label + "\",\"p\":\"\"}]");
        until(() -> "player01".equals(typed("usernamEt")));

        // Picking row 0 replaces both fields with other9's name and password.
        shadowOf(dropDown()).performItemClick(0);
        assertEquals("other9", typed("usernamEt"));
        assertEquals("pw999999", typed("passwordEt"));
    }

    @Test
    public void aSavedAccountWithoutAPhoneIsShownByItsName() throws Exception {
        // This entry has no p key, so its row shows the account name.
        savedAccounts("[{\"a\":\"player01\",\"b\":\"abc12345\",\"c\":\"another game\"}]");
        until(() -> "player01".equals(typed("usernamEt")));
        ListView list = dropDown();
        TextView name = list.getChildAt(0).findViewById(ChannelApp.id("tv_username"));
        assertEquals("player01", name.getText().toString());
        // Clearing the field first shows that the pick itself refills it.
        ChannelApp.type(login, "usernamEt", "");
        shadowOf(list).performItemClick(0);
        assertEquals("player01", typed("usernamEt"));
    }

    @Test
    public void deletingASavedAccountKeepsTheOthersAsTheyWere() throws Exception {
        String label = Util.getCurrentApplicationName(login);
        savedAccounts("[{\"a\":\"other9\",\"b\":\"pw999999\",\"c\":\"another game\",\"p\":\"\"},"
                + "{\"a\":\"player01\",\"b\":\"abc12345\",\"c\":\"" + label + "\",\"p\":\"\"}]");
        // Row 1 is player01; its delete button rewrites the file, which until() polls.
        dropDown().getChildAt(1).findViewById(ChannelApp.id("iv_delete")).performClick();
        until(() -> !Util.loadDataFromFile(login, "upsdk.db").contains("player01"));
        JSONArray left = new JSONArray(Util.loadDataFromFile(login, "upsdk.db"));
        assertEquals(1, left.length());
        assertEquals("other9", left.getJSONObject(0).getString("a"));
        assertEquals("another game", left.getJSONObject(0).getString("c"));
    }

    @Test
    public void toastsGivenAStringResourceShowItsText() {
        BaseFragment screen = (BaseFragment) login.getSupportFragmentManager().findFragmentByTag("login");
        // getStringId looks up a string by resource name, and both toast helpers show the resolved
        // text rather than the id.
        screen.makeToastLong(screen.getStringId("bzsdk_get_identification"));
        assertEquals("获取验证码", ShadowToast.getTextOfLatestToast());
        screen.makeToastShort(screen.getStringId("crop__done"));
        assertEquals("完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTitleShowsTheSdkVersion() {
        ChannelApp.click(login, "titleTxt");
        // Tapping the title shows the SDK version in a toast.
        assertEquals("SDK版本为V5.0.2", ShadowToast.getTextOfLatestToast());
    }
}
