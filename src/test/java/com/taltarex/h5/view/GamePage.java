package com.taltarex.h5.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.taltarex.client.SplashDialog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the game page under Robolectric, which runs no JavaScript: a WebView shadow (use it with
 * {@code @Config(shadows = GamePage.class)}) that keeps every script the app sends to any page and
 * answers the bridge's injection check the way a loaded page would.
 */
@Implements(WebView.class)
public class GamePage extends ShadowWebView {
    /** Every script the app evaluated, in order. */
    public static final List<String> scripts = new ArrayList<>();
    /**
     * Each entry holds the page, the interface name and the callback waiting for the answer.
     */
    private static final List<Object[]> checks = new ArrayList<>();
    /**
     * Captures the interface name from a check such as "return window.SF_Android ?".
     */
    private static final Pattern CHECK = Pattern.compile("return window\\.(\\w+) \\?");

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        scripts.add(script);
        Matcher m = CHECK.matcher(script);
        // Only a check with a callback is held, since one without a callback waits for no answer.
        if (m.find() && callback != null) {
            checks.add(new Object[]{this, m.group(1), callback});
        }
    }

    /** The page answers each pending injection check: true where a page is loaded and holds the interface. */
    @SuppressWarnings("unchecked")
    public static void answerInjectionChecks() {
        // The list is copied and cleared before answering. A callback that sends a new check then
        // adds it for the next call instead of changing the list being walked.
        List<Object[]> pending = new ArrayList<>(checks);
        checks.clear();
        for (Object[] check : pending) {
            GamePage page = (GamePage) check[0];
            // The answer is true only when a URL was loaded and an interface is registered under
            // that name.
            boolean present = page.getLastLoadedUrl() != null && page.getJavascriptInterface((String) check[1]) != null;
            ((ValueCallback<String>) check[2]).onReceiveValue(String.valueOf(present));
        }
    }

    /** The scripts that called JS_Android.CallFunc / JS_QuickSDK.CallFunc with this event. */
    public static List<String> events(String event) {
        List<String> found = new ArrayList<>();
        for (String script : scripts) {
            if (script.contains(".CallFunc(\"" + event + "\"")) {
                found.add(script);
            }
        }
        return found;
    }

    /** The page in the activity's content: the system WebView, or the one inside the X5 view; null before either. */
    public static GamePage of(Activity activity) {
        // This is the content's first child. It is null until the activity sets its content.
        View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (view == null) {
            return null;
        }
        // The X5 view wraps a system WebView, and the shadow sits on that inner view.
        if (view instanceof com.tencent.smtt.sdk.WebView) {
            view = ((com.tencent.smtt.sdk.WebView) view).getView();
        }
        return Shadow.extract(view);
    }

    /**
     * Each test is a new run of the app: the script log is emptied, and the splash dialog that
     * SplashDialog keeps for the whole process (its handler bound to an earlier test's looper) is
     * dropped.
     */
    public static void newProcess() {
        scripts.clear();
        checks.clear();
        try {
            // Clears the static field by reflection. If the field is renamed, this throws
            // AssertionError.
            Field splash = SplashDialog.class.getDeclaredField("instance");
            splash.setAccessible(true);
            splash.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main-looper tasks due within millis, moving the clock forward. idle(0) runs only
     * what is due now.
     */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
