/*
 * Runs a frame-by-frame scan loop across two threads. The main thread owns the camera and the
 * surface callbacks, and the camera opens only once the activity is resumed and the surface
 * exists. A one-shot preview callback delivers one frame, onPreviewFrame posts it to the decode
 * thread, and decode answers the main handler. A failure re-arms the one-shot callback and a
 * success finishes the activity, so at most one frame is being decoded at a time.
 */
package com.taltarex.h5.zxing;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.taltarex.h5.R;

import java.util.List;

/**
 * QR code scanner: shows the camera preview and decodes preview frames one at a time on a decode
 * thread until one holds a QR code, then returns RESULT_OK with its text in the "result" extra.
 */
public class ActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Used only on the decode thread and reset after each attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private SurfaceHolder surfaceHolder;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; onResume uses it to choose between
     * opening the camera now and waiting for the surface.
     */
    private boolean hasSurface;
    private Camera camera;
    private HandlerThread decodeThread;
    private Handler decodeHandler;

    /** Results from the decode thread, handled on the main thread. */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The first decoded code ends the scan.
            if (msg.what == R.id.decode_succeeded) {
                setResult(RESULT_OK, new Intent().putExtra("result", (String) msg.obj));
                finish();
            } else if (msg.what == R.id.decode_failed && camera != null) {
                camera.setOneShotPreviewCallback(ActivityCapture.this);
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_capture);
        // The decode thread lives from onCreate until onDestroy quits it.
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == R.id.decode) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        if (hasSurface) {
            openCamera();
        } else {
            // surfaceCreated will open the camera once the surface exists.
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // Released on every pause so the camera is free while the activity is in the background.
        closeCamera();
        // With a live surface the callback stays registered, so surfaceDestroyed can still clear
        // hasSurface.
        if (!hasSurface) {
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // quit drops any decode message not yet handled.
        decodeThread.quit();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening the camera twice for one surface.
        if (!hasSurface) {
            hasSurface = true;
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void openCamera() {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(surfaceHolder);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Rotates only the displayed preview; the frame bytes keep the sensor's
                // orientation.
                camera.setDisplayOrientation(90);
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only when supported; otherwise the camera's default focus
            // mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.startPreview();
            // Delivers exactly one frame; the handler re-arms it after each failed decode.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            // No camera, or no permission to use it.
            closeCamera();
            // Finishing without setResult gives the caller RESULT_CANCELED.
            finish();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared before stopping, so no frame is delivered during release.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** A preview frame (NV21) is handed to the decode thread. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Width and height travel in arg1 and arg2, the frame bytes in obj.
        Camera.Size size = camera.getParameters().getPreviewSize();
        decodeHandler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
    }

    private void decode(byte[] data, int width, int height) {
        // The luminance plane is the first width * height bytes of an NV21 frame.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            handler.obtainMessage(R.id.decode_succeeded, result.getText()).sendToTarget();
        } catch (ReaderException e) {
            handler.sendEmptyMessage(R.id.decode_failed);
        } finally {
            // Clears the reader's state so the next frame starts fresh, whether this one decoded
            // or not.
            reader.reset();
        }
    }
}
