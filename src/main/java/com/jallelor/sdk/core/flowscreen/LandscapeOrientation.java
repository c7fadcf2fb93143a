/*
 * Fixes the screen orientation of this CameraActivity subclass to landscape. getScreenOrientation
 * goes through the static dispatch, which returns the instance field and updates two class-wide
 * counters.
 */
package com.jallelor.sdk.core.flowscreen;

import com.jallelor.sdk.core.camera2.ScreenOrientation2;

import org.jetbrains.annotations.NotNull;

public final class LandscapeOrientation extends CameraActivity {
    // Opaque counters advanced on every access.
    private static int counterPrimary = 1;
    private static int counterSecondary;
    @NotNull
    private ScreenOrientation2 orientation = ScreenOrientation2.LANDSCAPE;

    /**
     * args[0] must be a LandscapeOrientation, or the cast throws ClassCastException.
     */
    public static Object dispatch(Object[] args, int code, int check, int hash) {
        LandscapeOrientation self = (LandscapeOrientation) args[0];
        int step = counterSecondary;
        counterPrimary = (((step | 7) << 1) - (step ^ 7)) % 128;
        ScreenOrientation2 result = self.orientation;
        int mixed = step ^ 0x47;
        int carry = (step & 0x47) << 1;
        // Adding xor and shifted carry amounts to step + 0x47, so with counterSecondary at its
        // default 0 counterPrimary ends at 71.
        counterPrimary = (((mixed | carry) << 1) - (carry ^ mixed)) % 128;
        return result;
    }

    @Override
    @NotNull
    public final ScreenOrientation2 getScreenOrientation() {
        return (ScreenOrientation2) dispatch(new Object[]{this}, 2095451964, -2095451964, System.identityHashCode(this));
    }
}
