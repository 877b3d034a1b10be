/*
 * The builder collects a folder and a tag (default "Logger"), and build fixes the file path once.
 * Each log call escapes the message, opens the file in append mode, writes one line and closes it
 * before returning. Calls are synchronized, which also guards the shared date formatter.
 */
package com.taltarex.h5.logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One CSV line per log (time in millis, date, level, tag, message), appended to logs.csv in the folder given.
 */
public class CsvFormatStrategy {
    /**
     * Indexed by the android.util.Log priority constants, VERBOSE 2 up to ASSERT 7; slots 0 and 1
     * are unused.
     */
    private static final String[] LEVELS = {"", "", "VERBOSE", "DEBUG", "INFO", "WARN", "ERROR", "ASSERT"};

    private final File file;
    private final String tag;
    /**
     * SimpleDateFormat is not thread-safe; it is only used inside the synchronized log.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.US);

    private CsvFormatStrategy(Builder builder) {
        file = new File(builder.folder, "logs.csv");
        tag = builder.tag;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    synchronized void log(int priority, String message) {
        long now = System.currentTimeMillis();
        // New lines would split the record, and commas the columns.
        String text = String.valueOf(message).replace("\n", " <br> ").replace(",", ";");
        // Creates the folder if missing; if it can't be created, opening the file below throws and
        // the line is dropped.
        file.getParentFile().mkdirs();
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8);
            // E.g. priority 4 with message "a,b\nc" writes the INFO column and the text "a;b <br>
            // c".
            writer.write(now + "," + dateFormat.format(new Date(now)) + "," + LEVELS[priority] + "," + tag + "," + text + "\n");
        } catch (IOException ignored) {
            // A log line that can't be written is dropped.
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static final class Builder {
        private String folder;
        private String tag = "Logger";

        private Builder() {
        }

        public Builder folder(String value) {
            folder = value;
            return this;
        }

        public Builder tag(String value) {
            tag = value;
            return this;
        }

        public CsvFormatStrategy build() {
            return new CsvFormatStrategy(this);
        }
    }
}
