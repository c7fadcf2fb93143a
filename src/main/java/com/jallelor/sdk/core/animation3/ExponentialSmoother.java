/*
 * Smooths a stream of scalar samples over wall-clock time with an exponential filter whose decay
 * depends on the milliseconds elapsed between calls. Each public method packs its receiver and
 * arguments into an Object array and routes through dispatch, which picks a private static worker
 * from three integer keys. The per-instance state is the smoothed value, the previous raw input
 * held in velocity, and the time of the last update. start writes all three together and reset
 * clears all three together, so they are either all null or all set. The first smooth call seeds
 * the state, and later calls blend toward each new sample.
 */
package com.jallelor.sdk.core.animation3;

import java.util.Date;

public final class ExponentialSmoother {
    /**
     * Time constant in seconds: update divides elapsed milliseconds by 1000 and then by this
     * value.
     */
    private final double timeConstant;
    /**
     * Last smoothed output, which getValue returns; it is null until the first smooth call and
     * again after clear.
     */
    private Double value;
    /**
     * Holds the previous raw input sample, not a rate; update uses it as the starting point of the
     * linear ramp toward the new sample.
     */
    private Double velocity;
    /**
     * Time of the last accepted sample at millisecond resolution; null marks the filter as
     * unseeded.
     */
    private Date lastUpdate;

    /**
     * Stores v as the smoothed value and latest as the raw input, and stamps the current time;
     * update performs the same step by calling dispatch directly.
     */
    private void assign(double v, double latest) {
        dispatch(new Object[]{this, v, latest}, -1331245123, 1331245125, System.identityHashCode(this));
    }

    /**
     * Feeds one sample and returns the resulting smoothed value; newValue must be non-null because
     * update unboxes it on every path.
     */
    public final Double smooth(Double newValue) {
        return (Double) dispatch(new Object[]{this, newValue}, 1302537881, -1302537878, System.identityHashCode(this));
    }

    /**
     * Returns the filter to its unseeded state, so the next sample is taken as-is.
     */
    public final void clear() {
        dispatch(new Object[]{this}, 1718837435, -1718837434, System.identityHashCode(this));
    }

    public final Double getValue() {
        return (Double) dispatch(new Object[]{this}, -508254371, 508254371, System.identityHashCode(this));
    }

    public ExponentialSmoother(double timeConstant) {
        this.timeConstant = timeConstant;
    }

    /**
     * Callers pass the smoothed value in args[1] and the raw sample in args[2] as boxed Numbers,
     * and lastUpdate is restamped here with a new Date rather than with the caller's time.
     */
    private static Object start(Object[] args) {
        ExponentialSmoother smoother = (ExponentialSmoother) args[0];
        double newValue = ((Number) args[1]).doubleValue();
        double latest = ((Number) args[2]).doubleValue();
        smoother.value = Double.valueOf(newValue);
        smoother.velocity = Double.valueOf(latest);
        smoother.lastUpdate = new Date();
        int cursor = halfCursor;
        int doubled = (cursor | 0x1f) << 1;
        int negated = -(cursor ^ 0x1f);
        int next = (doubled & negated) + (negated | doubled);
        halfOffset = next % 128;
        if (next % 2 == 0) {
            int trap = 39 / 0;
        }
        return null;
    }

