/*
 * Bundles the text and camera context of a failed capture into an immutable object: three display
 * strings, a lens facing, a camera API reference, a score and a capture status. The nested Builder
 * takes the three strings up front and lets the optional parts be chained in any order. Its build
 * method copies the builder's current values into a new instance.
 */
package com.jallelor.sdk.core.display;

import com.jallelor.sdk.core.camera2.CameraApi;
import com.jallelor.sdk.core.camera2.LensFacing;
import com.jallelor.sdk.core.exception.CaptureStatus;

/**
 * All fields are final and set only by the constructor, so an instance never changes; nothing is
 * checked, so any field may be null.
 */
public final class FailureCause {

    // region Fields
    private final Double score;
    private final CaptureStatus result;
    private final CameraApi callback;
    private final String title;
    private final String subtitle;
    private final String footer;
    private final LensFacing handle;
    // endregion

    // region Lifecycle
    public FailureCause(String title, String subtitle, String footer, LensFacing handle, CameraApi callback, Double score, CaptureStatus result) {
        this.title = title;
        this.subtitle = subtitle;
        this.footer = footer;
        this.handle = handle;
        this.callback = callback;
        this.score = score;
        this.result = result;
    }
    // endregion

    // region Properties
    public final String getTitle() {
        return title;
    }

    public final Double getScore() {
        return score;
    }

    public final String getFooter() {
        return footer;
    }

    // endregion

    // region Methods

    public final String getSubtitle() {
        return subtitle;
    }

    public final LensFacing getHandle() {
        return handle;
    }

    public final CaptureStatus getResult() {
        return result;
    }

    public final CameraApi getCallback() {
        return callback;
    }

    /**
     * Lets callers check for a camera API before calling getCallback, which returns null when none
     * was given.
     */
    public final boolean hasCallback() {
        return callback != null;
    }

    @Override
    public final String toString() {
        // String concatenation turns null parts into the text "null", so title "Low light",
        // subtitle null and footer "Retry" yield "Low light | null | Retry".
        return title + " | " + subtitle + " | " + footer;
    }
    // endregion

    public static final class Builder {
        // region Fields
        private CaptureStatus result;
        private CameraApi callback;
        private String title;
        private String subtitle;
        private String footer;
        private LensFacing handle;
        private Double score;
        // endregion

        // region Lifecycle
        public Builder(String title, String subtitle, String footer) {
            this.title = title;
            this.subtitle = subtitle;
            this.footer = footer;
        }
        // endregion

        // region Methods
        public final Builder withCallback(CameraApi callback) {
            this.callback = callback;
            // Returning this lets calls chain, as in new Builder(t, s,
            // f).withHandle(h).withResult(r).build().
            return this;
        }

        public final Builder withHandle(LensFacing handle) {
            this.handle = handle;
            return this;
        }

        public final Builder withResult(CaptureStatus result) {
            this.result = result;
            return this;
        }

        public final FailureCause build() {
            // Each call makes a fresh instance from the builder's current state, so one builder
            // can produce several results.
            return new FailureCause(title, subtitle, footer, handle, callback, score, result);
        }
        // endregion
    }
}
