/*
 * Runs a background thread that passes the latest submitted item to a callback, with pauses
 * between deliveries. The constructor stores the callback and starts the thread, and run enters
 * dispatch's looping case. That loop sleeps, takes from a one-slot deque and calls the callback
 * while running is set. submit replaces whatever item is waiting. setPollInterval and shutdown
 * change interval or running and then interrupt the thread, so the change takes effect without
 * waiting out a sleep or a blocked take.
 */
package com.jallelor.sdk.core.animation3;


import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public final class QueueWorker<T> extends Thread {
    // Opaque-predicate state, updated on every call
    private static int mixCounter = 1;
    private static int guardCounter;
    private boolean running = true;
    /**
     * Capacity one: together with the clear in submit, an undelivered item is replaced rather than
     * queued behind newer ones.
     */
    private BlockingDeque<T> queue = new LinkedBlockingDeque<>(1);
    /**
     * Milliseconds passed to Thread.sleep between deliveries.
     */
    private long interval = 350L;
    private Callback<T> callback;

    public interface Callback<T> {
        void call(T item);
    }

    // Selects the implementation from the encoded arguments
    public static Object dispatch(Object[] args, int code, int check, int noise) {
        switch ((code | ~(check | ~noise)) * 56 + (~(code | check) * -56 + ((~(code | noise) | check) * 56 + (check * -55 + code * -55)))) {
            case 1: {
                QueueWorker worker = (QueueWorker) args[0];
                int guard = guardCounter;
                int next = -2 - ~(((guard | 0x34) << 1) - (guard ^ 0x34));
                mixCounter = next % 128;
                int parity = next % 2;
                // Cleared before the interrupt, so a woken loop sees false and exits; if the take
                // already returned, active reads false and the item is not delivered.
                worker.running = false;
                worker.interrupt();
                int after = guardCounter;
                mixCounter = ((after & 0x21) + (after | 0x21)) % 128;
                return null;
            }
            case 2: {
                QueueWorker worker = (QueueWorker) args[0];
                long newInterval = ((Number) args[1]).longValue();
                guardCounter = (mixCounter + 87) % 128;
                worker.interval = newInterval;
                // Aborts a sleep in progress, so the next sleep already uses newInterval instead
                // of finishing the old one.
                worker.interrupt();
                int mix = mixCounter;
                int next = (mix & 0x60) + (mix | 0x60) - 1;
                guardCounter = next % 128;
                if (next % 2 != 0) {
                    int trap = 11 / 0;
                }
                return null;
            }
            default: {
                QueueWorker worker = (QueueWorker) args[0];
                int start = mixCounter;
                guardCounter = (((start | 0x29) << 1) - (start ^ 0x29)) % 128;
                // Zero on the first pass, so the first item is delivered as soon as it is taken.
                long delay = 0L;
                while (worker.running) {
                    int loopMix = mixCounter;
                    guardCounter = ((loopMix & 0x63) + (loopMix | 0x63)) % 128;
                    interrupted: {
                        Object item;
                        boolean active;
                        try {
                            // Sleeping before take spaces deliveries: with interval 350, after an
                            // item is delivered the next take starts at least 350 ms later.
                            Thread.sleep(delay);
                            item = worker.queue.take();
                            // Re-read because shutdown may have run while take was blocked.
                            active = worker.running;
                        } catch (InterruptedException e) {
                            // An interrupt skips the callback; any item still in the deque stays
                            // there for a later take, and the loop re-checks running.
                            break interrupted;
                        }
                        if (active) {
                            int beforeCall = guardCounter;
                            mixCounter = (((beforeCall | 0x55) << 1) - (~beforeCall & 0x55 | beforeCall & ~0x55)) % 128;
                            worker.callback.call(item);
                            int afterCall = mixCounter;
                            guardCounter = ((afterCall & 0x4f) + (afterCall | 0x4f)) % 128;
                        }
                        int handled = guardCounter;
                        int diff = handled ^ 0x63;
                        int doubled = -(-((handled & 0x63) << 1));
                        mixCounter = ((diff & doubled) + (doubled | diff)) % 128;
                    }
                    // Read on every pass, so a changed interval applies from the next sleep.
                    delay = worker.interval;
                    int waited = guardCounter;
                    mixCounter = ((waited ^ 0x56) + ((waited & 0x56) << 1) - 1) % 128;
                }
                // The callback is released once the loop ends after shutdown.
                worker.callback = null;
                int guard = guardCounter;
                int masked = guard & 0x13;
                int merged = -(-(guard ^ 0x13 | masked));
                int next = ((masked | merged) << 1) - (merged ^ masked);
                mixCounter = next % 128;
                if (next % 2 == 0) {
                    int trap = 63 / 0;
                }
                return null;
            }
        }
    }

    /**
     * The callback is assigned before start, so the new thread sees it on its first delivery.
     */
    public QueueWorker(Callback<T> callback) {
        this.callback = callback;
        start();
    }

    /**
     * Synchronized so two submitters cannot interleave between clear and offer; submitting A then
     * B before the worker takes delivers only B.
     */
    public final synchronized void submit(T item) {
        mixCounter = (guardCounter + 23) % 128;
        this.queue.clear();
        // offer never blocks, and the slot was just emptied.
        this.queue.offer(item);
        int mix = mixCounter;
        int diff = mix ^ 0x33;
        int next = ((mix & 0x33 | diff) << 1) - diff;
        guardCounter = next % 128;
        if (next % 2 == 0) {
            return;
        }
        throw null;
    }

    @Override
    public final void run() {
        // Blocks this thread in the polling loop until shutdown.
        dispatch(new Object[]{this}, 98898035, -98898035, System.identityHashCode(this));
    }

    public final void shutdown() {
        dispatch(new Object[]{this}, -977131870, 977131871, System.identityHashCode(this));
    }

    public final void setPollInterval(long interval) {
        dispatch(new Object[]{this, interval}, 1598435266, -1598435264, System.identityHashCode(this));
    }
}
