/*
 * Robolectric tests of the client's start and life cycle against the local channel server, with
 * GamePage shadowing the web view. The first follows the launcher SplashActivity into
 * MainActivity, the splash dialog, the injected JavaScript bridges and the load of the game URL.
 * The second checks that a relaunch in the same process puts the splash on the new activity. The
 * third checks which network, key and background or foreground events reach the page as
 * JS_Android.CallFunc scripts, read back through GamePage.events.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.game.sdk.ChannelApp;
import com.quicksdk.utility.AppConfig;
import com.taltarex.h5.plugin.AndroidJSInterface;
import com.taltarex.h5.view.GamePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GamePage.class)
public class MainActivityTest {
    @Test
    public void startShowsTheSplashInjectsTheBridgesThenLoadsTheGamePage() throws Exception {
        ChannelApp.startServer();
        // startSplash returns once the channel init has answered, by which point the splash has
        // started MainActivity and is finishing.
        SplashActivity splash = ChannelApp.startSplash(); // the channel init answered
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Dialog splashDialog = ShadowDialog.getLatestDialog();
        assertTrue(splashDialog instanceof SplashDialog);
        assertTrue(splashDialog.isShowing());
        // The product code read from the app config shows that QuickSDK was set up before the
        // page.
        assertEquals("00000000000000000000000000000001", AppConfig.getInstance().getProductCode());

        GamePage.idle(200);
        Object view = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(view instanceof WebView); // X5 tried first; with no X5 core here, the system view
        GamePage page = GamePage.of(main);
        assertNotNull(page.getJavascriptInterface("SF_Android"));
        assertNotNull(page.getJavascriptInterface("SF_QuickSDK"));
        GamePage.idle(1000);
        // The game URL is only loaded after the page answers the bridge injection checks.
        assertEquals("about:blank", page.getLastLoadedUrl()); // no answer from the page yet
        assertTrue(splashDialog.isShowing());

        page.performSuccessfulPageLoadClientCallbacks(); // pages load without error from now on
        GamePage.answerInjectionChecks();
        GamePage.idle(200);
        // The game page comes from the local server with a timestamp query.
        assertTrue(page.getLastLoadedUrl().matches("http://127\\.0\\.0\\.1:18723/game/index\\.html\\?timestamp=\\d+"));
        GamePage.idle(2500); // loaded: the splash goes once shown 2.5 s (not by its 6 s fallback)
        assertFalse(splashDialog.isShowing());
    }

    @Test
    public void aRelaunchAfterThePageQuitsShowsTheSplashOnTheNewActivity() throws Exception {
        ChannelApp app = ChannelApp.launch();
        ((AndroidJSInterface) GamePage.of(app.main).getJavascriptInterface("SF_Android")).Quit();
        app.controller.pause().stop().destroy();

        // A new launch in the same process must attach the splash dialog to the new MainActivity,
        // not to the destroyed one.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get(); // same process
        ChannelApp.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Dialog splashDialog = ShadowDialog.getLatestDialog();
        assertTrue(splashDialog.isShowing());
        assertSame(main, ((ContextWrapper) splashDialog.getContext()).getBaseContext());
    }

    @Test
    public void pageHearsBackgroundForegroundKeysAndNetworkChanges() throws Exception {
        ActivityController<MainActivity> app = ChannelApp.launch().controller;
        MainActivity main = app.get();
        assertTrue(GamePage.events("onNetworkChanged").isEmpty()); // registering replays no change

        // The connectivity broadcast reaches the activity's receiver, which forwards one
        // onNetworkChanged event to the page.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        GamePage.idle(10);
        assertEquals(1, GamePage.events("onNetworkChanged").size());

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        // 24 is KEYCODE_VOLUME_UP; the key-up event is passed to the page with its code.
        assertEquals("JS_Android.CallFunc(\"onKeyUp\", 24)", GamePage.events("onKeyUp").get(0));

        app.pause().stop();
        assertEquals("JS_Android.CallFunc(\"onEnterBackground\")", GamePage.events("onEnterBackground").get(0));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        GamePage.idle(10);
        // The receiver is unregistered while stopped, so this second broadcast is not counted.
        assertEquals(1, GamePage.events("onNetworkChanged").size()); // not heard while paused

        app.restart().start().resume();
        // onEnterForeground carries a number along with the event name.
        assertTrue(GamePage.events("onEnterForeground").get(0).matches("JS_Android\\.CallFunc\\(\"onEnterForeground\", \\d+\\)"));
    }
}
