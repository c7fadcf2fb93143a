/*
 * Tracks a timed transition between a start value and an end value of any type, leaving the
 * per-type blending to valueAt. Both begin and current go through dispatch. begin records the
 * wall-clock start time. current turns the elapsed time into a progress fraction and asks the
 * subclass for the matching value. Until begin has run, current returns startValue unchanged.
 */
package com.jallelor.sdk.core.animation4;

public abstract class Session<T> {
    // Control-flow counters updated on every call
    private static int stateA;
    private static int stateB;
    /**
     * The value -1 means not yet begun, and resolveCurrent tests for it.
     */
    private long startTime = -1;
    private final long duration;
    /**
     * Package-private so that CameraSession can read both arrays directly.
     */
    final T endValue;
    final T startValue;

    static {
        stateA = 1;
        stateB = 0;
    }

    // Routes the call by its key pair: either starts the session or reads its current value
    public static Object dispatch(Object[] args, int code, int offset, int hash) {
        int notCode = ~code;
        int notHash = ~hash;
        int mixed = ~(~offset | hash);
        if ((~(code | notHash) | ~(hash | notCode)) * 575
                + ((~(offset | notHash) | mixed) * -575 + ((~(notCode | notHash) | mixed) * 1150 + (offset * -574 + code * -574))) != 1) {
            Session session = (Session) args[0];
            int a = stateA;
            int shared = a & 0x65;
            int left = (a ^ 0x65 | shared) << 1;
            int right = -((a | 0x65) & ~shared);
            stateB = (((left | right) << 1) - (right ^ left)) % 128;
            // Calling begin again overwrites the start time, so progress restarts from 0.
            session.startTime = System.currentTimeMillis();
            stateA = (stateB + 65) % 128;
            return null;
        }
        return resolveCurrent(args);
    }

    private static Object resolveCurrent(Object[] args) {
        Session session = (Session) args[0];
        int b = stateB;
        int shared = b & 5;
        int either = -(-(b ^ 5 | shared));
        stateA = (((shared | either) << 1) - (shared ^ either)) % 128;
        if (session.startTime == -1L) {
            int common = b & 0x6f;
            int sum = common + (b ^ 0x6f | common);
            stateA = sum % 128;
            if (sum % 2 == 0) {
                throw null;
            }
            return session.startValue;
        }
        // Progress is the elapsed fraction of the duration, clamped to 1
        Object value = session.valueAt((float) Math.min(System.currentTimeMillis() - session.startTime, session.duration) / session.duration);
        stateA = (stateB + 17) % 128;
        return value;
    }

    /**
     * Receives a progress from 0 to 1 and returns the value for that point of the transition.
     */
    public abstract T valueAt(float progress);

    public Session(long duration, T startValue, T endValue) {
        this.duration = duration;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    public final void begin() {
        dispatch(new Object[]{this}, 568366411, -568366411, System.identityHashCode(this));
    }

    public final T current() {
        return (T) dispatch(new Object[]{this}, -1065196652, 1065196653, System.identityHashCode(this));
    }
}
