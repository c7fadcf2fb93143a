/*
 * Animates a uniform zoom and a pair of normalized pan offsets (0.5 being centred) so that a
 * rectangle of a video frame fills a view. Every method packs its arguments into an Object array
 * and calls dispatch, whose switch case reads or writes the four instance fields. computeViewport
 * derives the target zoom and offsets from the view size, the frame size and the rect. It then
 * builds three 400 ms ValueAnimators, groups them in one AnimatorSet and hands that set to the
 * main looper. The store cases, reachable from the public apply methods, write each frame's
 * animated values back into the fields, so the getters and toString report in-flight values. The
 * two static counters are mutated by almost every case and are shared by all instances.
 */
package com.jallelor.sdk.core.animation2;

import app.dispatch.DispatchRunnable;

import app.animation.AnimatorUpdateDispatcher;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import java.util.Locale;

/**
 * Final class whose four float fields are per-instance view state, while the two counters above
 * are static and so shared across every instance and every call.
 */
public final class ViewportAnimator {
    // Rolling counters that only steer which branch of the dispatch paths runs.
    private static int flowCounter = 1;
    private static int flowState;
    /**
     * Uniform zoom, starting at 1 (no zoom); both scale fields are written together by setScale
     * and by the scale store case, and nowhere else.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    /**
     * Pan positions in the normalized form returned by normalizeOffset, starting at 0.5, the same
     * value normalizeOffset returns when the scale is exactly 1.
     */
    private float offsetX = 0.5f;
    private float offsetY = 0.5f;

    /**
     * The keys sum to 15, which selects the case that fits rect, given in pixels of a frame of the
     * given size, to the view and queues the animation; this method returns before any animation
     * frame runs.
     */
    public final void computeViewport(Rect rect, Size size) {
        dispatch(new Object[]{this, rect, size}, 148618456, -148618441, System.identityHashCode(this));
    }

    public final float getOffsetX() {
        // The keys sum to 9, selecting readOffsetX; the value comes back boxed as a Float and is
        // unboxed here.
        return ((Float) dispatch(new Object[]{this}, 406811322, -406811313, System.identityHashCode(this))).floatValue();
    }

    public final float getOffsetY() {
        // The keys sum to 5, selecting readOffsetY.
        return ((Float) dispatch(new Object[]{this}, 65777694, -65777689, System.identityHashCode(this))).floatValue();
    }

    public final float getScaleY() {
        // The keys sum to 16, selecting readScaleY.
        return ((Float) dispatch(new Object[]{this}, 286258452, -286258436, System.identityHashCode(this))).floatValue();
    }

    public final float getScaleX() {
        // The keys sum to 7, selecting readScaleX.
        return ((Float) dispatch(new Object[]{this}, -1952732217, 1952732224, System.identityHashCode(this))).floatValue();
    }

    @Override
    public final String toString() {
        // The keys sum to 1, selecting the formatting case, which uses the default locale, so the
        // decimal separator can differ between devices.
        return (String) dispatch(new Object[]{this}, 1891676427, -1891676426, System.identityHashCode(this));
    }

    public final void setViewport(int i, int i2) {
        // The keys sum to 6, selecting the ratio case; passing i instead of an identity hash as
        // the last argument leaves the selected case unchanged.
        dispatch(new Object[]{this, i, i2}, 1609938456, -1609938450, i);
    }

    private ValueAnimator createAnimator(float f, float f2) {
        // The keys sum to 11, selecting the case that builds a 400 ms scale animator with its
        // update listener already attached.
        return (ValueAnimator) dispatch(new Object[]{this, f, f2}, -1834285306, 1834285317, System.identityHashCode(this));
    }

    private static void playAnimatorSet(AnimatorSet animatorSet) {
        // The keys sum to 10, selecting startSet, which calls start on the given set.
        dispatch(new Object[]{animatorSet}, -1901513133, 1901513143, (int) System.currentTimeMillis());
    }

    private static float normalizeOffset(float f, float f2, float f3) {
        // The keys sum to 4, selecting the case that turns a pixel offset into a normalized pan
        // value.
        return ((Float) dispatch(new Object[]{f, f2, f3}, -265307215, 265307219, (int) System.currentTimeMillis())).floatValue();
    }

    private static int getViewHeight() {
        // The keys sum to 8; the height comes from GlBaseRenderer's dispatch and is queried again
        // on every call, never cached.
        return ((Integer) dispatch(new Object[0], 2123323586, -2123323578, (int) System.currentTimeMillis())).intValue();
    }

