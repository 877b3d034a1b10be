/*
 * Checks that QRCodeUtil.CreateQRImage produces a QR code that ZXing decodes back to the same
 * non-ASCII URL, both without a centre icon and with a red icon framed in white.
 */
package com.taltarex.h5.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class QRCodeUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Copies the bitmap's ARGB pixels into ZXing's luminance source, binarizes them and reads the
     * code; decode throws if no QR code is found.
     */
    private static String decode(Bitmap code) throws Exception {
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void qrCodeDecodesBackToItsTextWithOrWithoutACentreIcon() throws Exception {
        String text = "https://example.com/invite?code=邀请9";
        // The second argument is an icon path; pointing it at a missing file yields a plain code.
        assertEquals(text, decode(QRCodeUtil.CreateQRImage(text, new File(folder.getRoot(), "none.png").getPath())));

        Bitmap icon = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        String iconPath = new File(folder.getRoot(), "icon.png").getPath();
        BitmapUtil.SaveBitmap(iconPath, icon);
        Bitmap decorated = QRCodeUtil.CreateQRImage(text, iconPath);
        // A pixel at (96, 128) falls on the white frame drawn around the icon.
        assertEquals(Color.WHITE, decorated.getPixel(96, 128)); // the frame around the icon
        // The decorated code must still decode to the same text.
        assertEquals(text, decode(decorated));
    }
}
