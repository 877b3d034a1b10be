/*
 * Checks that Logger.e writes its message both to logcat under the "talrovex" tag and as a row in
 * log/logs.csv under the app's external files folder.
 */
package com.taltarex.h5.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.sdk.ChannelApp;
import com.taltarex.client.MainActivity;
import com.taltarex.h5.view.GamePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GamePage.class)
public class LoggerTest {
    @Test
    public void aLineReachesLogcatAndTheCsvFileInTheAppsLogFolder() throws Exception {
        MainActivity main = ChannelApp.launch().main;

        // The comma and newline test how the CSV row is kept on one line with intact columns.
        Logger.e("load failed, retry\nlater");

        List<ShadowLog.LogItem> logcat = ShadowLog.getLogsForTag("talrovex");
        assertEquals("load failed, retry\nlater", logcat.get(logcat.size() - 1).msg);
        File csvFile = new File(main.getExternalFilesDir(null), "log/logs.csv");
        String csv = new String(Files.readAllBytes(csvFile.toPath()), StandardCharsets.UTF_8);
        // Logcat keeps the raw text, while the CSV writes ',' as ';' and the newline as ' <br> '.
        assertTrue(csv, csv.endsWith(",ERROR,talrovex,load failed; retry <br> later\n"));
    }
}
