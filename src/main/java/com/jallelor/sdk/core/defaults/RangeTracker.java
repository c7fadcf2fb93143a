/*
 * Keeps a low/high pair that is set together, the largest observed value, and a fixed starting
 * value. Each public method packs the instance and its arguments into an Object array and calls
 * dispatch with two keys whose sum picks a static handler. Every handler also steps two static
 * counters, dispatchSeed and lastSlot, which all instances share, so calls on any instance change
 * them.
 */
package com.jallelor.sdk.core.defaults;


public final class RangeTracker {
    /**
     * Stored once by the constructor and only returned by getInitial; it does not seed low, high
     * or peak.
     */
    private final int initial;

    private int low;
    private int high;
    /**
     * Starts at the default 0 and only rises in updatePeak, so negative observed values are never
     * recorded.
     */
    private int peak;

    public RangeTracker(int initial) {
        this.initial = initial;
        // low and high both start at 1 whatever initial is, until setBounds replaces them.
        this.low = 1;
        this.high = 1;
    }

    // The handler is chosen by the sum of the first two keys; the third key never changes the result.
    public static Object dispatch(Object[] args, int key, int adjust, int mask) {
        int notKey = ~key;
        int notAdjust = ~adjust;
        int eitherNot = notKey | notAdjust;
        int notMask = ~mask;
        int selector = (~(key | notAdjust | mask) | (~(adjust | notKey | mask) | ~(eitherNot | notMask))) * 920
                + ((~eitherNot | ~(notKey | notMask)) * 920
                + ((~(eitherNot | mask) | ~(notAdjust | notMask | key)) * 920 + (adjust * -919 + key * -919)));
        switch (selector) {
            case 1:
                return readInitial(args);
            case 2:
                return readPeak(args);
            case 3:
                return readLow(args);
            case 4:
                return setRange(args);
            case 5:
                return updatePeak(args);
            default:
                return readHigh(args);
        }
    }

    // Rolling values that drive the opaque checks in every handler.
    private static int dispatchSeed = 1;
    /**
     * Both counters stay in 0..127 with dispatchSeed odd and lastSlot even. Starting from 1 and 0,
     * each handler's additions keep that parity, so the throw and divide-by-zero branches are not
     * reached while calls run one at a time.
     */
    private static int lastSlot = 0;

    /**
     * The keys sum to 4, selecting setRange; both bounds are stored as given, with no check that
     * low is at most high.
     */
    public final void setBounds(int low, int high) {
        dispatch(new Object[]{this, low, high}, 2014554407, -2014554403, low);
    }

    public final void observe(int value) {
        dispatch(new Object[]{this, value}, -544265695, 544265700, value);
    }

    public final int getLow() {
        // Keys sum to 3, selecting readLow; the identity hash only fills the third key, which does
        // not affect the choice.
        return ((Integer) dispatch(new Object[]{this}, 884634475, -884634472, System.identityHashCode(this))).intValue();
    }

    public final int getHigh() {
        // Keys sum to 0, which no case matches, so the default branch reads high.
        return ((Integer) dispatch(new Object[]{this}, 593533867, -593533867, System.identityHashCode(this))).intValue();
    }

    public final int getPeak() {
        return ((Integer) dispatch(new Object[]{this}, 1573904715, -1573904713, System.identityHashCode(this))).intValue();
    }

    public final int getInitial() {
        return ((Integer) dispatch(new Object[]{this}, -1331344051, 1331344052, System.identityHashCode(this))).intValue();
    }

    private static Object readHigh(Object[] args) {
        RangeTracker rangeTracker = (RangeTracker) args[0];
        int seed = lastSlot;
        // ((s|c)<<1)-(s^c) equals s+c, so next is lastSlot+107; with lastSlot 0 that is 107, which
        // is odd, and dispatchSeed becomes 107.
        int next = -2 - ~(((seed | 108) << 1) - (seed ^ 108));
        dispatchSeed = next % 128;
        int parity = next % 2;
        int high = rangeTracker.high;
        if (parity == 0) {
            int trap = 50 / 0;
        }
        return Integer.valueOf(high);
    }

