/*
 * Measures the time between successive tick calls, leaving out any span bracketed by start and
 * stop, and keeps the results in seconds in a RunningStats. getSummary reads the raw average, min,
 * max and count, and getSnapshot reads those values as rates. Every public and private accessor
 * routes through the static dispatch, which picks a branch from two integer keys. startTime marks
 * an open start-to-stop span, and -1 means none is open. stop stores that span's length in
 * lastElapsed, and the next tick subtracts it from its interval and then clears it.
 */
package com.jallelor.sdk.core.animation2;

import com.jallelor.sdk.core.animation3.Measurement;
import com.jallelor.sdk.core.animation3.RunningStats;

public final class FrameTimer {
    /**
     * Holds the per-tick intervals in seconds and is built with 500. Every reported value is
     * derived from it.
     */
    private final RunningStats stats = new RunningStats(500);
    /**
     * Time in nanoseconds of the previous tick. The value -1 means no tick has happened yet, so
     * the first tick only records a time and adds no sample.
     */
    private long lastSampleTime = -1L;
    /**
     * Nanosecond time of the open start call, or -1 when no span is open. It is volatile, so the
     * unsynchronized isRunning read sees the latest value.
     */
    private volatile long startTime = -1L;
    /**
     * Nanoseconds of the most recent start-to-stop span. Each stop overwrites it rather than
     * adding to it, and tick resets it to 0.
     */
    private long lastElapsed = 0L;

    private float getOffsetFloat() {
        // Dispatch keys sum to 4, which selects invertSampleFloat.
        return ((Float) dispatch(new Object[]{this}, -606186240, 606186244, System.identityHashCode(this))).floatValue();
    }

    private double getOffsetDouble() {
        // Keys sum to 3, which selects invertSampleDouble, giving 1/min of the stats.
        return ((Double) dispatch(new Object[]{this}, 44731087, -44731084, System.identityHashCode(this))).doubleValue();
    }

    private double getDurationOffset() {
        // Keys sum to 5, which selects the inline branch that gives 1/max of the stats.
        return ((Double) dispatch(new Object[]{this}, -1596422661, 1596422666, System.identityHashCode(this))).doubleValue();
    }

    private boolean isActive() {
        // Keys sum to 2, which selects isRunning. start, stop and tick all test this call.
        return ((Boolean) dispatch(new Object[]{this}, 365258679, -365258677, System.identityHashCode(this))).booleanValue();
    }

    // Counters updated by the opaque predicates; scrambleSeed stays odd and scrambleTemp even
    private static int scrambleTemp = 0;
    private static int scrambleSeed = 1;

    /**
     * objArr[0] must be the FrameTimer that is queried. The i3 identity hash does not change which
     * branch runs.
     */
    public static Object dispatch(Object[] objArr, int i, int i2, int i3) {
        int notI = ~i;
        int notI2 = ~i2;
        // Opaque selector; evaluates to i + i2
        int key = (i3 | notI | notI2) * 591
                + ((~(i | i2) | ~(notI | notI2 | ~i3)) * -591 + (~(notI | i2) * -1182 + (i2 * -590 + i * 592)));
        // Key 0 and any unlisted key fall through to snapshot. For example, getSnapshot passes
        // 853327083 and -853327083, which sum to 0.
        switch (key) {
            case 1: {
                FrameTimer frameTimer = (FrameTimer) objArr[0];
                // Raw statistics in the constructor order average, min, max, count. snapshot fills
                // the same slots with rates.
                Measurement measurement = new Measurement(frameTimer.stats.getAverage(), frameTimer.stats.getMin(), frameTimer.stats.getMax(), frameTimer.stats.getCount());
                scrambleTemp = (-2 - ~(scrambleSeed + 90)) % 128;
                return measurement;
            }
            case 2:
                return isRunning(objArr);
            case 3:
                return invertSampleDouble(objArr);
            case 4:
                return invertSampleFloat(objArr);
            case 5: {
                FrameTimer frameTimer = (FrameTimer) objArr[0];
                scrambleTemp = (scrambleSeed + 85) % 128;
                // A zero minimum gives a result of 0.0 instead of a reciprocal.
                if (frameTimer.stats.getMin() == 0.0) {
                    int i6 = scrambleTemp;
                    int i7 = i6 & 0x71;
                    scrambleSeed = (i7 + (i6 ^ 0x71 | i7)) % 128;
                    return 0.0;
                }
                // The largest interval gives the smallest rate. For example, a max of 0.05 s gives
                // 20 per second.
                double inverse = 1.0 / frameTimer.stats.getMax();
                int i6 = scrambleTemp;
                int i7 = i6 & 0x3b;
                int i8 = -(-(i6 ^ 0x3b | i7));
                scrambleSeed = ((i7 & i8) + (i8 | i7)) % 128;
                return inverse;
            }
            default:
                return snapshot(objArr);
        }
    }

