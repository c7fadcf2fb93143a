/*
 * Wraps one SessionMetadata; the getter returns whatever was last set, which is null until
 * setMetadata is called.
 */
package app.capture.report;

import app.capture.metadata.SessionMetadata;

import org.jetbrains.annotations.Nullable;

public final class DocumentMetadata2 {
    private SessionMetadata metadata;

    public final SessionMetadata getMetadata() {
        return this.metadata;
    }

    public final void setMetadata(@Nullable SessionMetadata metadata) {
        this.metadata = metadata;
    }
}
