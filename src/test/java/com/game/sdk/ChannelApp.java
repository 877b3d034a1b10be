package com.game.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.UserManager;
import com.game.server.ChannelServer;
import com.quicksdk.apiadapter.bazhang7723.ActivityAdapter;
import com.taltarex.client.MainActivity;
import com.taltarex.client.SplashActivity;
import com.taltarex.h5.plugin.QuickSDKJSInterface;
import com.taltarex.h5.view.GamePage;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app against the channel server stand-in on loopback: the test plays the game page
 * (GamePage) and waits, with a bound, for what each step shows (until()).
 */
public class ChannelApp {
    /**
     * Static so that a server set up by startServer() stays in place for the later launch() in the
     * same test.
     */
    public static ChannelServer server;
    /** True from startServer() until the next launch. */
    private static boolean serverSetUp;
    public ActivityController<MainActivity> controller;
    public MainActivity main;
    public QuickSDKJSInterface page;
    public SDKLoginActivity loginWindow;

    /** A fresh server and SDK state; the app reaches the server through the host setting. */
    public static ChannelServer startServer() throws Exception {
        // The earlier server is stopped before it is replaced, so no two of them are left running.
        if (server != null) {
            server.stop();
        }
        server = new ChannelServer();
        // The returned host is where the app sends its requests.
        TTWAppService.ip = server.start(0);
        // These statics would otherwise carry an earlier launch's SDK and user into this test.
        TTWSDKManager.instance = null;
        TTWSDKManager.ttwAppService = null;
        UserManager.getInstance(null).setUserInfo(null);
        SDKLoginActivity.fragmentTag = 0;
        // Lets launch() keep this server and any accounts added to it before launch.
        serverSetUp = true;
        return server;
    }

    /** Runs the main looper while real time passes until the app shows what is asked; 10 s at most. */
    public static void until(BooleanSupplier shown) {
        // The limit is wall-clock time. Looper time is advanced separately below.
        long end = System.currentTimeMillis() + 10000;
        while (!shown.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not shown within 10 s");
            }
            try {
                // Real time must pass for work off the main thread, such as server replies, to
                // arrive.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Advances the paused main looper 10 ms and runs what has come due, so delayed posts
            // fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Starts the app from its launcher activity, on the server that startServer() has set up
     * since the last launch if no app has used it yet, or else on a fresh one: the server answers
     * the splash's channel init, the splash starts the game activity, and the page loads and
     * answers the bridges' injection check.
     */
    public static ChannelApp launch() throws Exception {
        // Reuse the server only if it was set up since the last launch and has answered nothing
        // yet. Otherwise a used or absent server is replaced.
        if (!serverSetUp || !server.requests.isEmpty()) {
            startServer();
        }
        // A later launch without its own startServer() gets a fresh server.
        serverSetUp = false;
        SplashActivity splash = startSplash();
        ChannelApp app = new ChannelApp();
        // Built from the intent the splash started, so the game activity gets the splash's extras.
        app.controller = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        app.main = app.controller.get();
        GamePage.idle(200);
        GamePage.of(app.main).performSuccessfulPageLoadClientCallbacks();
        GamePage.answerInjectionChecks();
        GamePage.idle(500);
        // The bridge is read by the name it was registered under, so the test calls what the page
        // would call.
        app.page = (QuickSDKJSInterface) GamePage.of(app.main).getJavascriptInterface("SF_QuickSDK");
        return app;
    }

    /**
     * A new run of the app from its launcher activity, the splash, once the server has answered
     * its channel init and it has started the game activity.
     */
    public static SplashActivity startSplash() {
        GamePage.newProcess();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starts the game activity only once the server answers its init, which arrives
        // off the main thread.
        until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    /** The page's Login(): the login window the SDK opens, created. */
    public SDKLoginActivity login() {
        page.Login();
        // Login() returns nothing, so the window is taken from the queue of started activities.
        loginWindow = open(SDKLoginActivity.class);
        return loginWindow;
    }

    /**
     * The intent of the next activity of this type that the app starts, once it has started it;
     * other activities started before it (such as the permission dialog) are passed over.
     */
    public static Intent started(Class<? extends Activity> type) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        until(() -> {
            Intent next;
            // Intents with no component or another class are consumed here, so later calls never
            // see them.
            while ((next = app.peekNextStartedActivity()) != null && (next.getComponent() == null
                    || !type.getName().equals(next.getComponent().getClassName()))) {
                app.getNextStartedActivity();
            }
            return next != null;
        });
        // The peek above proved a match is at the head. This takes it off the queue.
        return app.getNextStartedActivity();
    }

    /** The next activity of this type that the app starts, built and resumed. */
    public static <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type, started(type)).setup().get();
        // Runs what the activity posted while being created and resumed.
        GamePage.idle(0);
        return activity;
    }

