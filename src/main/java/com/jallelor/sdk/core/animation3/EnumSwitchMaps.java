/*
 * Builds lookup tables that turn constants of four app.liveness enums into small case numbers, one
 * int array per enum indexed by ordinal. Each array is sized to its enum's constant count at run
 * time, so a constant with no entry reads as 0. Each store sits in its own try, so a constant
 * missing at run time skips only that entry. Arithmetic after the stores passes values between
 * state and temp and never reads or changes the arrays.
 */
package com.jallelor.sdk.core.animation3;

import app.liveness.BackgroundEffect;
import app.liveness.CameraType;
import app.liveness.ScreenOrientation;
import app.liveness.ThemeStyle;

final class EnumSwitchMaps {
    // Counters scrambled after each successfully mapped entry.
    private static int state = 1;

    /**
     * Paired with state: each update reads one of the two counters and writes one of them.
     */
    private static int temp = 0;
    /**
     * CameraType lookup: EXTERNAL gives 1, FRONT gives 2, and any other constant gives 0.
     */
    static final int[] cameraFacingMap;

    /**
     * ThemeStyle lookup: CLASSIC gives 1, VIBRANT gives 2, SHADED gives 3, and any other constant
     * gives 0.
     */
    static final int[] colorThemeMap;

    /**
     * BackgroundEffect lookup: BLUR gives 1, CLEAR gives 2, and any other constant gives 0.
     */
    static final int[] filterStyleMap;

    /**
     * ScreenOrientation lookup: LANDSCAPE gives 1, REVERSE_PORTRAIT 2, REVERSE_LANDSCAPE 3,
     * PORTRAIT 4.
     */
    static final int[] screenOrientationMap;

    static {
        int[] facingMap = new int[CameraType.values().length];
        // The field is assigned before filling, so later blocks that write through the field reach
        // this same array.
        cameraFacingMap = facingMap;
        try {
            // If EXTERNAL is absent, NoSuchFieldError is thrown here, before the counter update,
            // so both are skipped and the FRONT block still runs.
            facingMap[CameraType.EXTERNAL.ordinal()] = 1;
            int counter = temp;
            int common = counter & 89;
            // Java's % keeps the dividend's sign, so state ends between -127 and 127.
            state = ((((counter ^ 89) | common) << 1) - (~(-((counter | 89) & (~common)))) - 1) % 128;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cameraFacingMap[CameraType.FRONT.ordinal()] = 2;
            int counter = temp;
            int doubled = ((counter ^ 55) | (counter & 55)) << 1;
            int negated = -(((~counter) & 55) | (counter & (~55)));
            state = ((doubled & negated) + (negated | doubled)) % 128;
        } catch (NoSuchFieldError ignored) {
        }
        int[] orientationMap = new int[ScreenOrientation.values().length];
        screenOrientationMap = orientationMap;
        try {
            orientationMap[ScreenOrientation.LANDSCAPE.ordinal()] = 1;
            // Uses whatever state the last successful block left behind.
            temp = (state + 107) % 128;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            screenOrientationMap[ScreenOrientation.REVERSE_PORTRAIT.ordinal()] = 2;
            int counter = temp;
            int common = counter & 29;
            int combined = (counter ^ 29) | common;
            state = (((common | combined) << 1) - (combined ^ common)) % 128;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            screenOrientationMap[ScreenOrientation.REVERSE_LANDSCAPE.ordinal()] = 3;
            int counter = temp;
            int common = counter & 99;
            int combined = (counter ^ 99) | common;
            state = (((common | combined) << 1) - (combined ^ common)) % 128;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            screenOrientationMap[ScreenOrientation.PORTRAIT.ordinal()] = 4;
            temp = (state + 55) % 128;
        } catch (NoSuchFieldError ignored) {
        }
        int[] filterMap = new int[BackgroundEffect.values().length];
        filterStyleMap = filterMap;
        try {
            filterMap[BackgroundEffect.BLUR.ordinal()] = 1;
            int counter = temp;
            int sum = (counter & 48) + (counter | 48);
            state = ((~sum) + (sum << 1)) % 128;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            filterStyleMap[BackgroundEffect.CLEAR.ordinal()] = 2;
            temp = ((((state | 87) + (state & 87)) - 1) + 1) % 128;
        } catch (NoSuchFieldError ignored) {
        }
        int[] themeMap = new int[ThemeStyle.values().length];
        colorThemeMap = themeMap;
        try {
            themeMap[ThemeStyle.CLASSIC.ordinal()] = 1;
            int counter = temp;
            int common = counter & 123;
            int exclusive = (counter | 123) & (~common);
            int carry = common << 1;
            state = ((exclusive ^ carry) + ((exclusive & carry) << 1)) % 128;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            colorThemeMap[ThemeStyle.VIBRANT.ordinal()] = 2;
            // Unlike its neighbours, this block reads state and writes temp.
            int counter = state;
            int doubled = (counter | 23) << 1;
            int negated = -(counter ^ 23);
            temp = (((doubled | negated) << 1) - (negated ^ doubled)) % 128;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            colorThemeMap[ThemeStyle.SHADED.ordinal()] = 3;
            int counter = temp;
            int doubled = ((counter ^ 49) | (counter & 49)) << 1;
            int negated = -(((~counter) & 49) | (counter & (~49)));
            state = (((doubled | negated) << 1) - (negated ^ doubled)) % 128;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
