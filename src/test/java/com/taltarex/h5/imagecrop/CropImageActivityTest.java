package com.taltarex.h5.imagecrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.taltarex.h5.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels, to see which part was cropped
public class CropImageActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The request as AndroidPlugin.CropImage makes it, caught from the calling activity. */
    private CropImageActivity startCrop(File source, File destination) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Crop.of(Uri.fromFile(source), Uri.fromFile(destination)).asSquare().asPng(true).withMaxSize(64, 64).start(caller, 3);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
    }

    @Test
    public void doneWritesTheSquareUnderTheHighlightAndReturnsOk() throws Exception {
        // 200x100: blue outer quarters, red middle; the view fits the height to its square,
        // so the crop is the red middle 100x100.
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(source);
        canvas.clipRect(50, 0, 150, 100);
        canvas.drawColor(Color.RED);
        File sourceFile = folder.newFile("source.png");
        FileOutputStream out = new FileOutputStream(sourceFile);
        source.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        File destination = new File(folder.getRoot(), "crop.png");

        CropImageActivity activity = startCrop(sourceFile, destination);
        activity.findViewById(R.id.btn_done).performClick();
        assertTrue(activity.isSaving());
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        byte[] png = Files.readAllBytes(destination.toPath());
        Bitmap cropped = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(64, cropped.getWidth());
        assertEquals(64, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(2, 2));
        assertEquals(Color.RED, cropped.getPixel(61, 61));
    }

    @Test
    public void aMissingSourceReturns404WithTheError() {
        CropImageActivity activity = startCrop(new File(folder.getRoot(), "missing.png"), new File(folder.getRoot(), "crop.png"));

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(404, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getSerializableExtra("error") instanceof Throwable);
    }
}
