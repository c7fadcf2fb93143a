package app.viewmodel2;

import C3.w3_2;
import app.dispatch.ConversionUtils;

import android.os.Looper;

import java.util.HashSet;
import java.util.Iterator;

public final class PendingSet {
    public final HashSet pending = new HashSet();

    /**
     * Must run on the main thread. The main thread is looked up once and cached in w3_2.a. It
     * throws if anything is still pending.
     */
    public final void checkEmpty() {
        if (w3_2.a == null) {
            w3_2.a = Looper.getMainLooper().getThread();
        }
        if (Thread.currentThread() != w3_2.a) {
            throw new IllegalStateException("Must be called on the Main thread.");
        }
        Iterator iter = pending.iterator();
        // Any single element is enough to throw. The set is never cleared here.
        if (iter.hasNext()) {
            throw ConversionUtils.castFailure(iter);
        }
    }
}
