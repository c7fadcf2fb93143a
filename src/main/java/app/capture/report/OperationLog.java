/*
 * Collects operation events in four separate lists: access control, LDS buffering, verification
 * and document. Each list is created empty along with the object and is never replaced, and the
 * getters return the live list, so callers add events by changing the list they get back.
 */
package app.capture.report;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class OperationLog {
    @NotNull
    private List<OperationEvent> accessControl = new ArrayList<>();
    @NotNull
    private List<OperationEvent> ldsBuffering = new ArrayList<>();
    @NotNull
    private List<OperationEvent> verification = new ArrayList<>();
    @NotNull
    private List<OperationEvent> document = new ArrayList<>();

    @NotNull
    public final List getAccessControl() {
        return this.accessControl;
    }

    @NotNull
    public final List getLdsBuffering() {
        return this.ldsBuffering;
    }

    @NotNull
    public final List getVerification() {
        return this.verification;
    }

    @NotNull
    public final List getDocument() {
        return this.document;
    }
}
