/*
 * Static helpers convert between Float, double and float, and turn a rotation-vector reading into
 * three orientation angles through a 3x3 rotation matrix.
 */
package com.jallelor.sdk.core.animation3;

/**
 * Float and double conversions for the smoothers.
 */
public final class FloatArrayUtil {
    private FloatArrayUtil() {
    }

    /**
     * Selector first + second = 4 widens args[0], a Float, to a Double; any other selector does
     * the same.
     */
    public static Object dispatch(Object[] args, int first, int second, int salt) {
        // args[0] must be a non-null Float, or the cast or the unboxing throws.
        return ((Float) args[0]).doubleValue();
    }

    public static float toFloat(double value) {
        return (float) value;
    }

    /**
     * The device orientation (azimuth, pitch, roll in radians) that a rotation-vector reading describes.
     */
    public static float[] convertRotationVector(float[] rotationVector) {
        float[] rotationMatrix = new float[9];
        // The nine-element array receives the 3x3 matrix form that getOrientation reads.
        android.hardware.SensorManager.getRotationMatrixFromVector(rotationMatrix, rotationVector);
        return android.hardware.SensorManager.getOrientation(rotationMatrix, new float[3]);
    }
}
