package app.viewmodel2;

import dagger.hilt.android.internal.ThreadUtil;
import dagger.hilt.android.lifecycle.RetainedLifecycle;

import java.util.HashSet;

public final class PendingSet {
    public final HashSet pending = new HashSet();

    /**
     * Must run on the main thread. Tells each listener in the set that the scope is cleared.
     */
    public final void checkEmpty() {
        ThreadUtil.ensureMainThread();
        // The set is never cleared here.
        for (Object listener : pending) {
            ((RetainedLifecycle.OnClearedListener) listener).onCleared();
        }
    }
}
