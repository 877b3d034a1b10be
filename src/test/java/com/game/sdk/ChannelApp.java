package com.game.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.server.ChannelServer;
import com.taltarex.client.MainActivity;
import com.taltarex.client.SplashActivity;
import com.taltarex.h5.plugin.QuickSDKJSInterface;
import com.taltarex.h5.view.GamePage;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * Runs the app against the channel server stand-in on loopback: the test plays the game page
 * (GamePage) and waits for the server's answers with settle().
 */
public class ChannelApp {
    public static ChannelServer server;
    public MainActivity main;
    public QuickSDKJSInterface page;

    /** A fresh server and SDK state; the app reaches the server through the host setting. */
    public static ChannelServer startServer() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = new ChannelServer();
        TTWAppService.ip = server.start(0);
        TTWSDKManager.instance = null;
        TTWSDKManager.ttwAppService = null;
        UserManager.getInstance(null).setUserInfo(null);
        SDKLoginActivity.fragmentTag = 0;
        return server;
    }

    /** Lets every request in flight be answered and runs what is due on the main looper. */
    public static void settle() {
        long end = System.currentTimeMillis() + 10000;
        do {
            while (!OkhttpRequestUtil.isIdle() && System.currentTimeMillis() < end) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (!OkhttpRequestUtil.isIdle() && System.currentTimeMillis() < end);
    }

    /** Starts the app from its launcher activity (the splash runs the channel init) to the game page. */
    public static ChannelApp launch() {
        GamePage.answerInjectionChecks();
        GamePage.scripts.clear();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        ChannelApp app = new ChannelApp();
        app.main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        GamePage.idle(200);
        GamePage.of(app.main).performSuccessfulPageLoadClientCallbacks();
        GamePage.answerInjectionChecks();
        GamePage.idle(500);
        app.page = (QuickSDKJSInterface) GamePage.of(app.main).getJavascriptInterface("SF_QuickSDK");
        return app;
    }

    /** The page's Login(): the login window the SDK opens, created. */
    public SDKLoginActivity login() {
        page.Login();
        return open(main, SDKLoginActivity.class);
    }

    /** The activity `from` started last, built and resumed. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Taps "enter game" on the first small account in the list. */
    public static void enterSmallAccount(Activity login, int position) {
        RecyclerView list = view(login, "id_stickynavlayout_innerscrollview");
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 800);
        list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(id("rel_item_small_account")).performClick();
        settle();
    }

    /** The payload of the last JS_QuickSDK.CallFunc(event, ...) the page got, or null. */
    public static JSONObject event(String name) throws Exception {
        List<String> scripts = GamePage.events(name);
        if (scripts.isEmpty()) {
            return null;
        }
        String script = scripts.get(scripts.size() - 1);
        String literal = script.substring(script.indexOf("JSON.parse(") + 11, script.length() - 2);
        return new JSONObject((String) new JSONTokener(literal).nextValue());
    }

    public static <T extends View> T view(Activity activity, String idName) {
        return activity.findViewById(id(idName));
    }

    public static int id(String idName) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
                RuntimeEnvironment.getApplication().getPackageName());
    }
}
