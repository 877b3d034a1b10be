/*
 * Checks that IsFunctionSupported on the page's SF_QuickSDK interface returns true for a function
 * the channel offers (105) and false for one it does not (999).
 */
package com.taltarex.h5.plugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.sdk.ChannelApp;
import com.taltarex.h5.view.GamePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The page's SF_QuickSDK queries reach the channel through the QuickSDK layer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GamePage.class)
public class QuickSDKJSInterfaceTest {
    @Test
    public void onlyTheChannelsFunctionsAreSupported() throws Exception {
        // ChannelApp.launch() exposes the launched page's QuickSDKJSInterface as page.
        QuickSDKJSInterface sf = ChannelApp.launch().page;
        assertTrue(sf.IsFunctionSupported(105));
        assertFalse(sf.IsFunctionSupported(999));
    }
}
