/*
 * Describes a log level by its name, an integer value and a resource bundle name. The value is a
 * primitive int, so it is 0 until set and can never be null.
 */
package app.capture.report;

import org.jetbrains.annotations.Nullable;

public final class LogLevel {
    private String name;
    private int value;
    private String resourceBundleName;

    public final void setName(@Nullable String name) {
        this.name = name;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public final void setResourceBundleName(@Nullable String resourceBundleName) {
        this.resourceBundleName = resourceBundleName;
    }
}
