/*
 * Ties a cleanup action and a registry set to a TrackedResource through a phantom reference. The
 * reference is enqueued on the given queue once the resource is only phantom-reachable.
 */
package app.concurrency;

import app.init.DocumentFoundResult;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.Set;

public final class CleanupReference extends PhantomReference {
    public final DocumentFoundResult cleanup;
    public final Set registry;

    public CleanupReference(TrackedResource trackedResource, ReferenceQueue referenceQueue, Set set, DocumentFoundResult documentFoundResult) {
        // PhantomReference.get always returns null, so what cleanup needs is kept in this object's
        // own fields.
        super(trackedResource, referenceQueue);
        this.registry = set;
        this.cleanup = documentFoundResult;
    }
}
