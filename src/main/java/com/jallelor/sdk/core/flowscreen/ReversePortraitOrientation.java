/*
 * Reports reverse portrait as the screen orientation of this CameraActivity subclass.
 * getScreenOrientation goes through dispatch, which returns the instance field and recomputes
 * counterSecondary from counterPrimary.
 */
package com.jallelor.sdk.core.flowscreen;

import com.jallelor.sdk.core.camera2.ScreenOrientation2;

import org.jetbrains.annotations.NotNull;

public final class ReversePortraitOrientation extends CameraActivity {
    // Opaque counters advanced on every access.
    private static int counterPrimary = 1;
    private static int counterSecondary;
    @NotNull
    private ScreenOrientation2 orientation = ScreenOrientation2.REVERSE_PORTRAIT;

    public static Object dispatch(Object[] args, int code, int check, int hash) {
        ReversePortraitOrientation self = (ReversePortraitOrientation) args[0];
        int step = counterPrimary;
        // Since -2 - ~x equals x - 1, this stores step + 57. With counterPrimary at its default 1,
        // that is (1 + 58 - 1) % 128 = 58.
        counterSecondary = (-2 - ~(step + 58)) % 128;
        ScreenOrientation2 result = self.orientation;
        // Xor plus shifted carry adds 0x13, so next is step + 19. With the default 1 this gives
        // 20, an even value, and the call returns the field.
        int next = (step ^ 0x13) + ((step & 0x13) << 1);
        counterSecondary = next % 128;
        // An odd counter value aborts the call.
        if (next % 2 != 0) {
            throw null;
        }
        return result;
    }

    @Override
    @NotNull
    public final ScreenOrientation2 getScreenOrientation() {
        return (ScreenOrientation2) dispatch(new Object[]{this}, -1012857987, 1012857987, System.identityHashCode(this));
    }
}
