/*
 * Records one resumed read: how many resume attempts were made, the access-control priority and
 * extended-length setting in force, and a timestamp. All fields are boxed and start as null, so a
 * record can hold any subset of them.
 */
package app.capture.report;

import org.jetbrains.annotations.Nullable;

public final class ResumeRecord {
    private Integer resumeAttempts;
    private String accessControlPriority;
    private Boolean extendedLengthEnabled;
    private Long timestamp;

    public final void setResumeAttempts(@Nullable Integer resumeAttempts) {
        this.resumeAttempts = resumeAttempts;
    }

    public final void setAccessControlPriority(@Nullable String accessControlPriority) {
        this.accessControlPriority = accessControlPriority;
    }

    public final void setExtendedLengthEnabled(@Nullable Boolean extendedLengthEnabled) {
        this.extendedLengthEnabled = extendedLengthEnabled;
    }

    public final void setTimestamp(@Nullable Long timestamp) {
        this.timestamp = timestamp;
    }
}
