/*
 * Keeps one running total that add changes and getCount exposes. Both route through the static
 * dispatch with the instance in args[0] and, for add, the amount in args[1]. A fixed key pair in
 * each caller selects the path: adding inline, or reading through readCount. A call whose args
 * hold the wrong types fails with a ClassCastException.
 */
package com.jallelor.sdk.core.state2;

import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public final class Counter {
    /**
     * The field is final and created once, so every add and getCount on this Counter uses the same
     * AtomicInteger, starting at 0.
     */
    @NotNull
    private final AtomicInteger count = new AtomicInteger();
    private static int dispatchSlot = 1;
    private static int scratch = 0;

    private static Object readCount(final Object[] args) {
        final Counter failureCause = (Counter) args[0];
        int next = scratch
                + 89;
        dispatchSlot = next % 128;
        int parity = next % 2;
        AtomicInteger value = failureCause.count;
        return value;
    }

    // Picks the operation from the key arguments: 1 reads the counter, anything else adds to it.
    public static Object dispatch(final Object[] args, int codeLow, int codeHigh, int hash) {
        int notLow = ~codeLow;
        // This reduces to codeLow + codeHigh whatever the hash is. add passes a pair summing to 0
        // and getCount a pair summing to 1, so n only fills the hash slot and never picks the
        // branch.
        if ((~(notLow | ~codeHigh) | ~(codeHigh | ~hash)) * 420 + ((codeHigh | notLow) * -420 + (~(codeHigh | hash) * 420 + (codeHigh * 421 + codeLow * -419))) != 1) {
            final Counter failureCause = (Counter) args[0];
            final int intValue = ((Number) args[1]).intValue();
            // addAndGet keeps concurrent adds from losing counts. A negative n lowers the total,
            // and the sum wraps past Integer.MAX_VALUE.
            failureCause.count.addAndGet(intValue);
            int slot = dispatchSlot;
            int common = slot & 0x51;
            int union = slot ^ 0x51 | common;
            scratch = ((common
                    & union) + (union | common)) % 128;
            return null;
        }
        return readCount(args);
    }

    public final void add(final int n) {
        Counter.dispatch(new Object[]{this, n}, -474458243, 474458243, n);
    }

    @NotNull
    public final AtomicInteger getCount() {
        // Returns the live AtomicInteger: a caller holding it sees later adds and can change the
        // total directly, bypassing add.
        return (AtomicInteger) Counter.dispatch(new Object[]{this}, 1532077050, -1532077049, System.identityHashCode(this));
    }

}
