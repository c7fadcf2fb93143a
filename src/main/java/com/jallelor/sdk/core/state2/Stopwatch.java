/*
 * Measures one interval in wall-clock milliseconds. start stores startTime; reset records endTime
 * once and sets started; getElapsed subtracts the two. Each public method calls the static
 * dispatch with the instance and a fixed key pair. dispatch routes to setStartTime, checkStarted
 * or getStarted, or computes the elapsed time inline.
 */
package com.jallelor.sdk.core.state2;

public final class Stopwatch {

    private long endTime;
    /**
     * A value of 0 means not started: checkStarted records no end time while this is 0.
     */
    private long startTime;
    private boolean started;
    private static int dispatchSlot = 1;
    private static int scratch = 0;

    public Stopwatch() {
    }

    /**
     * Each call sets startTime to now. After a stop only the start moves, so starting at 1000,
     * stopping at 1250 and starting again at 1400 gives a getElapsed of -150.
     */
    public final void start() {
        Stopwatch.dispatch(new Object[]{this}, 226836279, -226836277, System.identityHashCode(this));
    }

    private static Object setStartTime(Object[] args) {
        Stopwatch timer = (Stopwatch) args[0];
        int slot = dispatchSlot;
        int common = slot & 7;
        int next = ((slot | 7) & ~common) - ~(common << 1) - 1;
        scratch = next % 128;
        // Calling start() again overwrites the start time, while the flag and the end time stay as
        // they were.
        timer.startTime = System.currentTimeMillis();
        int slotAfter = dispatchSlot;
        int commonAfter = slotAfter & 0x57;
        int after = commonAfter - ~(slotAfter ^ 0x57 | commonAfter) - 1;
        scratch = after % 128;
        return null;
    }

    /**
     * Takes the stop path of dispatch: it records the end time and sets started. No code in this
     * class sets startTime or endTime back to 0.
     */
    public final void reset() {
        Stopwatch.dispatch(new Object[]{this}, -1652543465, 1652543465, System.identityHashCode(this));
    }

    // Records the end time once, and only after a start time was set.
    private static Object checkStarted(Object[] args) {
        Stopwatch timer = (Stopwatch) args[0];
        int current = scratch;
        int next = -2 - ~((current & 0x50) + (current | 0x50));
        int slot = next % 128;
        dispatchSlot = slot;
        if (timer.startTime == 0L) {
            int after = (slot & ~0x73 | ~slot & 0x73) - ~((slot & 0x73) << 1) - 1;
            scratch = after
                    % 128;
            return null;
        }
        // The end time is kept from the first stop, and later stops leave it unchanged.
        if (timer.started) {
            int after = (slot ^ 0xd) + ((slot & 0xd) << 1);
            scratch = after
                    % 128;
            return null;
        }
        // The started flag is set here, by stopping, and not by start(), so isStarted reports
        // whether an end time was recorded.
        timer.started = true;
        timer.endTime = System.currentTimeMillis();
        int last = scratch;
        int doubled = (last ^ 0x3b | last & 0x3b) << 1;
        int negated = -(~last & 0x3b | last & ~0x3b);
        dispatchSlot = (((doubled
                | negated) << 1) - (negated ^ doubled)) % 128;
        return null;
    }

    /**
     * True only once a reset has followed a start; after start alone it is still false.
     */
    public final boolean isStarted() {
        return (Boolean) Stopwatch.dispatch(new Object[]{this}, 928995311, -928995308, System.identityHashCode(this));
    }

    /**
     * Returns the flag boxed as a Boolean, which isStarted unboxes; the read changes no field of
     * the timer.
     */
    private static Object getStarted(Object[] args) {
        Stopwatch timer = (Stopwatch) args[0];
        int slot = dispatchSlot;
        int common = slot & 0x4b;
        int union = slot | 0x4b;
        int next = (((common | union) << 1) - (union ^ common)) % 128;
        scratch = next;
        boolean value = timer.started;
        int after = (next & 0x6b) + (next | 0x6b);
        dispatchSlot = after
                % 128;
        return value;
    }

    /**
     * Only the order start, reset, getElapsed gives the measured span. The subtraction has no
     * clamp, so a reset with no start gives 0 and a restart after a stop can give a negative
     * value.
     */
    public final long getElapsed() {
        return ((Long) Stopwatch.dispatch(new Object[]{this}, -2135152218, 2135152219, System.identityHashCode(this))).longValue();
    }

    // Picks the operation from the key arguments: 1 elapsed time, 2 start, 3 started flag, else stop.
    public static Object dispatch(Object[] args, int codeLow, int codeHigh, int hash) {
        int notLow = ~codeLow;
        int notHigh = ~codeHigh;
        int notHash = ~hash;
        int neither = ~(hash | codeLow);
        // This reduces to codeLow + codeHigh for any hash: getElapsed passes a pair summing to 1,
        // start 2, isStarted 3 and reset 0, so reset takes the stop path.
        int selector = (~(codeLow | notHigh) | ~(notLow | notHash) | neither) * 520
                + ((~(notHigh | notHash) | neither) * -1040 + ((~(codeHigh | hash) | ~(notLow | notHigh | notHash)) * 520 + (codeHigh * 521 + codeLow * -519)));
        // Any selector other than 1, 2 or 3 falls to checkStarted, so an unrecognised key pair
        // stops the watch rather than failing.
        if (selector != 1) {
            if (selector != 2) {
                if (selector != 3) {
                    return checkStarted(args);
                }
                return getStarted(args);
            }
            return setStartTime(args);
        }
        // This path runs inline and returns a boxed Long, the type getElapsed casts to.
        Stopwatch timer = (Stopwatch) args[0];
        int current = scratch;
        int next = current + 39;
        dispatchSlot = next
                % 128;
        // Wall-clock milliseconds: started at 1000 and stopped at 1250 gives 250. Before a stop,
        // endTime is still 0, so the result is minus the start time.
        long elapsed = timer.endTime - timer.startTime;
        current += 105;
        dispatchSlot = current
                % 128;
        return elapsed;
    }
}
