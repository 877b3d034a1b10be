/*
 * Checks the QR scanner end to end. The page starts a scan through the SF_Android bridge, and the
 * test builds ActivityCapture from the intent that call started. It feeds the activity one preview
 * frame that shows a QR code, waits for it to finish, and hands its result back to the main
 * activity. The page must receive the decoded text.
 */
package com.taltarex.h5.zxing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.game.sdk.ChannelApp;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taltarex.client.MainActivity;
import com.taltarex.h5.plugin.AndroidJSInterface;
import com.taltarex.h5.view.GamePage;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GamePage.class)
public class ActivityCaptureTest {
    @Test
    public void aQrCodeInThePreviewReachesThePageAsText() throws Exception {
        MainActivity main = ChannelApp.launch().main;
        ((AndroidJSInterface) GamePage.of(main).getJavascriptInterface("SF_Android")).ScanQRCode();
        // The intent that ScanQRCode started, used both to build the scanner and to return its
        // result.
        Intent request = ChannelApp.started(ActivityCapture.class);
        ActivityCapture activity = Robolectric.buildActivity(ActivityCapture.class, request).setup().get();

        // The camera delivers an NV21 frame of its preview size showing the code.
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is drawn as a square that fits inside the preview.
        int side = Math.min(size.width, size.height);
        BitMatrix code = new QRCodeWriter().encode("https://example.com/qr", BarcodeFormat.QR_CODE, side, side);
        // An NV21 frame is width * height luminance bytes followed by half as many chroma bytes;
        // for example, 640x480 gives 307200 + 153600 = 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Every byte starts at 255, so the luminance plane is white except where dark modules are
        // drawn.
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Dark modules set the luminance byte at row y, column x, which is at index y
                    // * width + x, to 0; the code sits in the frame's top-left corner.
                    frame[y * size.width + x] = 0;
                }
            }
        }
        // The frame is handed straight to the activity's preview callback, as if the camera had
        // delivered it.
        activity.onPreviewFrame(frame, camera);
        // The activity finishes on its own once it has a result, so the test waits for that before
        // reading the result.
        ChannelApp.until(activity::isFinishing);
        shadowOf(main).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        GamePage.idle(0);

        // The decoded text reaches the page as a JavaScript string argument of onScanQRCode.
        assertEquals("JS_Android.CallFunc(\"onScanQRCode\", \"https://example.com/qr\")", GamePage.events("onScanQRCode").get(0));
    }
}