    /**
     * Computes the next smoothed value from the time elapsed since lastUpdate, stores it through
     * start, and returns the stored value.
     */
    private static Object update(Object[] args) {
        ExponentialSmoother smoother = (ExponentialSmoother) args[0];
        Number input = (Double) args[1];
        Date now = new Date();
        Date date = smoother.lastUpdate;
        // When unseeded, both the value and the stored raw input become the sample, so the first
        // call returns the sample unchanged.
        if (date == null) {
            int cursor = halfOffset;
            halfCursor = ((cursor & 0x21) + (cursor | 0x21)) % 128;
            Object[] startArgs = new Object[3];
            startArgs[0] = smoother;
            double first = input.doubleValue();
            double latest = input.doubleValue();
            startArgs[1] = first;
            startArgs[2] = latest;
            dispatch(startArgs, -1331245123, 1331245125, System.identityHashCode(smoother));
            int current = halfCursor;
            int masked = current & 0x75;
            int combined = -(-(current ^ 0x75 | masked));
            halfOffset = ((masked ^ combined) + ((combined & masked) << 1)) % 128;
        } else {
            long dt = now.getTime() - date.getTime();
            // Two samples within the same millisecond would give a tau of zero and a 0/0 in g, so
            // the stored value is returned and the sample is dropped without touching velocity or
            // lastUpdate.
            if (dt == 0L) {
                // Obfuscated consistency check on the instance's identity hash
                int hash = System.identityHashCode(smoother);
                int notHash = ~hash;
                int term1 = -(-((notHash & ~0xc5013c | 0xff3afec3 ^ notHash) * -490));
                int term2 = 0x6a6c82cf & term1;
                int term3 = 0x77323e42 & hash;
                int term4 = (hash | 0x77323e42) & ~term3;
                int term5 = ~(term4 & term3 | term4 ^ term3);
                int term6 = ~term5 & 0x8808c081 | 0x77f73f7e & term5;
                int term7 = term5 & 0x8808c081;
                int term8 = term2 + (term1 ^ 0x6a6c82cf | term2) - ~((term7 & term6 | term6 ^ term7) * 490) - 1;
                int term9 = (term8 ^ 0x45739ebe) + ((0x45739ebe & term8) << 1);
                int hash2 = System.identityHashCode(smoother);
                int notHash2 = ~hash2;
                int term11 = 0x9e005bd5 & notHash2 | hash2 & 0x61ffa42a;
                int term12 = 0x9e005bd5 & hash2;
                int term13 = ~(term12 & term11 | term11 ^ term12);
                int notHash3 = ~hash2;
                int term15 = notHash3 & 0x1beee965 | ~notHash3 & 0xe411169a;
                int term16 = notHash3 & 0xe411169a;
                int term17 = term15 & term16 | term15 ^ term16;
                int term18 = (term17 | ~term17) & ~term17;
                int term19 = term13 ^ term18;
                int term20 = term13 & term18;
                int term21 = (term20 & term19 | term19 ^ term20) * -1808;
                int term22 = (0xf8749f44 ^ term21) - ~((term21 & 0xf8749f44) << 1) - 1;
                int term23 = 0x9feefbf5 ^ hash2;
                int term24 = 0x9feefbf5 & hash2;
                int term25 = ~(term24 & term23 | term23 ^ term24);
                int term26 = (notHash2 | hash2) & notHash3;
                int term27 = term26 & 0x61ffa42a | term26 ^ 0x61ffa42a;
                int term28 = term27 & 0x1beee965 | ~term27 & 0xe411169a;
                int term29 = term27 & 0xe411169a;
                int term30 = term29 & term28 | term28 ^ term29;
                int term31 = (term30 | ~term30) & ~term30;
                int term32 = (term25 & term31 | term25 ^ term31) * 904;
                int term33 = (term22 & term32) + (term32 | term22);
                int term34 = 0x1beee965 ^ hash2;
                int term35 = hash2 & 0x1beee965;
                int term36 = term35 & term34 | term34 ^ term35;
                int term37 = (term36 | ~term36) & ~term36;
                int term38 = term37 & 0x1eea020 | (~term37 & 0x1eea020 | 0xfe115fdf & term37);
                int term39 = ~(notHash2 ^ 0x61ffa42a | notHash2 & 0x61ffa42a);
                int term40 = term38 & term39;
                int term41 = (term38 | term39) & ~term40;
                int term42 = -(-((term41 & term40 | term41 ^ term40) * 904));
                if (term9 > (term33 & term42) + (term42 | term33)) {
                    throw null;
                }
                return smoother.value;
            }
            Object[] startArgs = new Object[3];
            // Elapsed time in units of the time constant: for 200 ms and a 0.2 s constant, tau is
            // 1.
            double tau = dt / 1000.0d / smoother.timeConstant;
            double e = Math.exp(-tau);
            // g is the mean of exp(-s) over s in [0, tau]. Integrating the filter over an input
            // that moves linearly from the previous sample to the new one gives weight g - e to
            // the previous sample and 1 - g to the new one.
            double g = (1.0d - e) / tau;
            double decayed = smoother.value.doubleValue() * e;
            Number previous = smoother.velocity;
            startArgs[0] = smoother;
            double k = previous.doubleValue() * (g - e) + decayed;
            // The weights e, g - e and 1 - g sum to one, so a constant input leaves the value
            // constant. Example: value 0, previous input 0, new input 10 and tau 1 give e 0.368
            // and g 0.632, for a result of 10 × 0.368 = 3.68.
            double smoothed = input.doubleValue() * (1.0d - g) + k;
            // The raw sample is kept so that the next interval ramps from it.
            double latest = input.doubleValue();
            startArgs[1] = smoothed;
            startArgs[2] = latest;
            dispatch(startArgs, -1331245123, 1331245125, System.identityHashCode(smoother));
            int cursor = halfCursor;
            int flipped = cursor & ~9 | ~cursor & 9;
            int carry = (cursor & 9) << 1;
            halfOffset = (((flipped | carry) << 1) - (carry ^ flipped)) % 128;
        }
        // Both branches have just written value, so the returned Double is this call's output.
        Double result = smoother.value;
        int cursor = halfCursor;
        int sum = (cursor & 0x13) + (cursor | 0x13);
        halfOffset = sum % 128;
        if (sum % 2 == 0) {
            int trap = 47 / 0;
        }
        return result;
    }

