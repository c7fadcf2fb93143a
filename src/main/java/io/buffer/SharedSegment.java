/*
 * Tracks shared copies with an atomic counter: isShared is true while the count is positive, and
 * release removes one copy, returning false if none remained.
 */
package io.buffer;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class SharedSegment extends CancelAction {

    /**
     * The updater finds the field by name, so copyCount must keep its name and stay volatile.
     */
    public static final AtomicIntegerFieldUpdater COPY_COUNT_UPDATER = AtomicIntegerFieldUpdater.newUpdater(
            SharedSegment.class, "copyCount");
    private volatile int copyCount;


    @Override
    public final boolean isShared() {
        return this.copyCount > 0;
    }


    @Override
    public final boolean release() {
        boolean z = true;
        if (this.copyCount == 0) {
            return false;
        }

        int count = COPY_COUNT_UPDATER.decrementAndGet(this);
        if (count >= 0) {
            return z;
        }

        // A result of -1 means a concurrent release took the last copy after the zero check, so
        // the count is reset to 0.
        if (count == -1) {
            this.copyCount = 0;
            z = false;
        } else {
            String message = "Shared copies count is negative: " + (count + 1);
            throw new IllegalStateException(message.toString());
        }

        return z;
    }

}
