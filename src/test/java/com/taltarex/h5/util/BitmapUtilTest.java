/*
 * Checks BitmapUtil's failure cases: a missing source gives no thumbnail, and a save into a folder
 * that does not exist fails.
 */
package com.taltarex.h5.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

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
    public void badPathsGiveNoThumbnailAndNoSave() {
        assertNull(BitmapUtil.GetThumbnail(new File(folder.getRoot(), "missing.png").getPath(), 10, 10));
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The parent folders do not exist, and the false result shows SaveBitmap does not create
        // them.
        assertFalse(BitmapUtil.SaveBitmap(new File(folder.getRoot(), "no/such/dir/x.png").getPath(), bitmap));
    }
}