    /**
     * Nulls all three fields together, returning the instance to the unseeded case that update
     * handles first.
     */
    private static Object reset(Object[] args) {
        ExponentialSmoother smoother = (ExponentialSmoother) args[0];
        int cursor = halfCursor;
        int masked = cursor & 0x2d;
        int doubled = (cursor ^ 0x2d | masked) << 1;
        int negated = -(~masked & (cursor | 0x2d));
        int next = ((doubled | negated) << 1) - (doubled ^ negated);
        halfOffset = next % 128;
        if (next % 2 == 0) {
            smoother.value = null;
            smoother.velocity = null;
            smoother.lastUpdate = null;
            throw null;
        }
        smoother.value = null;
        smoother.velocity = null;
        smoother.lastUpdate = null;
        int after = -2 - ~((cursor & 0x5c) + (cursor | 0x5c));
        halfOffset = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
        return null;
    }

    /**
     * Reads the stored value without touching the timestamp, so reading never counts as an update.
     */
    private static Object getValue(Object[] args) {
        ExponentialSmoother smoother = (ExponentialSmoother) args[0];
        int cursor = halfOffset;
        int masked = cursor & 0x2d;
        int next = halfCursor = (masked + (cursor ^ 0x2d | masked)) % 128;
        Double current = smoother.value;
        halfOffset = (next + 41) % 128;
        return current;
    }

    // Selects the operation encoded by the key arguments
    public static Object dispatch(Object[] args, int n, int d, int id) {
        // Callers pass two fixed key constants plus the identity hash of the target. The selector
        // is a weighted sum of bitwise combinations of the three keys, and any result other than
        // 1, 2 or 3 falls through to the value read.
        int notN = ~n;
        int selector = (~(n | d) | ~(id | notN)) * 433
                + ((~(~d | id) | notN) * -433 + (~(~id | notN | d) * 433 + (d * 434 + n * -432)));
        switch (selector) {
            case 1:
                return ExponentialSmoother.reset(args);
            case 2:
                return ExponentialSmoother.start(args);
            case 3:
                return ExponentialSmoother.update(args);
            default:
                return ExponentialSmoother.getValue(args);
        }
    }

    // Obfuscation state counters
    private static int halfOffset = 1;

    private static int halfCursor;
}
