package com.taltarex.h5.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void thumbnailOfAnImageFileIsSavedToAPath() throws Exception {
        Bitmap source = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        String sourcePath = new File(folder.getRoot(), "source.png").getPath();
        assertTrue(BitmapUtil.SaveBitmap(sourcePath, source));

        Bitmap thumbnail = BitmapUtil.GetThumbnail(sourcePath, 100, 100);
        String thumbPath = new File(folder.getRoot(), "thumb.png").getPath();
        assertTrue(BitmapUtil.SaveBitmap(thumbPath, thumbnail));

        Bitmap saved = BitmapFactory.decodeFile(thumbPath);
        assertEquals(100, saved.getWidth());
        assertEquals(50, saved.getHeight());
    }

    @Test
    public void badPathsGiveNoThumbnailAndNoSave() {
        assertNull(BitmapUtil.GetThumbnail(new File(folder.getRoot(), "missing.png").getPath(), 10, 10));
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        assertFalse(BitmapUtil.SaveBitmap(new File(folder.getRoot(), "no/such/dir/x.png").getPath(), bitmap));
    }
}