    /**
     * Calling start while a span is already open returns without touching startTime, so the first
     * start mark is kept.
     */
    public final synchronized void start() {
        int i = scrambleTemp;
        int i1 = i & 0x27;
        scrambleSeed = (((i | 0x27) & ~i1) + (i1 << 1)) % 128;
        if (((Boolean) dispatch(new Object[]{this}, 365258679, -365258677, System.identityHashCode(this))).booleanValue()) {
            int i2 = scrambleSeed;
            int i3 = i2 & 0x5b;
            int i4 = (i2 ^ 0x5b | i3) << 1;
            int i5 = -((i2 | 0x5b) & ~i3);
            int i6 = (i4 ^ i5) + ((i5 & i4) << 1);
            scrambleTemp = i6 % 128;
            if (i6 % 2 == 0) {
                return;
            }
            throw null;
        }
        // Opens a span. tick skips sampling until stop closes it.
        this.startTime = System.nanoTime();
        int i2 = scrambleSeed;
        int i3 = (i2 & ~0x1d | ~i2 & 0x1d) + ((i2 & 0x1d) << 1);
        scrambleTemp = i3 % 128;
        if (i3 % 2 == 0) {
            return;
        }
        throw null;
    }

    /**
     * Calling stop with no open span returns before lastElapsed changes.
     */
    public final synchronized void stop() {
        int i = scrambleTemp;
        scrambleSeed = ((i & ~0x33 | ~i & 0x33) + ((i & 0x33) << 1)) % 128;
        if (!((Boolean) dispatch(new Object[]{this}, 365258679, -365258677, System.identityHashCode(this))).booleanValue()) {
            int i1 = scrambleSeed;
            int i2 = i1 & ~0x35 | ~i1 & 0x35;
            int i3 = -(-((i1 & 0x35) << 1));
            int i4 = (i2 ^ i3) + ((i3 & i2) << 1);
            scrambleTemp = i4 % 128;
            if (i4 % 2 != 0) {
                int i5 = 27 / 0;
            }
            return;
        }
        // For example, a start at 2_000_000_000 ns and a stop at 2_010_000_000 ns store 10_000_000
        // ns.
        this.lastElapsed = System.nanoTime() - this.startTime;
        // Clears the mark so that isRunning no longer reports a span.
        this.startTime = -1L;
        int i1 = scrambleTemp;
        int i2 = i1 ^ 1;
        int i3 = (i1 & 1 | i2) << 1;
        int i4 = -i2;
        scrambleSeed = ((i3 & i4) + (i3 | i4)) % 128;
    }

    /**
     * Takes the lock shared with start and stop, so the reads of startTime, lastSampleTime and
     * lastElapsed are consistent.
     */
    public final synchronized void tick() {
        int i = scrambleTemp;
        scrambleSeed = ((i ^ 0x59) + ((i & 0x59) << 1)) % 128;
        // Ticks that arrive during an open span are ignored entirely, and lastSampleTime stays at
        // the earlier tick.
        if (((Boolean) dispatch(new Object[]{this}, 365258679, -365258677, System.identityHashCode(this))).booleanValue()) {
            int i1 = scrambleTemp + 115;
            scrambleSeed = i1 % 128;
            if (i1 % 2 == 0) {
                int i2 = 34 / 0;
            }
            return;
        }
        long nanoTime = System.nanoTime();
        long lastSample = this.lastSampleTime;
        // A sample is taken only once a previous tick exists.
        if (lastSample != -1L) {
            int i1 = scrambleSeed;
            int i2 = i1 ^ 0xf;
            int i3 = (i1 & 0xf) << 1;
            int i4 = (i2 ^ i3) + ((i3 & i2) << 1);
            scrambleTemp = i4 % 128;
            double interval;
            RunningStats sampleStats;
            if (i4 % 2 != 0) {
                interval = ((lastSample | nanoTime) ^ this.lastElapsed) + 1E09;
                sampleStats = this.stats;
            } else {
                // In this branch the paused time is removed and the result is converted to
                // seconds. For example, (1_050_000_000 − 1_000_000_000 − 10_000_000) / 1e9 gives
                // 0.04.
                interval = (nanoTime - lastSample - this.lastElapsed) / 1E09;
                sampleStats = this.stats;
            }
            sampleStats.addSample(interval);
            int i5 = scrambleSeed;
            scrambleTemp = (((i5 | 0x15) << 1) - (i5 ^ 0x15)) % 128;
        }
        // Becomes the reference point for the next interval, whether or not a sample was added.
        this.lastSampleTime = nanoTime;
        // Lets a pause count against only one interval.
        this.lastElapsed = 0L;
        int i1 = scrambleTemp;
        int i2 = (i1 ^ 0x69) + ((i1 & 0x69) << 1);
        scrambleSeed = i2 % 128;
        if (i2 % 2 != 0) {
            return;
        }
        throw null;
    }

