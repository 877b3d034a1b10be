/*
 * Each step of the run is logged once, the first time it happens, with its time and a detail:
 * server start, activity starts, splash shown and hidden, web view built, URLs loaded, injection
 * checks and page events. After the run the QuickSDK init result and a count for each kind of
 * event are printed.
 */
package com.taltarex.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.game.sdk.ChannelApp;
import com.game.sdk.TTWAppService;
import com.quicksdk.utility.AppConfig;
import com.taltarex.h5.plugin.QuickSDKPlugin;
import com.taltarex.h5.view.GamePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The README's start command (not one of the tests: {@code mvn -B -q test -Dtest=StartApp}). It
 * starts the app from its launcher activity under Robolectric, runs the main looper for a
 * bounded time with GamePage playing the game page, and prints what the app did.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GamePage.class)
public class StartApp {
    /**
     * A run of 10000 ms in 100 ms steps is 100 rounds of the main loop.
     */
    private static final long RUN_MILLIS = 10000;
    private static final long STEP_MILLIS = 100;

    /**
     * Insertion order keeps the final summary in first-seen order.
     */
    private final Map<String, Integer> seen = new LinkedHashMap<>();
    private long now;

    /** Prints a kind of event the first time it happens and counts the repeats. */
    private void report(String kind, String detail) {
        Integer count = seen.get(kind);
        // The counter goes up on every call, but the line is printed only when the kind was
        // unseen, i.e. count was null.
        seen.put(kind, count == null ? 1 : count + 1);
        if (count == null) {
            System.out.printf("[%5d ms] %s%s%n", now, kind, detail == null ? "" : ": " + detail);
        }
    }

    @Test
    public void start() throws Exception {
        ChannelApp.startServer(); // the outside service the app talks to, and the app pointed at it
        report("channel server stand-in on", TTWAppService.ip);
        SplashActivity splash = ChannelApp.startSplash();
        report("started (launcher)", SplashActivity.class.getName());
        Intent next = shadowOf(splash).getNextStartedActivity();
        report("started", next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Dialog splashDialog = ShadowDialog.getLatestDialog();
        report("splash shown", null);
        report("QuickSDK init with product code", AppConfig.getInstance().getProductCode());

        // Keyed by identity, so a rebuilt page object is noticed as new even if it compares equal
        // to the old one.
        Map<GamePage, Boolean> pages = new IdentityHashMap<>();
        Map<GamePage, String> urls = new IdentityHashMap<>();
        int scriptsRead = 0;
        boolean splashShowing = true;
        for (now = STEP_MILLIS; now <= RUN_MILLIS; now += STEP_MILLIS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
            GamePage page = GamePage.of(main);
            // put returns null only for a page not seen before, so the load callbacks are set up
            // once per page.
            if (page != null && pages.put(page, true) == null) {
                report("web view built", ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0).getClass().getName());
                page.performSuccessfulPageLoadClientCallbacks(); // the page loads without error
            }
            GamePage.answerInjectionChecks();
            String url = page == null ? null : page.getLastLoadedUrl();
            // put returns the page's previous URL, so only a changed URL is logged, and
            // about:blank is skipped.
            if (url != null && !url.equals(urls.put(page, url)) && !"about:blank".equals(url)) {
                report("URL loaded", url);
            }
            // scriptsRead is the index of the first unread entry in the growing script list, so
            // each script is handled once.
            for (; scriptsRead < GamePage.scripts.size(); scriptsRead++) {
                String script = GamePage.scripts.get(scriptsRead);
                if (script.contains(".CallFunc(")) {
                    // The kind is cut at the first comma: JS_Android.CallFunc("onKeyUp", 24)
                    // becomes JS_Android.CallFunc("onKeyUp". A script with no comma is used whole.
                    report("page event " + script.substring(0, script.indexOf(',') > 0 ? script.indexOf(',') : script.length()), script);
                } else {
                    report("injection check", script);
                }
            }
            // splashShowing makes the hide event be reported only once.
            if (splashShowing && !splashDialog.isShowing()) {
                splashShowing = false;
                report("splash hidden", null);
            }
        }

        System.out.printf("After %d ms: QuickSDK init result %d (-1 pending, 0 done, 1 failed; MainActivity builds the"
                + " web view once init has answered)%n", RUN_MILLIS, QuickSDKPlugin.GetInitResult());
        for (Map.Entry<String, Integer> entry : seen.entrySet()) {
            System.out.printf("  %4d x %s%n", entry.getValue(), entry.getKey());
        }
    }
}
