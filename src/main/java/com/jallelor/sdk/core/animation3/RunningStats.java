/*
 * Tracks a running minimum, maximum and count of double samples, plus a fixed-size ring of the
 * most recent values used for averaging. addSample updates all of these under the instance lock,
 * and the getters read them back. The average covers at most the last numSamples values, while
 * count and min take in every sample ever added.
 */
package com.jallelor.sdk.core.animation3;


public final class RunningStats {
    // Opaque counters that steer the guard branches below.
    private static int guardState = 1;
    private static int guardIndex;
    private double max = 0.0;
    private double min = 0.0;
    /**
     * This is the ring buffer. Slots not yet written stay 0.0, which lets getAverage sum the whole
     * array without tracking which slots are filled.
     */
    private final double[] samples;
    private int count = 0;

    /**
     * numSamples must be at least 1, because addSample indexes the array with count %
     * samples.length.
     */
    public RunningStats(int numSamples) {
        samples = new double[numSamples];
    }

    public final synchronized void addSample(double value) {
        int step = guardState + 29;
        int idx = step % 128;
        guardIndex = idx;

        double localMin = min;
        if (step % 2 != 0) {
            int trap = 81 / 0;
        }
        // A count of 0 means no minimum has been recorded yet.
        if (value < localMin || count == 0) {
            min = value;
            guardState = (idx + 97) % 128;
        }

        double localMax = max;
        double localValue = value;
        if (localValue > localMax) {
            max = localValue;
            guardState = (idx + 63) % 128;
        }

        int slot = count;
        // This equals count + 1. For count 4 it gives (4|1)+(4&1) = 5+0 = 5, and for count 5 it
        // gives 5+1 = 6.
        count = (count | 1) + (count & 1);

        double[] localSamples = samples;
        // The slot wraps around. With 3 slots, the fourth sample lands in slot 3 % 3 = 0 and
        // overwrites the oldest value.
        localSamples[slot % localSamples.length] = localValue;
        guardIndex = (guardState + 9) % 128;
    }

    /**
     * Returns the total number of samples ever added, which can exceed the ring size.
     */
    public final synchronized int getCount() {
        guardState = (guardIndex + 123) % 128;
        int localCount = count;
        int step = guardState + 15;
        guardIndex = step % 128;
        if (step % 2 == 0) {
            return localCount;
        }
        throw null;
    }

    public final synchronized float getAverage() {
        guardState = (guardIndex + 39) % 128;

        double[] localSamples = samples;
        int samplesLength = localSamples.length;
        guardIndex = ((guardState & 0x79) - (~(guardState | 0x79)) - 1) % 128;

        // The sum is accumulated as a float, so it is held to float precision even though the
        // samples are doubles.
        float sum = 0.0f;
        int i = 0;
        while (i < samplesLength) {
            int step = guardIndex + 19;
            guardState = step % 128;
            if (step % 2 == 0) {
                sum /= localSamples[i];
                i += 107;
                continue;
            }
            sum += localSamples[i];
            i++;
        }

        // The sum is divided by the number of filled slots. With 5 slots and samples 2 and 4, that
        // is 6 / min(2,5) = 3.0; after 7 samples the divisor stays at 5. With no samples this is
        // float 0/0, which gives NaN.
        float average = sum / Math.min(count, samples.length);
        int step = guardIndex + 119;
        guardState = step % 128;
        if (step % 2 == 0) {
            int trap = 17 / 0;
        }
        return average;
    }

    public final synchronized double getMin() {
        int state = guardState;
        int step = state + 95;
        guardIndex = step % 128;
        if (step % 2 != 0) {
            throw null;
        }

        double localMin = min;
        int next = state + 53;
        guardIndex = next % 128;
        if (next % 2 != 0) {
            int trap = 94 / 0;
        }
        return localMin;
    }

    public final synchronized double getMax() {
        int step = guardState + 83;
        guardIndex = step % 128;

        double localMax = max;
        if (step % 2 != 0) {
            int trap = 17 / 0;
        }
        guardState = (guardIndex + 103) % 128;
        return localMax;
    }

    /**
     * The float average is widened to double, so it carries no more precision than getAverage.
     */
    public final synchronized double getAverageAsDouble() {
        int step = guardIndex + 91;
        guardState = step % 128;
        if (step % 2 != 0) {
            return getAverage();
        }
        getAverage();
        throw null;
    }
}
