/*
 * Draws the crop square as a white outline over the CropImageView and dims everything around it
 * with a translucent black paint. GetDrawRect derives the square from the current view size on
 * every call, so the overlay follows layout changes without any stored state.
 */
package com.taltarex.h5.imagecrop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/** The crop square: the centered square of the view, with the area outside it dimmed. */
public class HighlightView {
    private final CropImageView view;
    private final Paint outsidePaint = new Paint();
    private final Paint outlinePaint = new Paint();

    public HighlightView(CropImageView view) {
        this.view = view;
        outsidePaint.setColor(0x88000000);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStyle(Paint.Style.STROKE);
        // The stroke is 2 dp converted with the screen density, for example 6 px at density 3.
        outlinePaint.setStrokeWidth(2f * view.getResources().getDisplayMetrics().density);
        outlinePaint.setAntiAlias(true);
    }

    public void draw(Canvas canvas) {
        Rect rect = GetDrawRect();
        int width = view.getWidth();
        int height = view.getHeight();
        // Four bands cover the outside without overlapping: full-width strips above and below,
        // then left and right pieces only between top and bottom, so no area is dimmed twice.
        canvas.drawRect(0, 0, width, rect.top, outsidePaint);
        canvas.drawRect(0, rect.bottom, width, height, outsidePaint);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, outsidePaint);
        canvas.drawRect(rect.right, rect.top, width, rect.bottom, outsidePaint);
        canvas.drawRect(rect, outlinePaint);
    }

    /** The square in view coordinates, the same one CropImageView keeps covered by the image. */
    public Rect GetDrawRect() {
        int width = view.getWidth();
        int height = view.getHeight();
        // Example: a 1080x1600 view gives min 1080, left 0 and top (1600-1080)/2 = 260, so the
        // square runs from (0,260) to (1080,1340).
        int min = Math.min(width, height);
        int left = (width - min) / 2;
        int top = (height - min) / 2;
        return new Rect(left, top, left + min, top + min);
    }
}
