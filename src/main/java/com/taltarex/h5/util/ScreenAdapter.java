package com.taltarex.h5.util;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.taltarex.h5.YLActivity;

/**
 * The screen edges the page must keep clear of (a notch or rounded corners), in pixels; 0 where
 * the screen has none.
 */
public class ScreenAdapter {
    private static int leftEdge;
    private static int rightEdge;
    private static int topEdge;
    private static int bottomEdge;

    /**
     * Reads the edges of the current activity's window once it is attached (insets exist only
     * then).
     */
    public static void Process() {
        final YLActivity activity = YLActivity.GetInstance();
        // DisplayCutout exists from API 28; before that, or with no activity, the edges keep their
        // values, 0 unless set before.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }

        final View decorView = activity.getWindow().getDecorView();
        // Posted so it runs after the decor view is attached; until then the getters return the
        // earlier values.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                WindowInsets insets = decorView.getRootWindowInsets();
                // No insets or no cutout means there is no edge to keep clear of.
                DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                leftEdge = cutout == null ? 0 : cutout.getSafeInsetLeft();
                rightEdge = cutout == null ? 0 : cutout.getSafeInsetRight();
                topEdge = cutout == null ? 0 : cutout.getSafeInsetTop();
                bottomEdge = cutout == null ? 0 : cutout.getSafeInsetBottom();
            }
        });
    }

    public static int GetScreenLeftEdge() {
        return leftEdge;
    }

    public static int GetScreenRightEdge() {
        return rightEdge;
    }

    public static int GetScreenTopEdge() {
        return topEdge;
    }

    public static int GetScreenBottomEdge() {
        return bottomEdge;
    }
}