    private static int getViewWidth() {
        // The keys sum to 14; the width is fetched from GlBaseRenderer on each call, the same way
        // the height is.
        return ((Integer) dispatch(new Object[0], 1941393877, -1941393863, (int) System.currentTimeMillis())).intValue();
    }

    private void setScale(float f) {
        // The keys sum to 2, selecting the case that writes one value to both scale fields.
        dispatch(new Object[]{this, f}, 1967695591, -1967695589, System.identityHashCode(this));
    }

    private void setOffsetYFromAnimator(ValueAnimator valueAnimator) {
        // The keys sum to 12, selecting storeOffsetY.
        dispatch(new Object[]{this, valueAnimator}, 1129182594, -1129182582, System.identityHashCode(this));
    }

    private void setOffsetXFromAnimator(ValueAnimator valueAnimator) {
        // The keys sum to 3, selecting storeOffsetX.
        dispatch(new Object[]{this, valueAnimator}, 1026272402, -1026272399, System.identityHashCode(this));
    }

    private void setScaleFromAnimator(ValueAnimator valueAnimator) {
        // The keys sum to 13, selecting storeScale.
        dispatch(new Object[]{this, valueAnimator}, -1269182841, 1269182854, System.identityHashCode(this));
    }

    private static ValueAnimator createDurationAnimator(float f, float f2) {
        // The keys sum to 0, and no case matches 0, so this call lands in the default branch.
        return (ValueAnimator) dispatch(new Object[]{f, f2}, 1009768269, -1009768269, (int) System.currentTimeMillis());
    }

    /**
     * Static entry point that gives code outside the class access to the private scale store path;
     * the animator passed in must yield Float values.
     */
    public static void applyScale(ViewportAnimator viewportAnimator, ValueAnimator valueAnimator) {
        viewportAnimator.setScaleFromAnimator(valueAnimator);
    }

    /**
     * Static entry point for the offsetY store path, with the same Float requirement.
     */
    public static void applyOffsetY(ViewportAnimator viewportAnimator, ValueAnimator valueAnimator) {
        viewportAnimator.setOffsetYFromAnimator(valueAnimator);
    }

    /**
     * Static entry point for the offsetX store path, with the same Float requirement.
     */
    public static void applyOffsetX(ViewportAnimator viewportAnimator, ValueAnimator valueAnimator) {
        viewportAnimator.setOffsetXFromAnimator(valueAnimator);
    }

    /**
     * Static entry point that reaches startSet through playAnimatorSet.
     */
    public static void startAnimatorSet(AnimatorSet animatorSet) {
        playAnimatorSet(animatorSet);
    }

