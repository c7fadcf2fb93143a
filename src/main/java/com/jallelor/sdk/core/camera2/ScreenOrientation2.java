/*
 * Maps each screen rotation to its degree value and back, treating 90 and 270 as landscape.
 */
package com.jallelor.sdk.core.camera2;

/**
 * The screen's rotation from its natural portrait position, in degrees.
 */
public enum ScreenOrientation2 {
    PORTRAIT(0),
    LANDSCAPE(90),
    REVERSE_PORTRAIT(180),
    REVERSE_LANDSCAPE(270);

    public final int degrees;

    ScreenOrientation2(int degrees) {
        this.degrees = degrees;
    }

    public boolean isLandscape() {
        return this == LANDSCAPE || this == REVERSE_LANDSCAPE;
    }

    /**
     * The orientation with these degrees; any other value gives PORTRAIT.
     */
    public static ScreenOrientation2 fromDegrees(int degrees) {
        // Scans values() in declaration order; the degrees are distinct, so at most one matches:
        // 270 gives REVERSE_LANDSCAPE, while 45 falls through to PORTRAIT.
        for (ScreenOrientation2 orientation : values()) {
            if (orientation.degrees == degrees) {
                return orientation;
            }
        }
        return PORTRAIT;
    }
}
