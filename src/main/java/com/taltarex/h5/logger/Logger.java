package com.taltarex.h5.logger;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static logging front. Lines go to the adapters added; with none added, logging does nothing.
 */
public final class Logger {
    /**
     * Iteration works on a snapshot, so an adapter added while a line is being logged gets the
     * next line.
     */
    private static final List<LogAdapter> adapters = new CopyOnWriteArrayList<>();

    private Logger() {
    }

    /**
     * Adding the same adapter twice sends it each line twice.
     */
    public static void addLogAdapter(LogAdapter adapter) {
        adapters.add(adapter);
    }

    public static void d(String message) {
        log(Log.DEBUG, message);
    }

    public static void e(String message) {
        log(Log.ERROR, message);
    }

    private static void log(int priority, String message) {
        for (LogAdapter adapter : adapters) {
            adapter.log(priority, message);
        }
    }
}