    /**
     * Gives the reciprocal of the minimum interval, which is the highest rate. For example, 0.02 s
     * gives 50.
     */
    private static Object invertSampleDouble(Object[] objArr) {
        FrameTimer frameTimer = (FrameTimer) objArr[0];
        int i = scrambleSeed + 33;
        scrambleTemp = i % 128;
        if (i % 2 != 0 ? frameTimer.stats.getMax() == 1.0 : frameTimer.stats.getMax() == 0.0) {
            int i1 = scrambleTemp;
            scrambleSeed = ((i1 ^ 0x37) + ((i1 & 0x37) << 1)) % 128;
            return 0.0;
        }
        // This divides by getMin. The guard above checks max, not min.
        double inverse = 1.0 / frameTimer.stats.getMin();
        int i1 = scrambleTemp;
        int i2 = i1 & 0xf;
        int i3 = i2 - ~(i1 ^ 0xf | i2) - 1;
        scrambleSeed = i3 % 128;
        if (i3 % 2 == 0) {
            throw null;
        }
        return inverse;
    }

    /**
     * Keys sum to 0, which selects the default branch, so the result holds rates rather than
     * seconds.
     */
    public final Measurement getSnapshot() {
        return (Measurement) dispatch(new Object[]{this}, 853327083, -853327083, System.identityHashCode(this));
    }

    /**
     * Keys sum to 1, which selects the branch that builds a Measurement from the raw statistics.
     */
    public final Measurement getSummary() {
        return (Measurement) dispatch(new Object[]{this}, -1078172349, 1078172350, System.identityHashCode(this));
    }

    /**
     * Depending on counter parity, gives either the average or its reciprocal. A NaN result leaves
     * result at 0.0F.
     */
    private static Object invertSampleFloat(Object[] objArr) {
        FrameTimer frameTimer = (FrameTimer) objArr[0];
        int i = scrambleTemp;
        int i1 = (i & 0x57) + (i | 0x57);
        scrambleSeed = i1 % 128;
        int parity = i1 % 2;
        float result = 0.0F;
        int i3;
        int i4;
        if (parity == 0) {
            float average = frameTimer.stats.getAverage() + 0.0F;
            if (!Float.isNaN(average)) {
                result = average;
            } else {
                i3 = scrambleSeed;
                i4 = i3 ^ 0x3f;
                scrambleSeed = ((scrambleTemp = (((i3 & 0x3f | i4) << 1) - i4) % 128) + 99) % 128;
            }
        } else {
            float average2 = 1.0F / frameTimer.stats.getAverage();
            if (!Float.isNaN(average2)) {
                result = average2;
            } else {
                i3 = scrambleSeed;
                i4 = i3 ^ 0x3f;
                scrambleSeed = ((scrambleTemp = (((i3 & 0x3f | i4) << 1) - i4) % 128) + 99) % 128;
            }
        }
        int i5 = scrambleTemp;
        int i6 = (i5 | 0x5b) << 1;
        int i7 = -(~i5 & 0x5b | i5 & ~0x5b);
        int i8 = (i6 & i7) + (i7 | i6);
        scrambleSeed = i8 % 128;
        if (i8 % 2 == 0) {
            throw null;
        }
        return result;
    }

    /**
     * Reports whether startTime holds a mark. Only a startTime other than -1 can yield true, and a
     * startTime of -1 returns Boolean.FALSE.
     */
    private static Object isRunning(Object[] objArr) {
        boolean running = false;
        FrameTimer frameTimer = (FrameTimer) objArr[0];
        int i = scrambleTemp;
        int i1 = i & 0x59;
        int i2 = (i ^ 0x59 | i1) << 1;
        int i3 = -((i | 0x59) & ~i1);
        scrambleSeed = ((i2 & i3) + (i3 | i2)) % 128;
        if (frameTimer.startTime != -1L) {
            int i4 = scrambleTemp;
            int i5 = i4 & 0x2b;
            int i6 = i5 + (i4 ^ 0x2b | i5);
            scrambleSeed = i6 % 128;
            return i6 % 2 != 0 ? true : running;
        }
        int i4 = scrambleSeed + 113;
        scrambleTemp = i4 % 128;
        if (i4 % 2 != 0) {
            int i5 = 3 / 0;
            return Boolean.FALSE;
        }
        return Boolean.FALSE;
    }

    private static Object snapshot(Object[] objArr) {
        FrameTimer frameTimer = (FrameTimer) objArr[0];
        // The min slot takes 1/max and the max slot takes 1/min, because inverting the values
        // reverses their order. The count is passed through unchanged.
        Measurement measurement = new Measurement(frameTimer.getOffsetFloat(), frameTimer.getDurationOffset(), frameTimer.getOffsetDouble(), frameTimer.stats.getCount());
        int i = scrambleSeed + 111;
        scrambleTemp = i % 128;
        if (i % 2 != 0) {
            int i1 = 1 / 0;
        }
        return measurement;
    }
}
