/*
 * Robolectric tests of ApkDownloader against a JDK HttpServer on a free loopback port, which
 * serves a 3000-byte file at /game.apk. The downloader reports through a main-looper Handler,
 * whose messages are copied into a list. waitFor pumps the looper until a given message code
 * appears. The tests then check the order of codes and the bytes written to the download folder.
 */
package com.quicksdk.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {
    private HttpServer server;
    private final byte[] apk = new byte[3000];
    private final List<Message> messages = new ArrayList<>();
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < apk.length; i++) {
            // Each byte holds its index mod 256, so misordered or missing blocks change the
            // content.
            apk[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port, read back through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The original Message is recycled after handleMessage returns, so a copy is kept.
                messages.add(Message.obtain(msg));
            }
        };
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Up to 100 rounds of 50 ms (about 5 s), each idling the main looper so posted messages reach
     * the handler before the list is checked.
     */
    private boolean waitFor(int what) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : messages) {
                if (m.what == what) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    private List<Integer> whats() {
        List<Integer> list = new ArrayList<>();
        for (Message m : messages) {
            list.add(m.what);
        }
        return list;
    }

    @Test
    public void downloadsTheFileAndReportsProgress() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ApkDownloader downloader = new ApkDownloader(activity, handler);

        downloader.startDownload("http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk", "game.apk");

        assertTrue(waitFor(5));
        // The first message must be code 2, with at least one code 3 before the code 5 that
        // waitFor found.
        assertEquals(Integer.valueOf(2), whats().get(0));
        assertTrue(whats().contains(3));
        File target = new File(downloader.createDownloadDir(), "game.apk");
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void badUrlReportsFailure() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ApkDownloader downloader = new ApkDownloader(activity, handler);

        // No context matches /missing.apk, so the server answers 404 and the downloader must send
        // code 4 and never 5.
        downloader.startDownload("http://127.0.0.1:" + server.getAddress().getPort() + "/missing.apk", "game.apk");

        assertTrue(waitFor(4));
        assertFalse(whats().contains(5));
    }
}
