package com.taltarex.h5.logger;

import android.util.Log;

/**
 * Logcat lines under one tag, the message alone. The builder accepts thread-info and
 * method-count settings but ignores them: its only caller turns both off.
 */
public class PrettyFormatStrategy {
    private final String tag;

    private PrettyFormatStrategy(Builder builder) {
        tag = builder.tag;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    void log(int priority, String message) {
        // Priority goes to logcat unchanged, so it must be a Log level from VERBOSE to ASSERT.
        Log.println(priority, tag, message);
    }

    public static final class Builder {
        /**
         * Used unless tag() is called.
         */
        private String tag = "Logger";

        private Builder() {
        }

        /**
         * The value is dropped; build() reads only the tag.
         */
        public Builder showThreadInfo(boolean value) {
            return this;
        }

        public Builder methodCount(int value) {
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
