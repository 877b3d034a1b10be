package com.taltarex.h5.logger;

import android.util.Log;

/**
 * Logcat lines under one tag, optionally with the thread name and the calling stack lines.
 */
public class PrettyFormatStrategy {
    private final boolean showThreadInfo;
    private final int methodCount;
    private final String tag;

    private PrettyFormatStrategy(Builder builder) {
        showThreadInfo = builder.showThreadInfo;
        methodCount = builder.methodCount;
        tag = builder.tag;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    void log(int priority, String message) {
        StringBuilder line = new StringBuilder();
        if (showThreadInfo) {
            line.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
        }
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // Skip getStackTrace, this method, the adapter and the two Logger frames.
        for (int i = 5; i < trace.length && i < 5 + methodCount; i++) {
            line.append(trace[i]).append('\n');
        }
        Log.println(priority, tag, line.append(message).toString());
    }

    public static final class Builder {
        private boolean showThreadInfo = true;
        private int methodCount = 2;
        private String tag = "Logger";

        private Builder() {
        }

        public Builder showThreadInfo(boolean value) {
            showThreadInfo = value;
            return this;
        }

        public Builder methodCount(int value) {
            methodCount = value;
            return this;
        }

        public Builder tag(String value) {
            tag = value;
            return this;
        }

        public PrettyFormatStrategy build() {
            return new PrettyFormatStrategy(this);
        }
    }
}