    // The operation is selected by the sum of the two keys; the third argument does not change it.
    public static Object dispatch(Object[] objArr, int i, int i2, int i3) {
        int notI = ~i;
        int notI2 = ~i2;
        switch ((i3 | notI | notI2) * 591
                + ((~(i | i2) | ~(notI | notI2 | ~i3)) * -591 + (~(notI | i2) * -1182 + (i2 * -590 + i * 592)))) {
            case 1: {
                // Four slots, one for each %.3f placeholder; the float fields are autoboxed to
                // Float when stored.
                Object[] formatArgs = new Object[4];
                ViewportAnimator viewportAnimator = (ViewportAnimator) objArr[0];
                int i5 = flowCounter;
                int i6 = i5 ^ 0x37;
                int i7 = (i5 & 0x37 | i6) << 1;
                int i8 = -i6;
                flowState = ((i7 & i8) + (i7 | i8)) % 128;
                Locale locale = Locale.getDefault();
                formatArgs[0] = viewportAnimator.scaleX;
                formatArgs[1] = viewportAnimator.scaleY;
                formatArgs[2] = viewportAnimator.offsetX;
                formatArgs[3] = viewportAnimator.offsetY;
                // Each value is printed with three decimals, so a scaleX of 1.5 appears as 1.500.
                String s = String.format(locale, "{sX=%.3f,sY=%.3f,offX=%.3f,offY=%.3f", formatArgs);
                int i9 = flowState;
                int i10 = i9 & ~0x67 | ~i9 & 0x67;
                int i11 = (i9 & 0x67) << 1;
                flowCounter = ((i10 ^ i11) + ((i11 & i10) << 1)) % 128;
                return s;
            }
            case 2: {
                ViewportAnimator viewportAnimator = (ViewportAnimator) objArr[0];
                float scale = ((Number) objArr[1]).floatValue();
                int i5 = flowCounter;
                int i6 = i5 ^ 0x29;
                int i7 = (i5 & 0x29 | i6) << 1;
                int i8 = -i6;
                flowState = ((i7 & i8) + (i8 | i7)) % 128;
                // Writing the same value to both axes keeps the zoom uniform, and computeViewport
                // relies on this when it takes the current zoom from scaleX alone.
                viewportAnimator.scaleX = scale;
                viewportAnimator.scaleY = scale;
                int i9 = i5 ^ 0x45;
                int i10 = -(-((i5 & 0x45) << 1));
                flowState = (((i9 | i10) << 1) - (i9 ^ i10)) % 128;
                return null;
            }
            case 3:
                return storeOffsetX(objArr);
            case 4: {
                // Arguments in order: a pixel offset, the view extent along that axis, and the
                // target scale, which is how computeViewport fills offsetXArgs and offsetYArgs.
                float offset = ((Number) objArr[0]).floatValue();
                float extent = ((Number) objArr[1]).floatValue();
                float scale = ((Number) objArr[2]).floatValue();
                int i5 = flowCounter;
                int i6 = (i5 & 0x1f) + (i5 | 0x1f);
                flowState = i6 % 128;
                // On the even path, an offset in view pixels becomes offset / extent * scale /
                // (scale - 1). Example: 300 of 1000 at scale 4 gives 0.3 * 4 / 3 = 0.4. At scale 1
                // the divisor would be zero, so the centre 0.5 is returned instead.
                return i6 % 2 != 0 ? scale % 1.0F + (offset + extent - scale)
                        : scale == 1.0F ? 0.5F : offset / extent * scale / (scale - 1.0F);
            }
            case 5:
                return readOffsetY(objArr);
            case 6: {
                ViewportAnimator viewportAnimator = (ViewportAnimator) objArr[0];
                // Both arguments arrive as ints; the division below is done in float.
                int numerator = ((Number) objArr[1]).intValue();
                int denominator = ((Number) objArr[2]).intValue();
                int i5 = flowCounter;
                int i6 = i5 ^ 0x3f;
                int i7 = -(-((i5 & 0x3f) << 1));
                int i8 = ((i6 | i7) << 1) - (i7 ^ i6);
                flowState = i8 % 128;
                if (i8 % 2 != 0) {
                    dispatch(new Object[]{viewportAnimator, (float) numerator - denominator}, 1967695591, -1967695589,
                            System.identityHashCode(viewportAnimator));
                    return null;
                }
                // The cast happens before dividing, so 3 and 2 give a scale of 1.5 rather than 1;
                // a zero denominator gives Infinity or NaN instead of throwing.
                dispatch(new Object[]{viewportAnimator, (float) numerator / denominator}, 1967695591, -1967695589,
                        System.identityHashCode(viewportAnimator));
                return null;
            }
            case 7:
                return readScaleX(objArr);
            case 8: {
                int i5 = flowState;
                int i6 = i5 & 0x35;
                int i7 = (i5 | 0x35) & ~i6;
                int i8 = -(-(i6 << 1));
                flowCounter = ((i7 & i8) + (i7 | i8)) % 128;
                // The value comes straight from GlBaseRenderer's own dispatch with no check;
                // computeViewport divides by it, so a zero height would produce Infinity or NaN
                // rather than an exception.
                int viewHeight = ((Integer) com.jallelor.sdk.core.gl.GlBaseRenderer.dispatch(new Object[0], 1438701322,
                        -1438701316, (int) System.currentTimeMillis())).intValue();
                flowCounter = (flowState + 13) % 128;
                return viewHeight;
            }
            case 9:
                return readOffsetX(objArr);
            case 10:
                return startSet(objArr);
            case 11: {
                ViewportAnimator viewportAnimator = (ViewportAnimator) objArr[0];
                float from = ((Number) objArr[1]).floatValue();
                float to = ((Number) objArr[2]).floatValue();
                int i5 = flowCounter;
                int i6 = i5 ^ 0x1f;
                int i7 = (i5 & 0x1f) << 1;
                int i8 = (i6 ^ i7) + ((i7 & i6) << 1);
                flowState = i8 % 128;
                ValueAnimator valueAnimator;
                AnimatorUpdateDispatcher updateListener;
                if (i8 % 2 != 0) {
                    float[] values = new float[4];
                    values[1] = from;
                    values[0] = to;
                    valueAnimator = ValueAnimator.ofFloat(values);
                    valueAnimator.setDuration(400L);
                    updateListener = new AnimatorUpdateDispatcher(viewportAnimator, 0);
                } else {
                    // Animates from the current value to the target over 400 ms; the listener
                    // index 0 sits alongside indices 1 and 2, which computeViewport gives to the
                    // offset animators.
                    valueAnimator = ValueAnimator.ofFloat(from, to);
                    valueAnimator.setDuration(400L);
                    updateListener = new AnimatorUpdateDispatcher(viewportAnimator, 0);
                }
                // The listener is attached before returning, so the caller receives an animator
                // that is ready to add to a set.
                valueAnimator.addUpdateListener(updateListener);
                return valueAnimator;
            }
            case 12:
                return storeOffsetY(objArr);
            case 13:
                return storeScale(objArr);
            case 14: {
                int i5 = flowCounter;
                int i6 = i5 & 0x65;
                flowState = (i6 + (i5 ^ 0x65 | i6)) % 128;
                // Same pattern as the height case: the width is fetched from GlBaseRenderer and
                // returned unchecked.
                int viewWidth = ((Integer) com.jallelor.sdk.core.gl.GlBaseRenderer.dispatch(new Object[0], -1143102, 1143107,
                        (int) System.currentTimeMillis())).intValue();
                int i7 = flowCounter;
                int i8 = i7 & 0x51;
                int i9 = i7 | 0x51;
                flowState = ((i8 ^ i9) + ((i9 & i8) << 1)) % 128;
                return viewWidth;
            }
            case 15: {
                ViewportAnimator viewportAnimator = (ViewportAnimator) objArr[0];
                Rect rect = (Rect) objArr[1];
                Size size = (Size) objArr[2];
                int i5 = flowState;
                int i6 = i5 & 0x13;
                int i7 = (i5 | 0x13) & ~i6;
                int i8 = -(-(i6 << 1));
                flowCounter = ((i7 ^ i8) + ((i7 & i8) << 1)) % 128;
                // Float division of frame width by frame height; a 1920 by 1080 frame gives about
                // 1.778.
                float videoAspectRatio = (float) size.getWidth() / size.getHeight();
                // View width over view height; comparing this with the frame ratio decides which
                // axis the scaled frame fills.
                float viewAspectRatio = (float) ((Integer) dispatch(new Object[0], 1941393877, -1941393863,
                        (int) System.currentTimeMillis())).intValue() / ((Integer) dispatch(new Object[0], 2123323586,
                        -2123323578, (int) System.currentTimeMillis())).intValue();
                float targetScale;
                float targetOffsetX;
                float targetOffsetY;
                // If the view is relatively narrower than the frame, the frame is scaled to the
                // view width and leaves empty bands above and below; otherwise it is scaled to the
                // view height and leaves bands at the sides.
                if (viewAspectRatio < videoAspectRatio) {
                    Object[] offsetYArgs = new Object[3];
                    Object[] offsetXArgs = new Object[3];
                    // Example: a 1000 by 1000 view and a 2000 by 1000 frame give a scaled frame of
                    // 1000 by 500.
                    Size scaledVideoSize = new Size(getViewWidth(), (int) (getViewWidth() / videoAspectRatio));
                    // A rect 500 frame pixels wide gives 0.25, so the crop spans 250 view pixels,
                    // and a crop box with the view's shape is 250 by 250.
                    float cropRatio = (float) rect.width() / size.getWidth();
                    int cropWidth = (int) (scaledVideoSize.getWidth() * cropRatio);
                    Size scaledCropSize = new Size(cropWidth, (int) (cropWidth / viewAspectRatio));
                    // Zoom is view height over crop box height, here 1000 / 250 = 4, which makes
                    // the crop box fill the view.
                    targetScale = (float) ((Integer) dispatch(new Object[0], 2123323586, -2123323578,
                            (int) System.currentTimeMillis())).intValue() / scaledCropSize.getHeight();
                    float left = rect.left;
                    // Maps rect.left from frame pixels to view pixels with the same width factor;
                    // a left of 600 becomes 600 * 1000 / 2000 = 300, which normalizeOffset turns
                    // into 0.4 at scale 4.
                    float scaledLeft = scaledVideoSize.getWidth() * 1.0F / size.getWidth() * left;
                    int height = size.getHeight();
                    // The block below combines the frame height, rect.bottom and the identity hash
                    // into the integer that scaledBottom multiplies by the frame-to-view height
                    // factor.
                    int i10 = -rect.bottom;
                    int identityHashCode = System.identityHashCode(viewportAnimator);
                    int i11 = ~identityHashCode;
                    int i12 = ~i10;
                    int i13 = ~height;
                    int i14 = ~i12 & i13 | ~i13 & i12;
                    int i15 = i12 & i13;
                    int i16 = i14 ^ i15 | i14 & i15;
                    int i17 = ~i16;
                    int i18 = i10 & height;
                    int i19 = i10 * -721 - ~-(-(height * -721)) - 1
                            - ~(((i16 | i17) & i17 | i11 | ~(~i18 & (i10 | height) | i18)) * 1444) - 1;
                    int i20 = height & i12;
                    int i21 = i10 & i13 | i20;
                    int i22 = ~(i21 ^ i18 | i21 & i18);
                    int i23 = i10 | identityHashCode;
                    int i24 = ~i23;
                    int i25 = i24 & (i23 | i24);
                    int i26 = ~i22 & i25 | ~i25 & i22;
                    int i27 = i22 & i25;
                    int i28 = i27 & i26 | i26 ^ i27;
                    int i29 = height & i11 | identityHashCode & i13;
                    int i30 = height & identityHashCode;
                    int i31 = ~(i29 & i30 | i29 ^ i30);
                    int i32 = -(-((i28 & i31 | i28 ^ i31) * -1444));
                    int i33 = i19 ^ i32;
                    int i34 = -(-((i32 & i19) << 1));
                    int i35 = (i33 & i34) + (i34 | i33);
                    int i36 = ~(i12 ^ height | i20);
                    int i37 = (i13 | height) & i13;
                    int i38 = i37 & i10;
                    int i39 = (i37 | i10) & ~i38;
                    int i40 = i39 & i38 | i39 ^ i38;
                    int i41 = ~i40;
                    int i42 = (i40 | i41) & i41;
                    int i43 = -(-((i36 & i42 | i36 ^ i42) * 722));
                    int i44 = (i35 | i43) << 1;
                    int i45 = -(i43 & ~i35 | ~i43 & i35);
                    float scaledBottom = scaledVideoSize.getHeight() * 1.0F / size.getHeight()
                            * (((i44 | i45) << 1) - (i45 ^ i44));
                    // With i46 to i48, this gives the view height minus the scaled frame height,
                    // the two empty bands together: 1000 - 500 = 500 in the example.
                    int viewHeightPixels = ((Integer) dispatch(new Object[0], 2123323586, -2123323578,
                            (int) System.currentTimeMillis())).intValue();
                    int i46 = -scaledVideoSize.getHeight();
                    int i47 = ~i46 & viewHeightPixels | ~viewHeightPixels & i46;
                    int i48 = (viewHeightPixels & i46) << 1;
                    // The horizontal pan is normalized against the view width.
                    float viewWidth = ((Integer) dispatch(new Object[0], 1941393877, -1941393863,
                            (int) System.currentTimeMillis())).intValue();
                    offsetXArgs[0] = scaledLeft;
                    offsetXArgs[1] = viewWidth;
                    offsetXArgs[2] = targetScale;
                    targetOffsetX = ((Float) dispatch(offsetXArgs, -265307215, 265307219,
                            (int) System.currentTimeMillis())).floatValue();
                    float viewHeight = ((Integer) dispatch(new Object[0], 2123323586, -2123323578,
                            (int) System.currentTimeMillis())).intValue();
                    // Half the band total (250 in the example) plus scaledBottom gives the
                    // vertical pan position in view pixels before normalization against the view
                    // height.
                    offsetYArgs[0] = (((i47 | i48) << 1) - (i48 ^ i47)) / 2.0F + scaledBottom;
                    offsetYArgs[1] = viewHeight;
                    offsetYArgs[2] = targetScale;
                    targetOffsetY = ((Float) dispatch(offsetYArgs, -265307215, 265307219,
                            (int) System.currentTimeMillis())).floatValue();
                    int i49 = flowCounter;
                    int i50 = i49 & 0x37;
                    int i51 = i49 ^ 0x37 | i50;
                    flowState = (((i50 | i51) << 1) - (i51 ^ i50)) % 128;
                } else {
                    Object[] offsetYArgs = new Object[3];
                    Object[] offsetXArgs = new Object[3];
                    // Example: a 1000 by 500 view (ratio 2.0) and a 1600 by 1000 frame (ratio 1.6)
                    // give a scaled frame of 800 by 500.
                    Size scaledVideoSize = new Size((int) (getViewHeight() * videoAspectRatio), getViewHeight());
                    // A rect 250 frame pixels tall gives 0.25, so the crop height is 125 and the
                    // crop box is 250 by 125; the zoom below is 500 / 125 = 4.
                    float cropRatio = (float) rect.height() / size.getHeight();
                    int cropHeight = (int) (scaledVideoSize.getHeight() * cropRatio);
                    Size scaledCropSize = new Size((int) (cropHeight * viewAspectRatio), cropHeight);
                    targetScale = (float) ((Integer) dispatch(new Object[0], 2123323586, -2123323578,
                            (int) System.currentTimeMillis())).intValue() / scaledCropSize.getHeight();
                    float left = rect.left;
                    float scaledLeft = scaledVideoSize.getWidth() * 1.0F / size.getWidth() * left;
                    int height = size.getHeight();
                    // i10 equals 1 - rect.bottom, so the factor below works out to height -
                    // rect.bottom, the rect's distance from the frame bottom: 1000 - 700 = 300
                    // scales to 300 * 500 / 1000 = 150.
                    int i10 = -~-rect.bottom;
                    float scaledBottom = scaledVideoSize.getHeight() * 1.0F / size.getHeight()
                            * ((height ^ i10) + ((height & i10) << 1) - 1);
                    // The block below combines the view width, the negated scaled frame width and
                    // the identity hash into the integer that is halved and added to scaledLeft
                    // for the horizontal pan.
                    int viewWidthPixels = ((Integer) dispatch(new Object[0], 1941393877, -1941393863,
                            (int) System.currentTimeMillis())).intValue();
                    int i11 = -scaledVideoSize.getWidth();
                    int identityHashCode = System.identityHashCode(viewportAnimator);
                    int i12 = i11 * -515 - ~(viewWidthPixels * 517) - 1;
                    int i13 = ~viewWidthPixels;
                    int i14 = i13 & identityHashCode;
                    int i15 = ~i14 & (i13 | identityHashCode);
                    int i16 = ~identityHashCode;
                    int i17 = i14 & i15 | i15 ^ i14;
                    int i18 = ~i17;
                    int i19 = (i17 | i18) & i18;
                    int i20 = (i16 | identityHashCode) & i16;
                    int i21 = i20 ^ i11;
                    int i22 = ~i11;
                    int i23 = i11 & i20;
                    int i24 = ~(i23 & i21 | i21 ^ i23);
                    int i25 = i24 & i19 | i19 ^ i24;
                    int i26 = i20 & viewWidthPixels;
                    int i27 = (i20 | viewWidthPixels) & ~i26;
                    int i28 = ~(i26 & i27 | i27 ^ i26);
                    int i29 = ~i28 & i25 | ~i25 & i28;
                    int i30 = i25 & i28;
                    int i31 = -(-((i30 & i29 | i29 ^ i30) * -516));
                    int i32 = (i12 ^ i31 | i12 & i31) << 1;
                    int i33 = -(i31 & ~i12 | ~i31 & i12);
                    int i34 = (i32 & i33) + (i33 | i32);
                    int i35 = i22 & i13;
                    int i36 = i22 ^ i13 | i35;
                    int i37 = i36 & identityHashCode;
                    int i38 = ~((i36 | identityHashCode) & ~i37 | i37);
                    int i39 = i22 ^ i16 | i22 & i16;
                    int i40 = i39 ^ viewWidthPixels;
                    int i41 = i39 & viewWidthPixels;
                    int i42 = ~(i41 & i40 | i40 ^ i41);
                    int i43 = ~i42 & i38 | ~i38 & i42;
                    int i44 = i38 & i42;
                    int i45 = -~-(-((i44 & i43 | i43 ^ i44) * 516));
                    int i46 = ~i22 & viewWidthPixels | i35;
                    int i47 = i22 & viewWidthPixels;
                    int i48 = i46 & i47 | i46 ^ i47;
                    int i49 = ~i48;
                    int i50 = (i48 | i49) & i49;
                    int i51 = i16 & i13 | ~i16 & viewWidthPixels;
                    int i52 = viewWidthPixels & i16;
                    int i53 = ~(i52 & i51 | i51 ^ i52);
                    int i54 = i50 ^ i53;
                    int i55 = i53 & i50;
                    float viewWidth = ((Integer) dispatch(new Object[0], 1941393877, -1941393863,
                            (int) System.currentTimeMillis())).intValue();
                    offsetXArgs[0] = ((i55 & i54 | i54 ^ i55) * 516 + (-2 - ~((i34 & i45) + (i45 | i34)))) / 2.0F
                            + scaledLeft;
                    offsetXArgs[1] = viewWidth;
                    offsetXArgs[2] = targetScale;
                    targetOffsetX = ((Float) dispatch(offsetXArgs, -265307215, 265307219,
                            (int) System.currentTimeMillis())).floatValue();
                    float viewHeight = ((Integer) dispatch(new Object[0], 2123323586, -2123323578,
                            (int) System.currentTimeMillis())).intValue();
                    // In this branch the vertical pan uses scaledBottom alone, with no band term
                    // added.
                    offsetYArgs[0] = scaledBottom;
                    offsetYArgs[1] = viewHeight;
                    offsetYArgs[2] = targetScale;
                    targetOffsetY = ((Float) dispatch(offsetYArgs, -265307215, 265307219,
                            (int) System.currentTimeMillis())).floatValue();
                    int i56 = flowCounter;
                    flowState = (((i56 | 0x10) << 1) - (i56 ^ 0x10) - 1) % 128;
                }
                Object[] scaleArgs = new Object[3];
                // The zoom animates from scaleX alone, which works because both scale fields are
                // always written together.
                float currentScale = viewportAnimator.scaleX;
                scaleArgs[0] = viewportAnimator;
                scaleArgs[1] = currentScale;
                scaleArgs[2] = targetScale;
                ValueAnimator scaleAnimator = (ValueAnimator) dispatch(scaleArgs, -1834285306, 1834285317,
                        System.identityHashCode(viewportAnimator));
                // The offset animators come from the default case without listeners, so their
                // listeners are attached here with indices 1 and 2.
                ValueAnimator offsetXAnimator = (ValueAnimator) dispatch(
                        new Object[]{viewportAnimator.offsetX, targetOffsetX}, 1009768269, -1009768269,
                        (int) System.currentTimeMillis());
                ValueAnimator offsetYAnimator = (ValueAnimator) dispatch(
                        new Object[]{viewportAnimator.offsetY, targetOffsetY}, 1009768269, -1009768269,
                        (int) System.currentTimeMillis());
                offsetXAnimator.addUpdateListener(new AnimatorUpdateDispatcher(viewportAnimator, 1));
                offsetYAnimator.addUpdateListener(new AnimatorUpdateDispatcher(viewportAnimator, 2));
                AnimatorSet animatorSet = new AnimatorSet();
                // play().with().with() starts all three together, so zoom and pan stay in step
                // over the shared 400 ms.
                animatorSet.play(scaleAnimator).with(offsetXAnimator).with(offsetYAnimator);
                // The set goes to the main looper inside a DispatchRunnable; Handler.post only
                // queues it, so nothing runs before this call returns.
                new Handler(Looper.getMainLooper()).post(new DispatchRunnable(animatorSet, 4));
                int i9 = flowCounter;
                int i10 = i9 & 0x59;
                flowState = ((i10) - (~(i9 ^ 0x59 | i10)) - 1) % 128;
                return null;
            }
            case 16:
                return readScaleY(objArr);
            default: {
                // Reached through key sum 0 by createDurationAnimator and computeViewport; it
                // returns a 400 ms float animator with no listener, and the caller attaches one.
                float from = ((Number) objArr[0]).floatValue();
                float to = ((Number) objArr[1]).floatValue();
                System.currentTimeMillis();
                System.currentTimeMillis();
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to).setDuration(400L);
                int i5 = flowState;
                int i6 = i5 & 0xb;
                int i7 = (i5 ^ 0xb | i6) << 1;
                int i8 = -((i5 | 0xb) & ~i6);
                flowCounter = ((i7 & i8) + (i8 | i7)) % 128;
                return valueAnimator;
            }
        }
    }

    /**
     * Returns scaleX boxed as a Float for the public getter; the counter arithmetic around the
     * read updates the static state shared with the other cases.
     */
    private static Object readScaleX(Object[] objArr) {
        ViewportAnimator viewportAnimator = (ViewportAnimator) objArr[0];
        int i = flowCounter;
        int i1 = -2 - ~(i + 88);
        flowState = i1 % 128;
        int i2 = i1 % 2;
        float scaleX = viewportAnimator.scaleX;
        if (i2 != 0) {
            throw null;
        }
        int i3 = (i ^ 0x3d | i & 0x3d) << 1;
        int i4 = -(~i & 0x3d | i & ~0x3d);
        int i5 = (i3 ^ i4) + ((i4 & i3) << 1);
        flowState = i5 % 128;
        if (i5 % 2 != 0) {
            throw null;
        }
        return scaleX;
    }

    /**
     * Returns offsetY boxed as a Float for getOffsetY.
     */
    private static Object readOffsetY(Object[] objArr) {
        ViewportAnimator viewportAnimator = (ViewportAnimator) objArr[0];
        int i = flowState;
        int i1 = ((i & 0x3e) + (i | 0x3e)) % 128;
        flowCounter = i1;
        float offsetY = viewportAnimator.offsetY;
        int i2 = ((i1 | 0x45) << 1) - ~-(~i1 & 0x45 | i1 & ~0x45) - 1;
        flowState = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
        return offsetY;
    }

    /**
     * Copies the animator's current value into offsetX; the value must be a Float, as it is for
     * animators built with ofFloat, or the cast throws ClassCastException.
     */
    private static Object storeOffsetX(Object[] objArr) {
        ViewportAnimator viewportAnimator = (ViewportAnimator) objArr[0];
        ValueAnimator valueAnimator = (ValueAnimator) objArr[1];
        int i = flowCounter + 15;
        flowState = i % 128;
        int i1 = i % 2;
        viewportAnimator.offsetX = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        if (i1 != 0) {
            throw null;
        }
        return null;
    }

    /**
     * Writes the animated value to both scale fields in one chained assignment, keeping the zoom
     * uniform on every frame.
     */
    private static Object storeScale(Object[] objArr) {
        ViewportAnimator viewportAnimator = (ViewportAnimator) objArr[0];
        ValueAnimator valueAnimator = (ValueAnimator) objArr[1];
        int i = flowCounter;
        int i1 = i & 0x3f;
        int i2 = i ^ 0x3f | i1;
        int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
        flowState = i3 % 128;
        if (i3 % 2 != 0) {
            viewportAnimator.scaleY = viewportAnimator.scaleX = ((Float) valueAnimator.getAnimatedValue()).floatValue();
            throw null;
        }
        viewportAnimator.scaleY = viewportAnimator.scaleX = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        flowCounter = (flowState + 83) % 128;
        return null;
    }

    /**
     * Starts whatever set is passed through playAnimatorSet or startAnimatorSet; AnimatorSet.start
     * then runs its grouped animators according to how they were linked.
     */
    private static Object startSet(Object[] objArr) {
        AnimatorSet animatorSet = (AnimatorSet) objArr[0];
        int i = flowState;
        int i1 = i & 0x7b;
        int i2 = (i | 0x7b) & ~i1;
        int i3 = -(-(i1 << 1));
        flowCounter = ((i2 ^ i3) + ((i2 & i3) << 1)) % 128;
        animatorSet.start();
        int i4 = flowCounter;
        int i5 = (i4 ^ 0x19) + ((i4 & 0x19) << 1);
        flowState = i5 % 128;
        if (i5 % 2 != 0) {
            int i6 = 39 / 0;
        }
        return null;
    }

    /**
     * Returns scaleY boxed as a Float for getScaleY; it always matches scaleX because the two are
     * written together.
     */
    private static Object readScaleY(Object[] objArr) {
        ViewportAnimator viewportAnimator = (ViewportAnimator) objArr[0];
        int i = flowState;
        int i1 = ((i & ~0x25 | ~i & 0x25) + ((i & 0x25) << 1)) % 128;
        flowCounter = i1;
        float scaleY = viewportAnimator.scaleY;
        int i2 = ((i1 | 0x10) << 1) - (i1 ^ 0x10) - 1;
        flowState = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
        return scaleY;
    }

    /**
     * Returns offsetX boxed as a Float for getOffsetX.
     */
    private static Object readOffsetX(Object[] objArr) {
        ViewportAnimator viewportAnimator = (ViewportAnimator) objArr[0];
        int i = flowState;
        int i1 = i & 0x33;
        int i2 = (i ^ 0x33 | i1) << 1;
        int i3 = -((i | 0x33) & ~i1);
        int i4 = ((i2 | i3) << 1) - (i3 ^ i2);
        flowCounter = i4 % 128;
        int i5 = i4 % 2;
        float offsetX = viewportAnimator.offsetX;
        if (i5 == 0) {
            throw null;
        }
        return offsetX;
    }

    /**
     * Copies the animator's current Float value into offsetY, the vertical counterpart of
     * storeOffsetX.
     */
    private static Object storeOffsetY(Object[] objArr) {
        ViewportAnimator viewportAnimator = (ViewportAnimator) objArr[0];
        ValueAnimator valueAnimator = (ValueAnimator) objArr[1];
        flowCounter = (flowState + 95) % 128;
        viewportAnimator.offsetY = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        int i = flowCounter;
        int i1 = (i ^ 0x35) + ((i & 0x35) << 1);
        flowState = i1 % 128;
        if (i1 % 2 != 0) {
            throw null;
        }
        return null;
    }
}
