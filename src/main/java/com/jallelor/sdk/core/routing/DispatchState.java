/*
 * Keeps per-instance state (a shared AtomicInteger, flags, offset, total and ratio) and reaches it
 * only through dispatch. Each public method packs this and its argument into an array and passes
 * two constants whose sum selects a private static routine, and that routine reads or updates the
 * field. Every routine also advances the static dispatchSlot and dispatchCursor. Some routines
 * check the parity of these values before returning.
 */
package com.jallelor.sdk.core.routing;

import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public final class DispatchState {

    /**
     * getCounter returns this same instance, so callers that change it change the state held here.
     */
    @NotNull
    private final AtomicInteger counter = new AtomicInteger();


    // The selector works out to code + key; p3 cancels out.
    public static Object dispatch(Object[] args, int code, int key, int p3) {
        int a = ~key;
        int b = ~(a | p3);
        // Worked example: getTotal passes 1468811647 and -1468811642, which sum to 5, so setTotal
        // runs.
        switch ((code | b) * 245 + (b * -245 + ((~(~p3 | a) | ~(a | code)) * -245 + (key * 246 + code * -244)))) {
            case 1: return getOffset(args);
            case 2: return setRatio(args);
            case 3: return setOffset(args);
            case 4: return getTotal(args);
            case 5: return setTotal(args);
            case 6: return toggleFlags(args);
            case 7: return getCounter(args);
            case 8: return getFlags(args);
            // Sum 0, used by the public getRatio, lands here, as does any sum outside 1 to 8.
            default: return getRatio(args);
        }
    }

    // Rolling counters updated on every call; on some paths their parity decides whether the call throws.
    private static int dispatchSlot;
    /**
     * Starting from 0 and 1, every routine shown writes only even values to dispatchSlot and only
     * odd values to dispatchCursor, so each parity check passes.
     */
    private static int dispatchCursor = 1;


    // Returns the current total and then increments it.
    public final int getTotal() {
        return (int)(java.lang.Integer)dispatch(new Object[]{this}, 1468811647, -1468811642, System.identityHashCode(this));
    }

    public final int peekTotal() {
        // The sum is 4, so the private getTotal runs and returns total without changing it.
        return (int)(java.lang.Integer)dispatch(new Object[]{this}, 1400989063, -1400989059, System.identityHashCode(this));
    }

    /**
     * flags is raised by one on each getIndex call, and offset holds the value last given to
     * setOffset plus one.
     */
    private int flags;
    private int offset;

    private int total;
    private double ratio;



    public final void setRatio(double argValue) {
        // The sum is 2, which routes to the private setRatio.
        dispatch(new Object[]{
                this, argValue
        }, -870536631, 870536633, System.identityHashCode(this));
    }

    private static Object setRatio(final java.lang.Object[] args) {
        com.jallelor.sdk.core.routing.DispatchState __this__;
        __this__ = (com.jallelor.sdk.core.routing.DispatchState) args[0];
        double argValue = ((java.lang.Number)args[1]).doubleValue();
        int next = dispatchSlot + 61;
        dispatchCursor = next % 128;
        int parity = next % 2;
        // The field is written before the parity check, so the value is stored even on the
        // throwing path.
        __this__.ratio = argValue;
        if (parity == 0) {
            throw null;
        }
        return null;
    }
    private static Object getFlags(java.lang.Object[] args) {
        DispatchState __this__ = (DispatchState)args[0];
        int next = dispatchSlot + 0x4f;
        dispatchCursor = next % 128;
        int parity = next % 2;
        int f = __this__.flags;
        if (parity == 0) {
            throw null;
        }
        return f;
    }



    // Returns the current flags value and then increments it.
    public final int getIndex() {
        // The sum is 6, so toggleFlags runs.
        return (int)(java.lang.Integer)dispatch(new Object[]{this}, 1804696462, -1804696456, System.identityHashCode(this));
    }

    public final int peekFlags() {
        // The sum is 8, so getFlags reads flags without changing it.
        return (int)(java.lang.Integer)dispatch(new Object[]{this}, 1112925576, -1112925568, System.identityHashCode(this));
    }



    @NotNull
    public final AtomicInteger getCounter() {
        return (AtomicInteger)dispatch(new Object[]{this}, -613908994, 613909001, System.identityHashCode(this));
    }

    private static Object getCounter(java.lang.Object[] args) {
        DispatchState __this__ = (DispatchState)args[0];
        int slot = dispatchSlot;
        dispatchCursor = (slot + 0x15) % 128;
        AtomicInteger value = __this__.counter;
        int mask = slot & 0x39;
        // This works out to (slot + 57) % 128, because (slot & 0x39) + (slot | 0x39) equals slot +
        // 0x39.
        dispatchCursor = (mask - ~(slot ^ 0x39 | mask) - 1) % 128;
        return value;
    }



    public final int getSlot() {
        // The sum is 1, so getOffset runs and this returns offset, not a slot value.
        return (int)(java.lang.Integer)dispatch(new Object[]{this}, 457676812, -457676811, System.identityHashCode(this));
    }


    private static Object toggleFlags(java.lang.Object[] args) {
        DispatchState __this__ = (DispatchState)args[0];

        int temp = dispatchSlot;
        dispatchCursor = (temp + 0x49) % 128;
        int curr = __this__.flags;
        __this__.flags = curr + 1;

        int next = temp + 0x2d;
        dispatchCursor = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return curr;
    }


    private static Object setOffset(final java.lang.Object[] args) {
        com.jallelor.sdk.core.routing.DispatchState __this__;
        __this__ = (com.jallelor.sdk.core.routing.DispatchState) args[0];
        int a = ((java.lang.Number)args[1]).intValue();
        int slot = (dispatchSlot + 83) % 128;
        dispatchCursor = slot;
        // For example, setOffset(4) followed by getSlot() returns 5.
        __this__.offset = a + 1;

        int next = slot + 0x25;
        // Overall dispatchSlot becomes (slot + 120) % 128, which keeps its parity: from 0, slot is
        // 83 and next is 120.
        dispatchSlot = next % 128;
        if ((next % 2) != 0) {
            throw null;
        }
        return null;
    }

    private static Object getRatio(java.lang.Object[] args) {
        com.jallelor.sdk.core.routing.DispatchState __this__;
        __this__ = (com.jallelor.sdk.core.routing.DispatchState) args[0];
        int slot = dispatchSlot;
        dispatchCursor = (slot + 43) % 128;
        double value = __this__.ratio;
        int next = slot + 0x34 - 1;
        dispatchCursor = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return value;
    }

    private static Object getOffset(java.lang.Object[] args) {
        com.jallelor.sdk.core.routing.DispatchState __this__;
        __this__ = (com.jallelor.sdk.core.routing.DispatchState) args[0];
        int a = dispatchCursor;
        int next = a + 0xB;
        dispatchSlot = next % 128;
        int rem0 = next % 2;

        int value = __this__.offset;
        if (rem0 != 0) { int unused = 88 / 0; } // always throws ArithmeticException

        dispatchSlot = (a + 0x1B) % 128;
        return value;
    }


    public final void setOffset(int argValue) {
        // The third argument is the value rather than an identity hash. It cancels out of the
        // selector, so the sum is still 3.
        dispatch(new java.lang.Object[]{
                this, argValue
        }, 1777155885, -1777155882, argValue);
    }

    public final double getRatio() {
        // The codes sum to 0, so the default branch runs the private getRatio.
        return (double)(java.lang.Double)dispatch(new java.lang.Object[]{
                this
        }, 1267015682, -1267015682, System.identityHashCode(this));
    }
    private static Object getTotal(java.lang.Object[] args) {
        DispatchState __this__ = (DispatchState)args[0];
        int slot = (dispatchSlot + 11) % 128;
        dispatchCursor = slot;
        int totalVal = __this__.total;

        // dispatchSlot becomes (slot + 50) % 128, which keeps its parity.
        dispatchSlot = (slot + 39) % 128;
        return totalVal;
    }



    private static Object setTotal(final Object[] args) {
        DispatchState __this__ = (DispatchState)args[0];

        dispatchCursor = (dispatchSlot + 105) % 128;
        int previous = __this__.total;
        // Plain int addition, so a total of Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
        __this__.total = previous + 1;

        dispatchCursor = (dispatchSlot + 0x47) % 128;

        return previous;
    }




}
