/*
 * Supplies reverse landscape as the screen orientation of this CameraActivity subclass.
 * getScreenOrientation calls dispatch, which hands off to computeOrientation; that method reads
 * the instance field and updates the class counter.
 */
package com.jallelor.sdk.core.flowscreen;

import com.jallelor.sdk.core.camera2.ScreenOrientation2;

import org.jetbrains.annotations.NotNull;

public final class ReverseLandscapeOrientation extends CameraActivity {
    // Opaque counters advanced on every access.
    private static int counterPrimary = 1;
    private static int counterSecondary;
    @NotNull
    private ScreenOrientation2 orientation = ScreenOrientation2.REVERSE_LANDSCAPE;

    /**
     * args[0] must be a ReverseLandscapeOrientation, or the cast throws ClassCastException.
     */
    private static Object computeOrientation(Object[] args) {
        ReverseLandscapeOrientation self = (ReverseLandscapeOrientation) args[0];
        int step = counterSecondary;
        int doubled = (step ^ 0x21 | step & 0x21) << 1;
        int negated = -(~step & 0x21 | step & ~0x21);
        // Because (a & b) + (a | b) equals a + b, sum works out to step + 33. With
        // counterSecondary at its default 0, doubled is 66, negated is -33 and sum is 33, so
        // counterPrimary becomes 33 and parity is 1.
        int sum = (doubled & negated) + (negated | doubled);
        counterPrimary = sum % 128;
        int parity = sum % 2;
        ScreenOrientation2 result = self.orientation;
        // An even counter value deliberately throws ArithmeticException.
        if (parity == 0) {
            int trap = 43 / 0;
        }
        return result;
    }

    public static Object dispatch(Object[] args, int code, int check, int hash) {
        return computeOrientation(args);
    }

    @Override
    @NotNull
    public final ScreenOrientation2 getScreenOrientation() {
        return (ScreenOrientation2) dispatch(new Object[]{this}, -904048677, 904048677, System.identityHashCode(this));
    }
}
