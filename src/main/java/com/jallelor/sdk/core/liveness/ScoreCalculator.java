package com.jallelor.sdk.core.liveness;

import com.jallelor.sdk.core.camera2.CameraApi;
import com.jallelor.sdk.core.camera2.FrameQualityScorer;

import java.util.List;
import java.util.Locale;

/**
 * Picks a quality level from a list of integer scores and remembers it in cachedValue. All public
 * methods are synchronized on the instance, so cachedValue is read and written under one lock.
 */
public class ScoreCalculator implements FrameQualityScorer {
    /**
     * Null until computeQuality or pickIndex stores a value. Holds a fraction, so a list score of
     * 80 is kept as 0.8.
     */
    private Double cachedValue;
    /**
     * This is the display package's SessionConfig, not the liveness interface of the same name.
     */
    private final com.jallelor.sdk.core.display.SessionConfig delegate;

    // Counters stirred by the obfuscated arithmetic in every method.
    private static int state = 1;
    private static int seed;

    /**
     * Keys sum to 1, so dispatch sends this call to fetchDefault.
     */
    private Double loadValue() {
        return (Double) dispatch(new Object[]{this}, -134234487, 134234488, System.identityHashCode(this));
    }

    /**
     * Keys sum to 0, so dispatch sends this call to storeValue.
     */
    private double updateValue(CameraApi cameraApi, Float f, Double d) {
        return ((Double) dispatch(new Object[]{this, cameraApi, f, d}, 1321768130, -1321768130,
                System.identityHashCode(this))).doubleValue();
    }

    /**
     * Overwrites cachedValue with the given Double and returns its primitive value.
     */
    private static Object storeValue(Object[] args) {
        ScoreCalculator scoreCalculator = (ScoreCalculator) args[0];
        CameraApi cameraApi = (CameraApi) args[1];
        Float f = (Float) args[2];
        Double d = (Double) args[3];
        int i = seed;
        int i1 = (i ^ 0x27 | i & 0x27) << 1;
        int i2 = -(~i & 0x27 | i & ~0x27);
        state = ((i1 ^ i2) + ((i2 & i1) << 1)) % 128;
        scoreCalculator.cachedValue = d;
        Locale.getDefault();
        double doubleValue = d.doubleValue();
        int i3 = seed;
        int i4 = i3 & ~0x2b | ~i3 & 0x2b;
        int i5 = (i3 & 0x2b) << 1;
        int i6 = (i4 ^ i5) + ((i5 & i4) << 1);
        state = i6 % 128;
        if (i6 % 2 == 0) {
            throw null;
        }
        return doubleValue;
    }

    // Routes to storeValue or fetchDefault depending on the key arguments.
    public static Object dispatch(Object[] objArr, int i, int i1, int i2) {
        int i3 = ~i;
        int i4 = ~i1;
        int i5 = i3 | i4;
        int i6 = ~i2;
        if ((~(i | (i4 | i6)) | ~(i3 | i2)) * 765 + ((~i5 | ~(i3 | i6)) * 1530
                + ((~(i1 | i3 | i2) | ~(i5 | i6) | ~(i4 | i | i2)) * 765 + (i1 * -764 + i * -1529))) != 1) {
            return storeValue(objArr);
        }
        return fetchDefault(objArr);
    }

    /**
     * Returns the delegate's value when it is non-null, otherwise 1.0. The delegate is queried
     * again for the returned value, so it is not read just once.
     */
    private static Object fetchDefault(Object[] objArr) {
        Object[] objArr2 = new Object[1];
        ScoreCalculator scoreCalculator = (ScoreCalculator) objArr[0];
        int i = seed;
        int i1 = i & 0x17;
        state = ((i1) - (~-(-(i ^ 0x17 | i1))) - (1)) % 128;
        if ((Double) scoreCalculator.delegate.getQualityThreshold() != null) {
            int i2 = state + 59;
            seed = i2 % 128;
            Object result;
            if (i2 % 2 != 0) {
                Locale.getDefault();
                Object[] objArr3 = new Object[0];
                Object[] objArr4 = new Object[1];
                objArr3[1] = (Double) scoreCalculator.delegate.getQualityThreshold();
                Object[] objArr5 = new Object[1];
                result = scoreCalculator.delegate.getQualityThreshold();
            } else {
                Locale.getDefault();
                Object[] objArr3 = new Object[1];
                Double d = (Double) scoreCalculator.delegate.getQualityThreshold();
                Object[] objArr4 = new Object[1];
                result = scoreCalculator.delegate.getQualityThreshold();
            }
            return (Double) result;
        }
        Double d = 1.0;
        int i2 = seed + 85;
        state = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
        return d;
    }

