/*
 * Checks the image picker end to end. MediaProvider answers media store queries with two fixed
 * image paths. The page asks for one image through the SF_Android bridge, and the test builds the
 * picker from the intent that call started. It then clicks two grid items, confirms, and hands the
 * picker's result back to the main activity. The page must receive a script naming only the first
 * image chosen.
 */
package com.taltarex.h5.imageloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.game.sdk.ChannelApp;
import com.taltarex.h5.R;
import com.taltarex.h5.plugin.AndroidJSInterface;
import com.taltarex.h5.view.GamePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GamePage.class)
public class MainActivityTest {
    /** Plays the device's media store holding two images. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A single DATA column is enough for a path; row order sets grid positions, so
            // position 0 is new.jpg and position 1 is old.jpg.
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            cursor.addRow(new Object[] { "/sdcard/DCIM/new.jpg" });
            cursor.addRow(new Object[] { "/sdcard/DCIM/old.jpg" });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void theImagesChosenUpToMaxSelectionReachThePage() throws Exception {
        // Registered under MediaStore.AUTHORITY, so a media store query made in this run reaches
        // MediaProvider instead of an empty store.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        com.taltarex.client.MainActivity main = ChannelApp.launch().main;
        ((AndroidJSInterface) GamePage.of(main).getJavascriptInterface("SF_Android")).SelectImage(1);
        Intent pick = ChannelApp.started(MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, pick).setup().get();

        GridView grid = (GridView) activity.findViewById(R.id.id_gridView);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1, old.jpg, is chosen first and fills the limit of one.
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 0, 0); // one over maxSelection: ignored
        activity.findViewById(R.id.title_btn_ok).performClick();
        // The picker's result code and intent are delivered to main as the answer to the pick
        // request.
        shadowOf(main).receiveResult(pick, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        GamePage.idle(0);

        // Expected: a JSON array holding old.jpg's path, with each '/' written as '\/', wrapped as
        // a JavaScript string literal for JSON.parse, so every quote and backslash is escaped once
        // more.
        assertEquals("JS_Android.CallFunc(\"onSelectImage\", JSON.parse(\"[\\\"\\\\/sdcard\\\\/DCIM\\\\/old.jpg\\\"]\"))",
                GamePage.events("onSelectImage").get(0));
    }
}
