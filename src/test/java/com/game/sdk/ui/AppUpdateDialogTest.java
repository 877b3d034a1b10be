/*
 * Robolectric tests of the forced update dialog that the login shows when the local channel server
 * publishes a newer client. Each test launches the app, logs in and finds the dialog on the game's
 * activity. It then clicks the dialog's one button to start, pause or continue the download. It
 * waits until the button shows the install label, and finally checks the saved bytes and the
 * install intent. Some tests first plant a download record in the "downloadTool" shared
 * preferences, or change how the server answers, so that the dialog must resume, restart or
 * discard a partial file.
 */
package com.game.sdk.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.game.sdk.ChannelApp;
import com.game.sdk.TTWAppService;
import com.game.server.ChannelServer;
import com.taltarex.h5.view.GamePage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;

/** The login finds a newer client on the server: the forced update dialog downloads and installs it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GamePage.class)
public class AppUpdateDialogTest {
    /**
     * 300 KB (307200 bytes) of seeded random bytes, so a file that is truncated, shifted or
     * written from a wrong offset fails the byte-for-byte comparison.
     */
    private final byte[] apk = new byte[300 * 1024];
    private File file;

    @Before
    public void theServerOffersVersion2() throws Exception {
        // FileProvider keeps its roots per authority in a static cache, while each test here has
        // its own files folder
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private, so reflection must open it before the map can be cleared.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The fixed seed gives the same APK on every run.
        new Random(7).nextBytes(apk);
        ChannelServer server = ChannelApp.startServer();
        // Version code 2 with name "1.1" is newer than the running client, and the two notes
        // become the two rows of the notes list.
        server.pay.publishClient(2, "1.1", apk, "修复已知问题", "新增活动");
        // This is where the dialog is expected to store the download: the files folder, under a
        // name built from the game name and the version name.
        file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "H5游戏_V1.1.apk");
    }

    private static String text(AppUpdateDialog dialog, String id) {
        return ((TextView) dialog.findViewById(ChannelApp.id(id))).getText().toString();
    }

    /** The app started and the page's Login called: the update dialog, on the game's activity. */
    private static AppUpdateDialog launch() throws Exception {
        ChannelApp app = ChannelApp.launch();
        app.login();
        AppUpdateDialog dialog = ChannelApp.shown(AppUpdateDialog.class);
        assertSame(app.main, ((ContextWrapper) dialog.getContext()).getBaseContext());
        assertFalse(app.main.isFinishing());
        return dialog;
    }

    /** Waits until the download thread has brought the file to 100 %. */
    private static void downloaded(AppUpdateDialog dialog) {
        // The button only switches to the install label at 100 %, so polling it means the download
        // thread has finished.
        ChannelApp.until(() -> text(dialog, "updateBtn").equals("立即安装"));
    }

    private void installsTheFile(AppUpdateDialog dialog) throws Exception {
        assertEquals(100, ((SeekBar) dialog.findViewById(ChannelApp.id("downloadProcess"))).getProgress());
        // The whole file must equal the APK, which catches resumes that append at a wrong offset.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // At this SDK level the installer gets a content URI from FileProvider, under this
        // authority and the "update_apk" root, instead of a raw file path.
        assertEquals("com.talrovex.tsqt.quick.fileprovider", install.getData().getAuthority());
        assertEquals("/update_apk/" + file.getName(), install.getData().getPath());
    }

    @Test
    public void theDialogShowsVersionAndNotesAndDownloadsWithProgress() throws Exception {
        AppUpdateDialog dialog = launch();
        assertTrue(dialog.isShowing());
        assertEquals("V1.1", text(dialog, "versionNameTxt"));
        ListView notes = dialog.findViewById(ChannelApp.id("update_listview_msg"));
        assertEquals(2, notes.getAdapter().getCount());
        Button update = dialog.findViewById(ChannelApp.id("updateBtn"));
        assertEquals("立即更新", update.getText().toString());
        // The first click starts the download, and the button turns into the pause label.
        update.performClick();
        assertEquals("暂停", update.getText().toString());
        downloaded(dialog);
        // 307200 bytes / 1048576 = 0.29 M for both the downloaded and the total size, followed by
        // the version name in brackets.
        assertEquals("0.29M/0.29M(1.1)", text(dialog, "processTxt"));
        installsTheFile(dialog);
    }

    /** A download record as the dialog saves it: the file saved from this APK's URL, of this length. */
    private static void saved(File saved, String apkName, long length) {
        // The record is stored as one JSON string under the same key, with URL, expected total
        // length, full path and file name; commit() writes it before the dialog reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("downloadTool", 0).edit().putString("downloadTool",
                "{\"targetURL\":\"http://" + TTWAppService.ip + "/download/" + apkName + "\",\"totalByteLength\":"
                        + length + ",\"filePath\":\"" + saved.getPath() + "\",\"fileName\":\"" + saved.getName()
                        + "\"}").commit();
    }

    /** A download paused at 100 KB, as the dialog saved it. */
    private void pausedAt100KB() throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 102400 of 307200 bytes is a third, so the restored progress bar reads 33.
            out.write(apk, 0, 100 * 1024);
        }
        saved(file, "client_V1.1.apk", apk.length);
    }

    /** The dialog's download threads now running. */
    private static long downloadThreads() {
        // Nested and anonymous classes are named Outer$..., so any live thread with such a frame
        // on its stack counts as one of the dialog's downloads.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(f -> f.getClassName().startsWith(AppUpdateDialog.class.getName() + "$"))).count();
    }

    @Test
    public void aPausedDownloadResumesTheSameFile() throws Exception {
        pausedAt100KB();
        AppUpdateDialog dialog = launch();
        Button update = dialog.findViewById(ChannelApp.id("updateBtn"));
        assertEquals("继续下载", update.getText().toString());
        assertEquals(33, ((SeekBar) dialog.findViewById(ChannelApp.id("downloadProcess"))).getProgress());
        // Continue, then pause at once: the label must return to the continue text. The third
        // click resumes for real.
        update.performClick();
        update.performClick();
        assertEquals("继续下载", update.getText().toString());
        update.performClick();
        downloaded(dialog);
        installsTheFile(dialog);
    }

    @Test
    public void aServerWithoutRangesSendsTheWholeFileWhichIsWrittenFromTheStart() throws Exception {
        pausedAt100KB();
        // With ranges off the server answers the whole file, so the dialog must overwrite from
        // byte 0. Appending after the 100 KB already on disk would leave 400 KB and fail the
        // comparison.
        ChannelApp.server.pay.ranges = false;
        AppUpdateDialog dialog = launch();
        dialog.findViewById(ChannelApp.id("updateBtn")).performClick();
        downloaded(dialog);
        installsTheFile(dialog);
    }

    @Test
    public void aPauseAndContinueWhileTheDownloadWaitsOnTheNetworkLeavesOneDownload() throws Exception {
        ChannelApp.server.pay.piece = 64 * 1024; // a slow network: the APK comes in 64 KB pieces
        AppUpdateDialog dialog = launch();
        Button update = dialog.findViewById(ChannelApp.id("updateBtn"));
        update.performClick();
        // The first 64 KB piece is on disk, and the first download is now waiting for the next
        // piece.
        ChannelApp.until(() -> file.length() == 64 * 1024);
        update.performClick();
        update.performClick(); // pause and continue while the first download waits for its next piece
        // The second download resumes at 64 KB, so its first piece brings the file to 128 KB.
        ChannelApp.until(() -> file.length() == 128 * 1024); // the second download's first piece
        ChannelApp.server.pay.piece = 0;
        ChannelApp.server.pay.pieces.release(); // the rest of the first download's answer
        // Once the first download gets the rest of its answer its thread must end, leaving only
        // the second one running.
        ChannelApp.until(() -> downloadThreads() == 1);
        GamePage.idle(0);
        assertEquals("暂停", update.getText().toString()); // the first wrote none of it; the second waits
        ChannelApp.server.pay.pieces.release();
        downloaded(dialog);
        installsTheFile(dialog);
    }

    @Test
    public void aSavedDownloadOfAnEarlierUpdateGivesWayToThisOne() throws Exception {
        // A 1000-byte file and record from an earlier version: the dialog must not offer to
        // continue it, so the button shows the fresh-update label.
        File old = new File(file.getParentFile(), "H5游戏_V1.0.apk");
        Files.write(old.toPath(), new byte[1000]);
        saved(old, "client_V1.0.apk", 1000);
        AppUpdateDialog dialog = launch();
        Button update = dialog.findViewById(ChannelApp.id("updateBtn"));
        assertEquals("立即更新", update.getText().toString());
        update.performClick();
        downloaded(dialog);
        installsTheFile(dialog);
    }

    @Test
    public void belowAndroid7TheApkIsKeptWhereThePackageInstallerCanReadIt() throws Exception {
        // The file URI path is tested with external storage mounted and SDK_INT forced to 23,
        // below the level that needs FileProvider.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            AppUpdateDialog dialog = launch();
            dialog.findViewById(ChannelApp.id("updateBtn")).performClick();
            downloaded(dialog);
        } finally {
            // SDK_INT is a static field, so it is restored even when the download fails, keeping
            // later tests on the real level.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("file", install.getData().getScheme());
        File saved = new File(install.getData().getPath());
        // The file must sit under the external storage directory, because there the package
        // installer can read it through a file URI.
        assertTrue(saved.getPath(), saved.getPath().startsWith(Environment.getExternalStorageDirectory().getPath() + "/"));
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }
}
