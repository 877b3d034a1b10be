package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.taltarex.h5.view.GamePage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GamePage.class)
public class TTWSDKManagerTest {

    @Test
    public void theSplashInitsTheChannelAndThePageGetsInitResult0() throws Exception {
        ChannelApp.startServer();
        ChannelApp app = ChannelApp.launch();
        assertEquals("1001", TTWAppService.gameid);
        assertNotNull(TTWAppService.dm.imeil);
        assertEquals(0, app.page.GetInitResult());
        app.page.ReInit();
        JSONObject onInit = ChannelApp.event("onInit");
        assertEquals(0, onInit.getInt("result"));
    }

    @Test
    public void withTheServerDownThePageGetsInitResult1() throws Exception {
        ChannelApp.startServer().stop();
        ChannelApp app = ChannelApp.launch();
        assertEquals(1, app.page.GetInitResult());
        app.page.ReInit();
        assertEquals(1, ChannelApp.event("onInit").getInt("result"));
    }
}
