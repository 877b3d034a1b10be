/*
 * Calls the page's SF_Android bridge methods directly and checks what each returns or causes
 * inside the app. Each test launches the app through ChannelApp and looks up the bridge from the
 * WebView shadowed by GamePage. Results are JSON strings, plain values, or effects that
 * Robolectric's shadows record, such as started intents, broadcasts, content resolver inserts, the
 * orientation and finishing. Calls that post work are followed by GamePage.idle so the main looper
 * runs it before the checks.
 */
package com.taltarex.h5.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.game.sdk.ChannelApp;
import com.taltarex.client.MainActivity;
import com.taltarex.h5.util.BitmapUtil;
import com.taltarex.h5.view.GamePage;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The page's SF_Android calls that stay inside the app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GamePage.class)
public class AndroidJSInterfaceTest {
    /**
     * A fresh folder for each test holds the images and the fake APK written here.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The interface registered as "SF_Android" on the page in the activity's content view.
     */
    private static AndroidJSInterface bridge(MainActivity main) {
        return (AndroidJSInterface) GamePage.of(main).getJavascriptInterface("SF_Android");
    }

    @Test
    public void deviceAppAndLaunchInfo() throws Exception {
        ActivityController<MainActivity> app = ChannelApp.launch().controller;
        MainActivity main = app.get();
        // Granted before any bridge query, so the results below are those of an app that holds
        // READ_PHONE_STATE.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AndroidJSInterface sf = bridge(main);

        JSONObject memory = new JSONObject(sf.GetMemoryInfo());
        assertTrue(memory.has("totalMem") && memory.has("availMem") && memory.has("usedMem"));
        JSONObject pkg = new JSONObject(sf.GetPackageInfo());
        assertEquals("com.talrovex.tsqt.quick", pkg.getString("packageName"));
        assertEquals("1.0", pkg.getString("versionName"));
        JSONObject device = new JSONObject(sf.GetDeviceInfo());
        assertEquals(Build.MODEL, device.getString("model"));
        assertEquals(Build.VERSION.SDK_INT, device.getInt("sdk"));
        JSONObject network = new JSONObject(sf.GetNetworkInfo());
        assertTrue(network.has("available") && network.has("networkType") && network.has("wifiState"));
        // Under Robolectric's screen, all four insets are expected to be zero.
        assertEquals("{\"left\":0,\"right\":0,\"top\":0,\"bottom\":0}", sf.GetScreenEdges());
        // A meta-data value from the manifest is returned as a string; an absent key gives null,
        // not an empty string.
        assertEquals("meta_00000001", sf.GetAppMetaData("QUICK_PRODUCT_KEY"));
        assertNull(sf.GetAppMetaData("NO_SUCH_KEY"));
        String id = sf.GetUniqueID();
        // The ID is 32 uppercase hex digits and is stable across calls.
        assertTrue(id.matches("[0-9A-F]{32}"));
        assertEquals(id, sf.GetUniqueID());

        // Level 45 on a scale of 50 is reported as a percentage: 45 * 100 / 50 = 90.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50);
        main.sendStickyBroadcast(battery);
        // The sticky broadcast is delivered on the main looper, so it must run before
        // GetDeviceState reads the level.
        GamePage.idle(10);
        assertEquals("{\"batteryLevel\":90}", sf.GetDeviceState());

        // newIntent hands a deep link to the running activity; GetAppLaunchInfo then reports this
        // latest intent.
        app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open/room?id=7&id=8&x=a")));
        JSONObject launch = new JSONObject(sf.GetAppLaunchInfo());
        assertEquals("game", launch.getString("scheme"));
        assertEquals("open", launch.getString("host"));
        assertEquals("/room", launch.getString("path"));
        assertEquals("id=7&id=8&x=a", launch.getString("query"));
        // For the repeated key id=7&id=8, args keeps the first value, 7, while "query" keeps the
        // raw string.
        assertEquals("{\"id\":\"7\",\"x\":\"a\"}", launch.getJSONObject("args").toString());

        // The APK is a zip whose entries may carry comments.
        File apk = folder.newFile("app.apk");
        // Writes a zip with one empty entry whose comment is the value to read back.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            ZipEntry entry = new ZipEntry("META-INF/channel");
            entry.setComment("channel-42");
            zip.putNextEntry(entry);
            zip.closeEntry();
        }
        // Pointing sourceDir at the fake APK makes GetZipEntryComment read this file.
        main.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("channel-42", sf.GetZipEntryComment("META-INF/channel"));
        assertNull(sf.GetZipEntryComment("no/such/entry"));
    }

    @Test
    public void storageClipboardAndPermissions() throws Exception {
        MainActivity main = ChannelApp.launch().main;
        AndroidJSInterface sf = bridge(main);

        // With storage marked as mounted, the external path is the standard external storage
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(main.getFilesDir().getAbsolutePath(), sf.GetInternalStoragePath());
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), sf.GetExternalStoragePath());

        // The round trip includes non-ASCII text.
        sf.SetClipboardText("邀请码 ABC");
        assertEquals("邀请码 ABC", sf.GetClipboardText());

        assertFalse(sf.CheckPermission(Manifest.permission.CAMERA));
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(sf.CheckPermission(Manifest.permission.CAMERA));
        // An empty permission name is reported as not granted.
        assertFalse(sf.CheckPermission(""));
        // Permissions arrive as a JSON object holding a "permissions" array.
        sf.RequestPermission("{\"permissions\":[\"android.permission.CAMERA\",\"android.permission.READ_PHONE_STATE\"]}");
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // The request carries both names, READ_PHONE_STATE second, so the already granted CAMERA
        // is not filtered out.
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[1]);
    }

    @Test
    public void imagesAndQRCodes() throws Exception {
        MainActivity main = ChannelApp.launch().main;
        AndroidJSInterface sf = bridge(main);
        Bitmap picture = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        String source = new File(folder.getRoot(), "picture.png").getPath();
        // The source is a 300x150 PNG that both thumbnail cases below read.
        BitmapUtil.SaveBitmap(source, picture);

        String thumb = new File(folder.getRoot(), "thumb.png").getPath();
        // A JSON request asks for a 60x60 thumbnail of the source, saved at savePath.
        assertTrue(sf.SaveThumbnail("{\"sourcePath\":\"" + source + "\",\"savePath\":\"" + thumb + "\",\"width\":60,\"height\":60}"));
        assertEquals(60, BitmapFactory.decodeFile(thumb).getWidth());
        // A zero width is refused with false.
        assertFalse(sf.SaveThumbnail("{\"sourcePath\":\"" + source + "\",\"savePath\":\"" + thumb + "\",\"width\":0,\"height\":60}"));

        // Saving to the album decodes with ImageDecoder, which Robolectric's legacy graphics lack;
        // a missing file is skipped before that.
        sf.SaveImageToPhotoAlbum(new File(folder.getRoot(), "missing.png").getPath());
        // No broadcast at all shows that the missing file stopped the save before any media scan.
        assertTrue(shadowOf(main.getApplication()).getBroadcastIntents().isEmpty());

        String qr = new File(folder.getRoot(), "qr.png").getPath();
        // The request carries the text and savePath; the saved image is 256 pixels high.
        assertTrue(sf.CreateQRCode("{\"text\":\"https://example.com/invite?c=9\",\"savePath\":\"" + qr + "\"}"));
        assertEquals(256, BitmapFactory.decodeFile(qr).getHeight()); // its content: QRCodeUtilTest
        // Without a savePath, the call returns false.
        assertFalse(sf.CreateQRCode("{\"text\":\"no save path\"}"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore decodes the image with ImageDecoder
    public void imageSavedToThePhotoAlbum() throws Exception {
        MainActivity main = ChannelApp.launch().main;
        Bitmap picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        File source = new File(folder.getRoot(), "album.png");
        BitmapUtil.SaveBitmap(source.getPath(), picture);

        bridge(main).SaveImageToPhotoAlbum(source.getPath());

        Intent scan = shadowOf(main.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + source.getAbsolutePath(), scan.getDataString());
        // the album row SaveImageToPhotoAlbum inserted stays: its name and type
        ShadowContentResolver album = shadowOf(main.getContentResolver());
        // The row inserted into the album keeps the file's name but records image/jpeg as its
        // type, although the source is a PNG.
        ContentValues row = album.getInsertStatements().get(0).getContentValues();
        assertEquals("album.png", row.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals("image/jpeg", row.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertTrue(album.getDeletedUris().isEmpty());
    }

    @Test
    public void photographSavesTheCamerasPictureAndTellsThePage() throws Exception {
        MainActivity main = ChannelApp.launch().main;
        File photo = new File(folder.getRoot(), "photo.png");
        // Asks for a photo scaled to 40x30 and saved at savePath; idling lets the camera intent
        // start.
        bridge(main).Photograph("{\"savePath\":\"" + photo.getPath() + "\",\"width\":40,\"height\":30}");
        GamePage.idle(0);
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // The camera answers RESULT_OK with a 400x300 bitmap in the "data" extra.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        GamePage.idle(0);
        // The saved file has the requested width of 40, not the camera's 400.
        assertEquals(40, BitmapFactory.decodeFile(photo.getPath()).getWidth());
        // The page is told {"result":true}, passed as a JSON string inside a JavaScript string
        // literal.
        assertEquals("JS_Android.CallFunc(\"onPhotograph\", \"{\\\"result\\\":true}\")", GamePage.events("onPhotograph").get(0));
    }

    @Test
    public void openUrlRotateAndQuit() throws Exception {
        MainActivity main = ChannelApp.launch().main;
        AndroidJSInterface sf = bridge(main);

        sf.OpenUrl("https://example.com/news");
        // OpenUrl starts its VIEW intent through the main looper, so the looper is run before the
        // intent is read.
        GamePage.idle(10);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());

        sf.RotateToPortrait();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        sf.RotateToLandscape();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());

        sf.Quit();
        // Quit finishes the main activity.
        assertTrue(main.isFinishing());
    }
}
