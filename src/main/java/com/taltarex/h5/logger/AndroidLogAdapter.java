/*
 * Passes each priority and message unchanged to the PrettyFormatStrategy given at construction,
 * which writes the logcat line.
 */
package com.taltarex.h5.logger;

/**
 * Sends log lines to logcat through a PrettyFormatStrategy.
 */
public class AndroidLogAdapter implements LogAdapter {
    private final PrettyFormatStrategy formatStrategy;

    public AndroidLogAdapter(PrettyFormatStrategy formatStrategy) {
        this.formatStrategy = formatStrategy;
    }

    @Override
    public void log(int priority, String message) {
        formatStrategy.log(priority, message);
    }
}
