/*
 * A builder that collects crop options as extras on a single Intent: the data is the source,
 * EXTRA_OUTPUT is the destination, and each setter adds its keys and returns this for chaining.
 * start sets the target class and launches it for a result, so the caller's onActivityResult
 * receives RESULT_OK, RESULT_CANCELED or RESULT_ERROR.
 */
package com.taltarex.h5.imagecrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/** Builds the request that starts CropImageActivity on a source image and a destination. */
public class Crop {
    /**
     * These keys are package-private and are read back by CropImageActivity, where a missing int
     * reads as 0, meaning no aspect or no size limit.
     */
    static final String EXTRA_ASPECT_X = "aspect_x";
    static final String EXTRA_ASPECT_Y = "aspect_y";
    static final String EXTRA_MAX_X = "max_x";
    static final String EXTRA_MAX_Y = "max_y";
    static final String EXTRA_AS_PNG = "as_png";
    static final String EXTRA_ERROR = "error";
    /** The result code CropImageActivity gives when cropping fails, with the Throwable in EXTRA_ERROR. */
    public static final int RESULT_ERROR = 404;

    private final Intent cropIntent;

    private Crop(Uri source, Uri destination) {
        cropIntent = new Intent();
        cropIntent.setData(source);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    public Crop asSquare() {
        cropIntent.putExtra(EXTRA_ASPECT_X, 1);
        cropIntent.putExtra(EXTRA_ASPECT_Y, 1);
        return this;
    }

    public Crop asPng(boolean asPng) {
        cropIntent.putExtra(EXTRA_AS_PNG, asPng);
        return this;
    }

    /**
     * The limit applies only when both values are above zero.
     */
    public Crop withMaxSize(int width, int height) {
        cropIntent.putExtra(EXTRA_MAX_X, width);
        cropIntent.putExtra(EXTRA_MAX_Y, height);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        cropIntent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(cropIntent, requestCode);
    }
}
