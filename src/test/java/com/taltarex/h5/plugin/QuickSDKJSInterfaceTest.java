package com.taltarex.h5.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quicksdk.QuickSDK;
import com.taltarex.client.MainActivity;
import com.taltarex.h5.view.GamePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The page's SF_QuickSDK calls reach the QuickSDK layer, and its events come back to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GamePage.class)
public class QuickSDKJSInterfaceTest {
    @Test
    public void queriesAndReInitReachTheQuickSDKLayer() {
        MainActivity main = GamePage.launch().get();
        QuickSDKJSInterface sf = (QuickSDKJSInterface) GamePage.of(main).getJavascriptInterface("SF_QuickSDK");

        assertEquals(0, sf.GetInitResult()); // the channel reported init done during the start
        assertEquals(7723, sf.GetChannelType());
        assertEquals("", sf.GetExtrasConfig("anyKey"));
        assertFalse(sf.IsFunctionSupported(999));
        assertEquals(QuickSDK.getInstance().isShowExitDialog(), sf.IsShowExitDialog()); // the channel decides

        GamePage.scripts.clear();
        sf.ReInit();
        GamePage.idle(10);
        List<String> onInit = GamePage.events("onInit");
        assertEquals(1, onInit.size());
        assertTrue(onInit.get(0).startsWith("JS_QuickSDK.CallFunc(\"onInit\", JSON.parse(\"{\\\"result\\\":" + sf.GetInitResult()));

        sf.Logout();
        sf.Exit(); // nobody is logged in, so the exit is answered at once
        GamePage.idle(10);
        assertEquals(1, GamePage.events("onLogout").size());
        assertEquals(1, GamePage.events("onExit").size());
    }
}