    private static Object readPeak(Object[] args) {
        RangeTracker rangeTracker = (RangeTracker) args[0];
        int seed = dispatchSeed;
        int doubled = (seed | 109) << 1;
        int negated = -(~seed & 109 | seed & ~109);
        // doubled plus negated is seed+109. From seed 1, next is 110, lastSlot becomes 110, and
        // dispatchSeed becomes (110+85)%128 = 67.
        int next = (doubled ^ negated) + ((negated & doubled) << 1);
        int slot = next % 128;
        lastSlot = slot;
        int parity = next % 2;
        int peak = rangeTracker.peak;
        if (parity != 0) {
            int trap = 73 / 0;
        }
        dispatchSeed = (((slot | 86) << 1) - (slot ^ 86) - 1) % 128;
        return Integer.valueOf(peak);
    }

    private static Object readInitial(Object[] args) {
        RangeTracker rangeTracker = (RangeTracker) args[0];
        int seed = dispatchSeed;
        int doubled = (seed ^ 75 | seed & 75) << 1;
        int negated = -(~seed & 75 | seed & ~75);
        int slot = (((doubled | negated) << 1) - (negated ^ doubled)) % 128;
        lastSlot = slot;
        int initial = rangeTracker.initial;
        int next = (slot ^ 23) + ((slot & 23) << 1);
        dispatchSeed = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return Integer.valueOf(initial);
    }

    private static Object readLow(Object[] args) {
        RangeTracker rangeTracker = (RangeTracker) args[0];
        int seed = lastSlot;
        // next is lastSlot+1 and after is that plus 55, so an even lastSlot gives an odd
        // dispatchSeed and an even lastSlot again.
        int next = ((seed | 2) << 1) - (seed ^ 2) - 1;
        int slot = next % 128;
        dispatchSeed = slot;
        int parity = next % 2;
        int low = rangeTracker.low;
        if (parity == 0) {
            throw null;
        }
        int after = ((slot | 56) << 1) - (slot ^ 56) - 1;
        lastSlot = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
        return Integer.valueOf(low);
    }

    private static Object setRange(Object[] args) {
        RangeTracker rangeTracker = (RangeTracker) args[0];
        int low = ((Number) args[1]).intValue();
        int high = ((Number) args[2]).intValue();
        int seed = lastSlot;
        // dispatchSeed becomes lastSlot+15 mod 128 and lastSlot becomes that plus 79; from
        // lastSlot 0 this gives 15, then 94.
        dispatchSeed = (((15 | seed) << 1) - (seed ^ 15)) % 128;
        rangeTracker.low = low;
        rangeTracker.high = high;
        lastSlot = (dispatchSeed + 79) % 128;
        if (lastSlot % 2 != 0) {
            throw null;
        }
        return null;
    }

    private static Object updatePeak(Object[] args) {
        RangeTracker rangeTracker = (RangeTracker) args[0];
        int value = ((Number) args[1]).intValue();
        int seed = dispatchSeed;
        int slot = (((seed | 9) << 1) - (seed ^ 9)) % 128;
        lastSlot = slot;
        // Only a strictly larger value replaces peak; equal or smaller values leave it and skip
        // the counter steps inside.
        if (value > rangeTracker.peak) {
            int next = ((slot ^ 29) + ((slot & 29) << 1)) % 128;
            dispatchSeed = next;
            rangeTracker.peak = value;
            int doubled = (next ^ 125 | next & 125) << 1;
            int negated = -(next & ~125 | ~next & 125);
            lastSlot = (((doubled | negated) << 1) - (doubled ^ negated)) % 128;
        }
        int current = dispatchSeed;
        int common = current & 77;
        int differ = (current | 77) & ~common;
        int carry = common << 1;
        // differ and carry are the sum and carry parts of dispatchSeed+77, so total is that sum;
        // an odd seed makes it even.
        int total = (differ & carry) + (differ | carry);
        lastSlot = total % 128;
        if (total % 2 != 0) {
            int trap = 16 / 0;
        }
        return null;
    }
}
