package com.taltarex.h5.logger;

/**
 * Writes log lines to disk through a CsvFormatStrategy.
 */
public class DiskLogAdapter implements LogAdapter {
    private final CsvFormatStrategy formatStrategy;

    public DiskLogAdapter(CsvFormatStrategy formatStrategy) {
        this.formatStrategy = formatStrategy;
    }

    /**
     * Priority must be a Log level from VERBOSE to ASSERT, for the level column.
     */
    @Override
    public void log(int priority, String message) {
        formatStrategy.log(priority, message);
    }
}