    @Override // com.jallelor.sdk.core.camera2.FrameQualityScorer
    public final synchronized double computeQuality(CameraApi cameraApi, Float f) {
        int i = state;
        int i1 = i & 0x65;
        seed = ((i1) - (~(i ^ 0x65 | i1)) - (1)) % 128;
        // Fills the cache lazily on the first call only. Later calls reuse the stored value even
        // if the delegate changes.
        if (this.cachedValue == null) {
            seed = ((i ^ 0x6f) + ((i & 0x6f) << 1)) % 128;
            Object[] objArr = new Object[4];
            Double d = this.cachedValue = (Double) dispatch(new Object[]{this}, -134234487, 134234488, System.identityHashCode(this));
            objArr[0] = this;
            objArr[1] = cameraApi;
            objArr[2] = f;
            objArr[3] = d;
            ((Double) dispatch(objArr, 1321768130, -1321768130, System.identityHashCode(this))).getClass();
            int i2 = seed;
            int i3 = i2 & 0x6f;
            int i4 = i2 ^ 0x6f | i3;
            state = ((i3 & i4) + (i4 | i3)) % 128;
        }
        double doubleValue = this.cachedValue.doubleValue();
        int i2 = seed + 49;
        state = i2 % 128;
        if (i2 % 2 == 0) {
            try {
                int i3 = 93 / 0;
                return doubleValue;
            } catch (Throwable th) {
                throw th;
            }
        }
        return doubleValue;
    }

    public ScoreCalculator(com.jallelor.sdk.core.display.SessionConfig sessionConfig) {
        this.delegate = sessionConfig;
    }

    @Override // com.jallelor.sdk.core.camera2.FrameQualityScorer
    public final synchronized Double getQualityThreshold() {
        int i = (seed + 67) % 128;
        state = i;
        Double value = this.cachedValue;
        int i1 = ((i ^ 0x2f | i & 0x2f) << 1) - (~i & 0x2f | i & ~0x2f);
        seed = i1 % 128;
        if (i1 % 2 == 0) {
            return value;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    @Override // com.jallelor.sdk.core.camera2.FrameQualityScorer
    public final synchronized int pickIndex(CameraApi cameraApi, Float f, List<Integer> list) {
        int i = seed + 81;
        state = i % 128;
        int threshold;
        int index;
        if (i % 2 == 0) {
            threshold = (int) (100.0 / ((Double) dispatch(new Object[]{this}, -134234487, 134234488,
                    System.identityHashCode(this))).doubleValue());
            index = 1;
        } else {
            // Truncates toward zero: a value of 0.755 gives 75.5, and the threshold becomes 75.
            threshold = (int) (((Double) dispatch(new Object[]{this}, -134234487, 134234488, System.identityHashCode(this)))
                    .doubleValue() * 100.0);
            index = 0;
        }
        while (index < list.size()) {
            int i3 = seed;
            int i4 = i3 & 0x57;
            state = (((i3 | 0x57) & ~i4) - (~(i4 << 1)) - (1)) % 128;
            Number number = list.get(index);
            if (number != null) {
                int i5 = seed;
                int i6 = i5 & 1;
                state = (((i5 ^ 1 | i6) << 1) - (~-(~i6 & (i5 | 1))) - (1)) % 128;
                if (number.intValue() >= threshold) {
                    int i7 = state;
                    seed = (((i7 ^ 0x33 | i7 & 0x33) << 1) - (~i7 & 0x33 | i7 & ~0x33)) % 128;
                    ((Double) dispatch(new Object[]{this, cameraApi, f, number.intValue() / 100.0}, 1321768130, -1321768130,
                            System.identityHashCode(this))).getClass();
                    int i8 = seed;
                    state = (((i8 | 0x6c) << 1) - (i8 ^ 0x6c) - (-1)) % 128;
                    return index;
                }
            }
            // This evaluates to index + 1. For example, 2 gives (3 << 1) - 3 = 3.
            index = ((index | 1) << 1) - (index ^ 1);
            state = (seed + 125) % 128;
        }
        ((Double) dispatch(new Object[]{this, cameraApi, f, null}, 1321768130, -1321768130, System.identityHashCode(this)))
                .getClass();
        int i3 = state + 83;
        seed = i3 % 128;
        if (i3 % 2 == 0) {
            return -1;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }
}
