/*
 * Immutable holder of a face's size ratio and box, both set once by the constructor. getFeature
 * and getResult return the same RectF instance, and dispatch reads either field from an instance
 * passed in an argument array.
 */
package com.jallelor.sdk.core.face2;

import android.graphics.RectF;

/**
 * One detected face: its size relative to the bitmap's shorter side, and its box in bitmap pixels
 * (null when the detection has no box).
 */
public final class FaceDetection {
    private final double sizeRatio;
    private final RectF feature;

    public FaceDetection(double sizeRatio, RectF feature) {
        this.sizeRatio = sizeRatio;
        this.feature = feature;
    }

    public RectF getFeature() {
        return feature;
    }

    public RectF getResult() {
        return feature;
    }

    /**
     * Selector first + second: 3 gives the size ratio, 4 the box.
     */
    public static Object dispatch(Object[] args, int first, int second, int salt) {
        FaceDetection detection = (FaceDetection) args[0];
        // Any sum but 3 gives the box: first 1 and second 2 return the ratio as a boxed Double,
        // while 2 and 2 return the RectF.
        return first + second == 3 ? (Object) detection.sizeRatio : detection.feature;
    }
}
