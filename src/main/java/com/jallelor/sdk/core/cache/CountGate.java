/*
 * Caps how many times something may happen. increment raises an atomic counter, and isExhausted
 * reports whether that counter has reached the limit set at construction. Both public methods hand
 * the instance to the static dispatch, which picks a private worker from its int arguments. The
 * two static flow fields are shared by every instance and rewritten on each call.
 */
package com.jallelor.sdk.core.cache;

import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public final class CountGate {
    // Counters driving the obfuscator's opaque predicates
    private static int flowState = 1;
    private static int flowParity;
    /**
     * There is no check on this value, so a gate built with 0 or less reports exhausted before any
     * increment.
     */
    private final int maxCount;
    @NotNull
    private final AtomicInteger count;

    public CountGate(int maxCount) {
        this.maxCount = maxCount;
        this.count = new AtomicInteger();
    }

    /**
     * Compares one read of the count to maxCount. For example, maxCount 3 gives false at counts 0
     * to 2 and true from 3 on.
     */
    public final boolean isExhausted() {
        return (Boolean) dispatch(new Object[]{this}, -775953922, 775953923, System.identityHashCode(this));
    }

    /**
     * There is no cap, so calls made after exhaustion push the count past maxCount.
     */
    public final void increment() {
        dispatch(new Object[]{this}, 1337569, -1337569, System.identityHashCode(this));
    }

    /**
     * Folds a, b and c into one integer; a result of 1 runs isLimitReached and any other result
     * runs incrementCounter. args[0] must be a CountGate.
     */
    public static Object dispatch(Object[] args, int a, int b, int c) {
        int notC = ~c;
        int notA = ~a;
        if ((~(a | notC | b) | (~(c | notA) | ~(~b | notA))) * 521
                + ((b | c) * 521 + ((~(notC | b) | a) * -1042 + (b * -520 + a * 522))) != 1) {
            return incrementCounter(args);
        }
        return isLimitReached(args);
    }

    private static Object isLimitReached(Object[] args) {
        CountGate gate = (CountGate) args[0];
        int parity = flowParity;
        int carry = parity & 0x45;
        int merged = parity ^ 0x45 | carry;
        int total = (carry & merged) + (merged | carry);
        flowState = total % 128;
        int branch = total % 2;
        int current = gate.count.get();
        int max = gate.maxCount;
        limit: {
            if (branch == 0) {
                int trap = 38 / 0;
                if (current < max) {
                    break limit;
                }
            } else if (current < max) {
                break limit;
            }
            // Reached only when current >= max, so every return from here is TRUE.
            int seed = flowParity;
            int low = seed & 0x6d;
            int diff = (seed | 0x6d) & ~low;
            int shifted = -(-(low << 1));
            int next = (diff & shifted) + (diff | shifted);
            flowState = next % 128;
            if (next % 2 == 0) {
                int trap = 6 / 0;
                return Boolean.TRUE;
            }
            return Boolean.TRUE;
        }
        // Reached through break limit when current < max, so every return from here is FALSE.
        int seed = flowState;
        int low = seed & 0x73;
        int high = -(-(seed ^ 0x73 | low));
        int next = (low & high) + (high | low);
        flowParity = next % 128;
        if (next % 2 != 0) {
            int trap = 45 / 0;
            return Boolean.FALSE;
        }
        return Boolean.FALSE;
    }

    private static Object incrementCounter(Object[] args) {
        CountGate gate = (CountGate) args[0];
        int seed = flowState;
        int carry = seed & 0x71;
        int merged = seed ^ 0x71 | carry;
        int total = (carry ^ merged) + ((merged & carry) << 1);
        flowParity = total % 128;
        if (total % 2 != 0) {
            gate.count.incrementAndGet();
            throw null;
        }
        // The new value from incrementAndGet is dropped, and this path returns null.
        gate.count.incrementAndGet();
        int parity = flowParity;
        flowState = (((parity ^ 0x23 | parity & 0x23) << 1) - (~-(~parity & 0x23 | parity & ~0x23)) - 1) % 128;
        return null;
    }
}
