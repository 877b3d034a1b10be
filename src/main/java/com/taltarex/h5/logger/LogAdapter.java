package com.taltarex.h5.logger;

/**
 * A place log lines go to; Logger hands each line to every adapter added.
 */
public interface LogAdapter {
    /**
     * priority is an android.util.Log level; called for every Logger line.
     */
    void log(int priority, String message);
}