    /** Taps "enter game" on a small account, once the list shows it. */
    public static void enterSmallAccount(Activity login, int position) {
        until(() -> {
            // The list is filled from the server's reply, so the row must exist before it is
            // tapped.
            RecyclerView list = view(login, "id_stickynavlayout_innerscrollview");
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > position;
        });
        row(view(login, "id_stickynavlayout_innerscrollview"), position)
                .findViewById(id("rel_item_small_account")).performClick();
    }

    /** A row of a list, laid out. */
    public static View row(RecyclerView list, int position) {
        // Views are not laid out on their own here, and RecyclerView binds rows only on layout. A
        // row outside the 800×1600 area has no view holder, and this line throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The shown dialog of this type, once the app shows one. */
    public static <T extends Dialog> T shown(Class<T> type) {
        until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(type::isInstance));
        // If several dialogs of the type are shown, the first one is returned, not the latest.
        return type.cast(ShadowDialog.getShownDialogs().stream().filter(type::isInstance).findFirst().get());
    }

    /** The SMS code the server has sent to the phone, once it has sent it. */
    public static String smsCode(String type, String countryCode, String mobile) {
        // Null until the SDK's request for a code reaches the server.
        until(() -> server.login.smsCode(type, countryCode, mobile) != null);
        return server.login.smsCode(type, countryCode, mobile);
    }

    /** The phone has no SIM card (set before launch: init reads it). */
    public static void noSimCard() {
        telephony().setSimState(TelephonyManager.SIM_STATE_ABSENT);
    }

    public static ShadowTelephonyManager telephony() {
        return shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE));
    }

    public static void type(Activity activity, String idName, String text) {
        ((EditText) view(activity, idName)).setText(text);
    }

    /** Taps a view and runs what the tap has posted to the main looper. */
    public static void click(Activity activity, String idName) {
        view(activity, idName).performClick();
        GamePage.idle(0);
    }

    /** Account login from the login window's account screen. */
    public static void accountLogin(Activity login, String name, String password) {
        type(login, "usernamEt", name);
        type(login, "passwordEt", password);
        click(login, "loginBtn");
    }

    /**
     * A fresh server holding player01 (no phone; real-name birthday as given, "" for none), the app
     * started, and player01 in its first small account.
     */
    public static ChannelApp loggedIn(String birthday) throws Exception {
        noSimCard();
        // The birthday is set on the account before launch, so the login reads it.
        startServer().newAccount("player01", "abc12345").birthday = birthday;
        ChannelApp app = launch();
        SDKLoginActivity login = app.login();
        accountLogin(login, "player01", "abc12345");
        enterSmallAccount(login, 0);
        // Login counts as finished only once the page has the onLogin event.
        awaitEvent("onLogin");
        return app;
    }

    /** The page's CallFunction(105): the real-name report (uid, realName, age) the plugins get. */
    public JSONObject realNameReport() throws Exception {
        page.CallFunction(105);
        JSONObject report = null;
        // The report is read back from the adapter's log. The last line that starts with '{' wins,
        // and null means none was logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ActivityAdapter.TAG)) {
            if (item.msg.startsWith("{")) {
                report = new JSONObject(item.msg);
            }
        }
        return report;
    }

    /** The payload of the last JS_QuickSDK.CallFunc(event, ...), once the page has got one. */
    public static JSONObject awaitEvent(String name) throws Exception {
        until(() -> !GamePage.events(name).isEmpty());
        return event(name);
    }

    /** The payload of the last JS_QuickSDK.CallFunc(event, ...) the page got, or null. */
    public static JSONObject event(String name) throws Exception {
        List<String> scripts = GamePage.events(name);
        if (scripts.isEmpty()) {
            return null;
        }
        String script = scripts.get(scripts.size() - 1);
        // 11 is the length of "JSON.parse(". The last two characters of the script are dropped
        // too, which leaves a quoted JS string literal.
        String literal = script.substring(script.indexOf("JSON.parse(") + 11, script.length() - 2);
        // The literal parses to a String holding the JSON text, which is then parsed again.
        return new JSONObject((String) new JSONTokener(literal).nextValue());
    }

    public static <T extends View> T view(Activity activity, String idName) {
        return activity.findViewById(id(idName));
    }

    public static int id(String idName) {
        // getIdentifier gives 0 for an unknown name, so view() then finds nothing.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
                RuntimeEnvironment.getApplication().getPackageName());
    }
}
