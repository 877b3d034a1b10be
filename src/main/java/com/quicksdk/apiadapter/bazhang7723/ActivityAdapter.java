package com.quicksdk.apiadapter.bazhang7723;

import android.content.Context;

/**
 * The channel's log tag, and resource ids looked up by name in the app's package (for
 * com.jallarix.bazhang.R).
 */
public class ActivityAdapter {
    public static final String TAG = "bazhang7723";

    /**
     * Returns 0 when the package has no resource of that name and type.
     */
    public static int getResId(String name, String type) {
        Context context = application();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * The running Application, which exists before any class of the app is loaded.
     */
    private static Context application() {
        try {
            // The Application is found through the framework at run time, so callers need not pass
            // a Context; a reflection failure becomes unchecked.
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
