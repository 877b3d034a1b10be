/*
 * Robolectric tests of the crop screen started by the page's SF_Android.CropImage call. The crop
 * helper launches the app, sends the crop request as JSON and builds the CropImageActivity from
 * the intent that MainActivity started. Optionally it taps done, waits for the screen to finish
 * and hands its result back to MainActivity. The onCropImage event that then reaches the page is
 * returned. Native graphics mode gives real pixels, so the saved crop can be read back and
 * checked.
 */
package com.taltarex.h5.imagecrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.game.sdk.ChannelApp;
import com.taltarex.client.MainActivity;
import com.taltarex.h5.R;
import com.taltarex.h5.plugin.AndroidJSInterface;
import com.taltarex.h5.util.BitmapUtil;
import com.taltarex.h5.view.GamePage;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The page's SF_Android.CropImage: the crop screen, and its result back on the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GamePage.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels, to see which part was cropped
public class CropImageActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The page asks to crop source into destination; the crop screen opens (and is done, if tapped): the page's event. */
    private static String crop(File source, File destination, boolean tapDone) throws Exception {
        MainActivity main = ChannelApp.launch().main;
        ((AndroidJSInterface) GamePage.of(main).getJavascriptInterface("SF_Android")).CropImage("{\"sourcePath\":\""
                + source.getPath() + "\",\"savePath\":\"" + destination.getPath() + "\",\"isPng\":true,\"maxWidth\":64,\"maxHeight\":64}");
        Intent request = ChannelApp.started(CropImageActivity.class);
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        if (tapDone) {
            activity.findViewById(R.id.btn_done).performClick();
            // Done starts saving at once; isSaving tells the save is under way before the screen
            // finishes.
            assertTrue(activity.isSaving());
        }
        ChannelApp.until(activity::isFinishing);
        ShadowActivity shadow = shadowOf(activity);
        // Robolectric does not deliver the result by itself, so it is handed to MainActivity as
        // onActivityResult.
        shadowOf(main).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        // Runs the posted page script so the onCropImage event is recorded.
        GamePage.idle(0);
        return GamePage.events("onCropImage").get(0);
    }

    @Test
    public void doneWritesTheSquareUnderTheHighlightAndThePageHearsIt() throws Exception {
        // 200x100: blue outer quarters, red middle; the view fits the height to its square,
        // so the crop is the red middle 100x100.
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(source);
        canvas.clipRect(50, 0, 150, 100);
        canvas.drawColor(Color.RED);
        File sourceFile = new File(folder.getRoot(), "source.png");
        BitmapUtil.SaveBitmap(sourceFile.getPath(), source);
        File destination = new File(folder.getRoot(), "crop.png");

        // result 1 reports success to the page.
        assertEquals("JS_Android.CallFunc(\"onCropImage\", \"{\\\"result\\\":1}\")", crop(sourceFile, destination, true));
        Bitmap cropped = BitmapFactory.decodeFile(destination.getPath());
        // The 100x100 crop is scaled down to the 64x64 maximum.
        assertEquals(64, cropped.getWidth());
        assertEquals(64, cropped.getHeight());
        // Points two pixels in from opposite corners avoid the edges, where scaling could blend in
        // blue.
        assertEquals(Color.RED, cropped.getPixel(2, 2));
        assertEquals(Color.RED, cropped.getPixel(61, 61));
    }

    @Test
    public void aMissingSourceReachesThePageAsAFailureWithTheError() throws Exception {
        // Without a tap, the screen is expected to finish on its own when the source cannot be
        // loaded.
        String event = crop(new File(folder.getRoot(), "missing.png"), new File(folder.getRoot(), "crop.png"), false);
        // Failure reaches the page as result 0 together with an error field.
        assertTrue(event, event.startsWith("JS_Android.CallFunc(\"onCropImage\", \"{\\\"result\\\":0,\\\"error\\\":"));
    }
}
