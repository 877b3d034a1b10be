package com.taltarex.h5.imagecrop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;

import com.taltarex.h5.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the source image in a CropImageView and, on "done", writes the part under the crop square to
 * the destination as PNG or JPEG, no larger than the maximum size. The result is RESULT_OK, or
 * Crop.RESULT_ERROR with the Throwable in the "error" extra.
 */
public class CropImageActivity extends Activity {
    /** Longest side of the copy shown on screen; the saved crop is read from the full image. */
    private static final int MAX_DISPLAY_SIZE = 2048;

    private final Handler handler = new Handler();
    private CropImageView imageView;
    private Uri sourceUri;
    private Uri saveUri;
    private int maxX;
    private int maxY;
    private boolean asPng;
    private int sampleSize = 1;
    private boolean isSaving;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        imageView = (CropImageView) findViewById(R.id.crop_image);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked();
            }
        });

        Intent intent = getIntent();
        sourceUri = intent.getData();
        saveUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        maxX = intent.getIntExtra(Crop.EXTRA_MAX_X, 0);
        maxY = intent.getIntExtra(Crop.EXTRA_MAX_Y, 0);
        asPng = intent.getBooleanExtra(Crop.EXTRA_AS_PNG, false);
        try {
            imageView.setImageBitmap(loadSource());
        } catch (Throwable e) {
            finishWithError(e);
        }
    }

    public boolean isSaving() {
        return isSaving;
    }

    private Bitmap loadSource() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream input = getContentResolver().openInputStream(sourceUri);
        try {
            BitmapFactory.decodeStream(input, null, options);
        } finally {
            input.close();
        }
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_DISPLAY_SIZE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        input = getContentResolver().openInputStream(sourceUri);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
            if (bitmap == null) {
                throw new IOException("Cannot decode image " + sourceUri);
            }
            return bitmap;
        } finally {
            input.close();
        }
    }

    private void onSaveClicked() {
        if (isSaving) {
            return;
        }
        isSaving = true;
        progressDialog = ProgressDialog.show(this, getString(R.string.crop__wait), getString(R.string.crop__saving), true, false);
        // The displayed copy was sampled down by sampleSize, so the crop is mapped back to the full image.
        final Rect cropRect = imageView.GetCropRect(sampleSize);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Throwable error = null;
                try {
                    saveCrop(cropRect);
                } catch (Throwable e) {
                    error = e;
                }
                final Throwable result = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (result == null) {
                            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, saveUri));
                            finish();
                        } else {
                            finishWithError(result);
                        }
                    }
                });
            }
        }).start();
    }

    private void saveCrop(Rect cropRect) throws IOException {
        Bitmap cropped;
        InputStream input = getContentResolver().openInputStream(sourceUri);
        try {
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(input, false);
            cropRect.intersect(0, 0, decoder.getWidth(), decoder.getHeight());
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (maxX > 0 && maxY > 0 && cropRect.width() / (options.inSampleSize * 2) >= maxX
                    && cropRect.height() / (options.inSampleSize * 2) >= maxY) {
                options.inSampleSize *= 2;
            }
            cropped = decoder.decodeRegion(cropRect, options);
            decoder.recycle();
        } finally {
            input.close();
        }
        if (maxX > 0 && maxY > 0 && (cropped.getWidth() > maxX || cropped.getHeight() > maxY)) {
            float ratio = Math.min(maxX / (float) cropped.getWidth(), maxY / (float) cropped.getHeight());
            cropped = Bitmap.createScaledBitmap(cropped, Math.round(cropped.getWidth() * ratio),
                    Math.round(cropped.getHeight() * ratio), true);
        }
        OutputStream output = getContentResolver().openOutputStream(saveUri);
        try {
            cropped.compress(asPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, output);
        } finally {
            output.close();
        }
    }

    private void finishWithError(Throwable error) {
        setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, error));
        finish();
    }
}
