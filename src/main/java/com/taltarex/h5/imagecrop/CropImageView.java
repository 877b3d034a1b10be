/*
 * A cropping image view that lets the user drag and pinch-zoom a picture under a highlight overlay
 * and maps that overlay back to image coordinates. Touch events go to a scroll detector that calls
 * move and a scale detector that calls zoomTo. When the finger lifts, a posted runnable animates
 * the image back so it covers the view's centered square. Any other touch action cancels that
 * pending snap-back. Touch is ignored while the owning activity reports it is saving.
 */
package com.taltarex.h5.imagecrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class CropImageView extends ImageViewTouchBase {
    /**
     * Created in Init and drawn over the image in onDraw; its draw rect is the crop area in view
     * coordinates.
     */
    public  HighlightView highlightView;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * The view scale captured when a pinch begins; onScale zooms relative to it.
     */
    private float scale;
    private Context context;
    private Handler handler;
    private Runnable updateRunnable;

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
         Init();
    }
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        Init();
    }
    public CropImageView(Context context){
        super(context);
        this.context=context;
        Init();
    }

    private void Init(){
        highlightView=new HighlightView(this);
        gestureDetector=new GestureDetector(context,new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The scroll distances are the previous position minus the current one, so
                // negating them makes the image follow the finger.
                move(-distanceX,-distanceY);
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });

        scaleGestureDetector=new ScaleGestureDetector(context,new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float cur_scale = detector.getScaleFactor();
                float focus_x = detector.getFocusX();
                float focus_y = detector.getFocusY();
                zoomTo(cur_scale*scale,focus_x,focus_y);
                // Returning false makes the detector keep accumulating, so the scale factor stays
                // measured from the gesture start and is multiplied by the saved starting scale.
                return false;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                    scale=getScale();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {

            }
        });
        handler=new Handler();
        // Moves the image back so that it covers the centered square area of the view
        updateRunnable=new Runnable() {
            @Override
            public void run() {
                RectF rect=getImageBitmapRect();
                if(rect==null)
                    return;
                int width = getWidth();
                int height = getHeight();
                // For a 1080x1920 view, min is 1080, giving left 0, right 1080, top 420 and bottom
                // 1500.
                int min = Math.min(width,height);
                int left = (width - min) / 2;
                int right = (width + min) / 2;
                int top = (height - min) / 2;
                int bottom = (height + min) / 2;

                float dx = 0;
                float dy = 0;
                // Only one edge per axis is corrected, and a gap on the left or top edge takes
                // priority.
                if (rect.left > left) {
                    dx = left - rect.left;
                } else if (rect.right < right) {
                    dx = right - rect.right;
                }
                if (rect.top > top) {
                    dy = top - rect.top;
                } else if (rect.bottom < bottom) {
                    dy = bottom - rect.bottom;
                }
                // Animates over 300 ms instead of jumping.
                move(dx,dy,300L);
            }
        };
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The context must be a CropImageActivity, or this cast throws.
        if(((CropImageActivity)context).isSaving())
            return false;
        gestureDetector.onTouchEvent(event);
        scaleGestureDetector.onTouchEvent(event);
        if(event.getAction()==MotionEvent.ACTION_UP){
            handler.post(updateRunnable);
        }else{
            // Any non-up action cancels a snap-back posted by an earlier lift, so it does not run
            // during a new gesture.
            handler.removeCallbacks(updateRunnable);
            clearTransform();
        }

        // Consuming every event keeps the later move and up events coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        highlightView.draw(canvas);
    }

    /**
     * Maps the highlight rect through the inverse of the image matrix, then scales it by baseScale
     * and truncates to ints. For example, with a matrix scale of 2, a highlight spanning 100 to
     * 300 maps to 50 to 150, and a baseScale of 4 gives 200 to 600.
     */
    public Rect GetCropRect(float baseScale){
        Rect rect=highlightView.GetDrawRect();
        RectF result=new RectF(rect.left,rect.top,rect.right,rect.bottom);
        Matrix matrix=new Matrix(getImageViewMatrix());
        Matrix inverse=new Matrix();
        // If the matrix is not invertible, invert returns false and inverse stays the identity.
        matrix.invert(inverse);
        inverse.mapRect(result);
        return new Rect((int)(result.left*baseScale),(int)(result.top*baseScale),(int)(result.right*baseScale),(int)(result.bottom*baseScale));
    }
}
