/*
 * Pairs whether a page feature was required with the result string recorded for it; both may be
 * null.
 */
package app.capture.report;

import org.jetbrains.annotations.Nullable;

public final class ImageRequirement {
    private String result;
    private Boolean required;

    public final void setResult(@Nullable String result) {
        this.result = result;
    }

    public final void setRequired(@Nullable Boolean required) {
        this.required = required;
    }
}
