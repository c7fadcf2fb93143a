/*
 * One log record: a category, a LogLevel, the message, a timestamp and an optional stack trace
 * held as text rather than as a Throwable. Each field is set independently and may be null.
 */
package app.capture.report;

import org.jetbrains.annotations.Nullable;

public final class LogEntry {
    private String category;
    private LogLevel level;
    private String message;
    private Long timestamp;
    private String stackTrace;

    public final void setCategory(@Nullable String category) {
        this.category = category;
    }

    public final void setLevel(@Nullable LogLevel level) {
        this.level = level;
    }

    public final void setMessage(@Nullable String message) {
        this.message = message;
    }

    public final void setTimestamp(@Nullable Long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setStackTrace(@Nullable String stackTrace) {
        this.stackTrace = stackTrace;
    }
}
