/*
 * Holds face-capture measurements: 25 primitive values and 14 boxed Double values, each set once
 * by the constructor, plus one mutable flag.
 */
package com.jallelor.sdk.core.analysis;

@SuppressWarnings("WeakerAccess")
public final class FaceMetrics {

    public final double faceWidthRatio;

    public final double faceHeightRatio;

    public final double centerX;

    public final double centerY;

    public final double brightness;

    public final double contrast;

    public final double sharpness;

    public final double exposure;

    public final boolean hasGlasses;

    public final double tiltAngle;

    public final boolean isFrontal;

    public final double yawMin;

    public final double yawMax;

    public final double pitchLimit;

    public final boolean isMirrored;

    public final double rollMin;

    public final double rollMax;

    public final double distanceMin;

    public final boolean isCentered;

    public final boolean isSteady;

    public final boolean isLit;

    public final double distanceMax;

    public final boolean isBlurred;

    public final boolean hasFace;

    public final double confidence;

    /**
     * From here on, the boxed Double fields can hold null, unlike the primitive fields above.
     */
    public final Double minSpeed;

    public final Double maxSpeed;

    public final Double minSize;

    public final Double maxSize;

    public final Double startDelay;

    public final Double endDelay;

    public final Double timeoutMs;

    public final Double retryCount;

    public final Double gainLow;

    public final Double gainHigh;

    public final Double pivotX;

    public final Double pivotY;

    /**
     * The only non-final field; the constructor never sets it, so it starts false and changes only
     * when code holding the object assigns it.
     */
    public boolean enabled;

    public final Double scaleX;

    public final Double scaleY;

    /**
     * Parameters follow the field declaration order, skipping enabled: the 22nd, d16, sets
     * distanceMax after the booleans isCentered, isSteady and isLit; the 25th, d17, sets
     * confidence; and d30 and d31 set scaleX and scaleY. Values are stored as given, nulls
     * included, with no range checks.
     */
    public FaceMetrics(double d, double d2, double d3, double d4, double d5, double d6, double d7, double d8, boolean z, double d9, boolean z2, double d10, double d11, double d12, boolean z3, double d13, double d14, double d15, boolean z4, boolean z5, boolean z6, double d16, boolean z7, boolean z8, double d17, Double d18, Double d19, Double d20, Double d21, Double d22, Double d23, Double d24, Double d25, Double d26, Double d27, Double d28, Double d29, Double d30, Double d31) {
        this.faceWidthRatio = d;
        this.faceHeightRatio = d2;
        this.centerX = d3;
        this.centerY = d4;
        this.brightness = d5;
        this.contrast = d6;
        this.sharpness = d7;
        this.exposure = d8;
        this.hasGlasses = z;
        this.tiltAngle = d9;
        this.isFrontal = z2;
        this.yawMin = d10;
        this.yawMax = d11;
        this.pitchLimit = d12;
        this.isMirrored = z3;
        this.rollMin = d13;
        this.rollMax = d14;
        this.distanceMin = d15;
        this.isCentered = z4;
        this.isSteady = z5;
        this.isLit = z6;
        this.distanceMax = d16;
        this.isBlurred = z7;
        this.hasFace = z8;
        this.confidence = d17;
        this.minSpeed = d18;
        this.maxSpeed = d19;
        this.minSize = d20;
        this.maxSize = d21;
        this.startDelay = d22;
        this.endDelay = d23;
        this.timeoutMs = d24;
        this.retryCount = d25;
        this.gainLow = d26;
        this.gainHigh = d27;
        this.pivotX = d28;
        this.pivotY = d29;
        this.scaleX = d30;
        this.scaleY = d31;
    }
}
