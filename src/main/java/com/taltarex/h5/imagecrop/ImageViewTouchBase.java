package com.taltarex.h5.imagecrop;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that pans and zooms its drawable. The base matrix scales the drawable so that its
 * shorter side fills the centered square of the view; the user's moves and zooms are kept apart in
 * a second matrix applied after it.
 */
public abstract class ImageViewTouchBase extends ImageView {
    private static final float MAX_ZOOM = 4f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private final Handler handler = new Handler();
    private Runnable moveAnimation;

    public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // MATRIX scale type is needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public ImageViewTouchBase(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable starts without the user's moves and zoom.
        suppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The base scale depends on the view size, so it is rebuilt whenever the layout changes.
        if (changed) {
            updateBaseMatrix();
        }
    }

    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        // Before the first layout the size is 0; the base stays identity until onLayout rebuilds
        // it.
        if (drawable != null && getWidth() > 0 && getHeight() > 0) {
            float width = drawable.getIntrinsicWidth();
            float height = drawable.getIntrinsicHeight();
            // View 1080×1920 and image 2000×1000: scale 1080/1000 = 1.08, image 2160×1080, moved
            // by (-540, 420).
            float scale = Math.min(getWidth(), getHeight()) / Math.min(width, height);
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((getWidth() - width * scale) / 2, (getHeight() - height * scale) / 2);
        }
        setImageMatrix(getImageViewMatrix());
    }

    public Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        // Returns the same shared instance, which the next call changes; copy it to keep it.
        return displayMatrix;
    }

    /** The user's zoom on top of the base scale; 1 is the image as first shown. */
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        // suppMatrix only ever gets equal x and y scales, so the x scale stands for both.
        return matrixValues[Matrix.MSCALE_X];
    }

    /** Zooms to the given scale (kept between 1 and 4) around the point (centerX, centerY). */
    public void zoomTo(float scale, float centerX, float centerY) {
        scale = Math.max(1f, Math.min(scale, MAX_ZOOM));
        // postScale multiplies, so the change is relative: from 2 to 3 scales by 1.5.
        float deltaScale = scale / getScale();
        suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
    }

    public void move(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    /** Moves by (dx, dy) over durationMs, one step per frame, until done or clearTransform(). */
    public void move(final float dx, final float dy, final long durationMs) {
        // Starting a move cancels one still running, which stays where it stopped.
        clearTransform();
        final long startTime = SystemClock.uptimeMillis();
        moveAnimation = new Runnable() {
            private float movedX;
            private float movedY;

            @Override
            public void run() {
                // Progress comes from elapsed time, so late frames don't change where the move
                // ends.
                float fraction = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) durationMs);
                // Only the part not yet moved is applied, so the total is exactly (dx, dy).
                move(dx * fraction - movedX, dy * fraction - movedY);
                movedX = dx * fraction;
                movedY = dy * fraction;
                if (fraction < 1f) {
                    // About 60 steps per second.
                    handler.postDelayed(this, 16);
                } else {
                    moveAnimation = null;
                }
            }
        };
        handler.post(moveAnimation);
    }

    /** Stops an animated move where it is. */
    public void clearTransform() {
        if (moveAnimation != null) {
            handler.removeCallbacks(moveAnimation);
            moveAnimation = null;
        }
    }

    /** The drawable's bounds in view coordinates, or null with no drawable. */
    public RectF getImageBitmapRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageViewMatrix().mapRect(rect);
        return rect;
    }
}
