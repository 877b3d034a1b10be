package com.ixrenix.jiyansdk.utils;

import android.content.Context;

/**
 * The application Context the SDK keeps from its init, for code that has none handed in.
 */
public class ApplicationContext {
    /**
     * Null until AuthHelper.init sets it; code reading it needs init first.
     */
    public static Context context;
}
