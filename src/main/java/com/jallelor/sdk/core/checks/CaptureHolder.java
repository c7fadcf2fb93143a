/*
 * Pairs a FaceState with the FaceMetrics it came from and exposes both for reading only. Each
 * public getter passes the instance to the static dispatch, whose int arguments produce a
 * selector. A selector of 1 reads source, 2 tests readiness, and any other value returns status
 * inline. Both fields are final and set only in the constructor, which does not check them for
 * null.
 */
package com.jallelor.sdk.core.checks;


import com.jallelor.sdk.core.analysis.FaceMetrics;


public final class CaptureHolder {
    // Counters driving the obfuscator's opaque predicates
    private static int flowState = 1;
    private static int flowParity;
    /**
     * isReady compares this field to FaceState.READY by identity.
     */
    private final FaceState status;
    private final FaceMetrics source;

    public CaptureHolder(FaceState faceState, FaceMetrics faceMetrics) {
        this.status = faceState;
        this.source = faceMetrics;
    }

    public final FaceMetrics getSource() {
        return (FaceMetrics) dispatch(new Object[]{this}, 935588114, -935588113, System.identityHashCode(this));
    }

    private static Object readSource(Object[] args) {
        CaptureHolder holder = (CaptureHolder) args[0];
        int parity = flowParity;
        int carry = parity & 0x65;
        flowState = ((~carry & (parity | 0x65)) - (~-(-(carry << 1))) - 1) % 128;
        // The field is read once and that same reference is returned, with no copy made.
        FaceMetrics metrics = holder.source;
        int doubled = (parity | 0x27) << 1;
        int negDiff = -(~parity & 0x27 | parity & ~0x27);
        int total = (doubled ^ negDiff) + ((negDiff & doubled) << 1);
        flowState = total % 128;
        if (total % 2 == 0) {
            throw null;
        }
        return metrics;
    }

    public final FaceState getStatus() {
        return (FaceState) dispatch(new Object[]{this}, 1093224802, -1093224802, System.identityHashCode(this));
    }

    public final boolean isReady() {
        return (Boolean) dispatch(new Object[]{this}, 1872553229, -1872553227, System.identityHashCode(this));
    }

    /**
     * Combines a, b and c through bitwise terms and fixed multipliers into a selector; args[0]
     * must be a CaptureHolder.
     */
    public static Object dispatch(Object[] args, int a, int b, int c) {
        int onlyA = ~(~a | b);
        int notB = ~b;
        int onlyB = ~(notB | a);
        int selector = (~(~c | notB) | onlyA | onlyB) * 398
                + ((a | b) * -1194 + ((onlyA | onlyB | ~(notB | c)) * 398 + (b * 399 + a * 399)));
        if (selector != 1) {
            if (selector != 2) {
                // Handles any selector other than 1 or 2. It reads status directly instead of
                // through a helper and updates both flow fields along the way.
                CaptureHolder holder = (CaptureHolder) args[0];
                int state = flowState;
                int mixed = ((state & 0x5c) + (state | 0x5c) - 1) % 128;
                flowParity = mixed;
                FaceState faceState = holder.status;
                flowState = (((mixed | 0x65) << 1) - (mixed ^ 0x65)) % 128;
                return faceState;
            }
            return readReady(args);
        }
        return readSource(args);
    }

    private static Object readReady(Object[] args) {
        CaptureHolder holder = (CaptureHolder) args[0];
        int state = flowState;
        int carry = state & 0x67;
        int total = carry - ~(state ^ 0x67 | carry) - 1;
        flowParity = total % 128;
        int branch = total % 2;
        FaceState faceState = holder.status;
        if (branch != 0) {
            FaceState noFace = FaceState.NO_FACE;
            throw null;
        }
        // Only READY counts as ready. Every other state, and a null status, falls through to
        // FALSE.
        if (faceState == FaceState.READY) {
            flowState = (-2 - ~(flowParity + 82)) % 128;
            return Boolean.TRUE;
        }
        // On this path status was not READY, so each return below is FALSE.
        int parity = flowParity;
        int low = parity & 0x41;
        int next = ((parity ^ 0x41 | low) << 1) - ((parity | 0x41) & ~low);
        flowState = next % 128;
        if (next % 2 == 0) {
            int trap = 0 / 0;
            return Boolean.FALSE;
        }
        return Boolean.FALSE;
    }
}
