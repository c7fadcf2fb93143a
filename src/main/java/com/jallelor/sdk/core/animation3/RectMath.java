/*
 * Static geometry helpers for sizing and placing frames: a centred 3:4 rectangle inside a
 * width-by-height area, an aspect-preserving vertical inset of a rectangle, normalised crop and
 * letterbox ranges between two sizes, and a linear blend. Every entry point packs its arguments
 * into an Object array and calls dispatch with a key pair whose sum picks the routine, so routines
 * also reach each other through dispatch, as createRect reaches fitSizing and then a width- or
 * height-based sizer. The static counters sequence and cursor are shared by all routines and
 * rewritten on each call, and several branch choices test their parity, so which path runs depends
 * on call history.
 */
package com.jallelor.sdk.core.animation3;

import android.graphics.RectF;
import android.util.Size;

public final class RectMath {
    /**
     * Shared with cursor by every routine; each routine derives a new value from the other counter
     * with bitwise arithmetic and reduces it with % 128, and later branches test its parity.
     */
    private static int sequence = 1;
    private static int cursor;

    /**
     * Key pair sums to 6, so dispatch runs the centring case; the width also goes in as the noise
     * argument, which does not affect the choice.
     */
    public static RectF createRect(int width, int height) {
        return (RectF) dispatch(new Object[]{width, height}, 1582561784, -1582561778, width);
    }

    /**
     * Key pair sums to 5, the aspect-preserving inset case.
     */
    public static RectF shrinkRectVertically(RectF rect, float inset) {
        return (RectF) dispatch(new Object[]{rect, inset}, -630851409, 630851414, (int) System.currentTimeMillis());
    }

    /**
     * Key pair sums to 4, the case that compares source and target aspects and returns a vertical
     * range.
     */
    public static float[] computeLetterboxScale(Size source, Size target) {
        return (float[]) dispatch(new Object[]{source, target}, 1787011489, -1787011485, (int) System.currentTimeMillis());
    }

    /**
     * Key pair sums to 7, which routes to fitSizing.
     */
    private static float[] trySizing(float width, float height) {
        return (float[]) dispatch(new Object[]{Float.valueOf(width), Float.valueOf(height)}, -227032155, 227032162,
                (int) System.currentTimeMillis());
    }

    /**
     * Key pair sums to 1, which routes to scaleFromWidth.
     */
    private static float[] nativeScale(float width) {
        return (float[]) dispatch(new Object[]{Float.valueOf(width)}, 1807172577, -1807172576,
                (int) System.currentTimeMillis());
    }

    /**
     * Key pair sums to 3, the height-based sizing case.
     */
    private static float[] importScale(float height) {
        return (float[]) dispatch(new Object[]{Float.valueOf(height)}, -1515162019, 1515162022,
                (int) System.currentTimeMillis());
    }

    /**
     * Key pair sums to 2, which routes to cropOffsets.
     */
    public static float[] computeCropOffsets(Size source, Size target) {
        return (float[]) dispatch(new Object[]{source, target}, -998639268, 998639270, (int) System.currentTimeMillis());
    }

    /**
     * Key pair sums to 0, which matches no case and falls to the default branch, interpolate; note
     * the argument order is end, fraction, start.
     */
    public static float lerp(float end, float fraction, float start) {
        return ((Float) dispatch(new Object[]{Float.valueOf(end), Float.valueOf(fraction), Float.valueOf(start)}, -1667934329,
                1667934329, (int) System.currentTimeMillis())).floatValue();
    }

    // Blends start toward end by fraction; results below 0.0001 collapse to zero.
    private static Object interpolate(Object[] args) {
        float end = ((Number) args[0]).floatValue();
        float fraction = ((Number) args[1]).floatValue();
        float start = ((Number) args[2]).floatValue();
        int state = cursor;
        int shared = state & 0x1b;
        sequence = ((~shared & (state | 0x1b)) - (~(shared << 1)) - 1) % 128;
        // Expanded form of start + (end - start) * fraction; for example end 10, fraction 0.25,
        // start 2 gives 2.5 + 2 - 0.5 = 4.
        float value = end * fraction + start - start * fraction;
        // Negative results also fall under the threshold and return zero, so a returned value is
        // never negative.
        if (value < 0.0001F) {
            state += 49;
            sequence = state % 128;
            return 0.0F;
        }
        int doubled = (state ^ 0x1f | state & 0x1f) << 1;
        int negated = -(state & ~0x1f | ~state & 0x1f);
        int next = (doubled ^ negated) + ((doubled & negated) << 1);
        sequence = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return value;
    }

    // Width is 90% of the base, height follows from a 3:4 aspect.
    private static Object scaleFromWidth(Object[] args) {
        float base = ((Number) args[0]).floatValue();
        int state = sequence;
        int next = -2 - ~((state ^ 0x6e) + ((state & 0x6e) << 1));
        int reduced = next % 128;
        cursor = reduced;
        float[] result;
        if (next % 2 != 0) {
            float width = base + 0.9F;
            result = new float[5];
            result[0] = width;
            result[1] = width / 0.75F;
        } else {
            // On the even-parity path, base 400 gives width 360 and height 360 / 0.75 = 480.
            float width = base * 0.9F;
            result = new float[]{width, width / 0.75F};
        }
        int shared = reduced & 0x31;
        int combined = reduced | 0x31;
        int after = (shared ^ combined) + ((shared & combined) << 1);
        sequence = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
        return result;
    }

    // Picks the width- or height-bound size so a 3:4 box fits inside width x height.
    private static Object fitSizing(Object[] args) {
        float width = ((Number) args[0]).floatValue();
        float height = ((Number) args[1]).floatValue();
        int state = cursor;
        int doubled = (state ^ 0x1d | state & 0x1d) << 1;
        int negated = -(~state & 0x1d | state & ~0x1d);
        int next = ((doubled & negated) + (doubled | negated)) % 128;
        sequence = next;
        // A ratio under 0.75 means the area is narrower than 3:4, so the width bounds the box;
        // otherwise the height does. A zero height with positive width makes the ratio infinite
        // and takes the height path.
        if (0.75F > width / height) {
            next += 11;
            cursor = next % 128;
            if (next % 2 != 0) {
                float[] result = (float[]) dispatch(new Object[]{width}, 1807172577, -1807172576,
                        (int) System.currentTimeMillis());
                int trap = 26 / 0;
                return result;
            }
            return (float[]) dispatch(new Object[]{width}, 1807172577, -1807172576, (int) System.currentTimeMillis());
        }
        // Example: 400 x 300 has ratio 1.33, so height 300 goes to the height-based case, which on
        // its even path returns 202.5 x 270.
        float[] result = (float[]) dispatch(new Object[]{height}, -1515162019, 1515162022,
                (int) System.currentTimeMillis());
        cursor = (-2 - ~(sequence + 92)) % 128;
        return result;
    }

    // Horizontal start and end (0..1) of the target aspect centred in the source.
    private static Object cropOffsets(Object[] args) {
        Size source = (Size) args[0];
        Size target = (Size) args[1];
        int state = sequence;
        int shared = state & 0x6d;
        int combined = state ^ 0x6d | shared;
        cursor = ((shared ^ combined) + ((combined & shared) << 1)) % 128;
        float[] range = new float[2];
        // Integer sides are cast to float before dividing so the aspect keeps its fraction.
        float sourceAspect = (float) source.getWidth() / source.getHeight();
        float targetAspect = (float) target.getWidth() / target.getHeight();
        // Only a source wider than the target is cropped; otherwise the full width, 0 to 1, is
        // kept.
        if (sourceAspect > targetAspect) {
            int current = cursor;
            int next = ((current ^ 0x77 | current & 0x77) << 1) - (~current & 0x77 | current & ~0x77);
            sequence = next % 128;
            if (next % 2 == 0) {
                float scaled = source.getHeight() - targetAspect;
                float offset = (1.0F + scaled) * (source.getWidth() % 2.0F);
                range[1] = source.getWidth() + offset;
                range[1] = (scaled + offset) % source.getWidth();
            } else {
                // Width of a target-aspect region at full source height, centred horizontally.
                // Example: a 1920 x 1080 source and a square target give scaled 1080, offset 420
                // and range 0.21875 to 0.78125.
                float scaled = source.getHeight() * targetAspect;
                float offset = source.getWidth() / 2.0F - scaled / 2.0F;
                range[0] = offset / source.getWidth();
                range[1] = (scaled + offset) / source.getWidth();
            }
        } else {
            range[0] = 0.0F;
            range[1] = 1.0F;
            int current = sequence;
            cursor = (((current | 0x79) << 1) - (current ^ 0x79)) % 128;
        }
        int tailState = sequence;
        int tailShared = tailState & 9;
        int tailCombined = tailState ^ 9 | tailShared;
        int tail = (tailShared ^ tailCombined) + ((tailCombined & tailShared) << 1);
        cursor = tail % 128;
        if (tail % 2 != 0) {
            int trap = 87 / 0;
        }
        return range;
    }

    // Selects the routine by the sum of key and keyOffset.
    public static Object dispatch(Object[] args, int key, int keyOffset, int noise) {
        int notKey = ~key;
        int notOffset = ~keyOffset;
        // The bitwise terms reduce to key + keyOffset for any noise, since the noise-dependent
        // parts cancel; for example key 1, keyOffset 0, noise 0 gives -980 + 0 + 490 + 0 + 491 =
        // 1.
        switch (notKey * 490 + ((~(key | notOffset) | ~(notOffset | noise)) * 490
                + ((notKey | notOffset | ~noise) * -490 + (keyOffset * -489 + key * 491)))) {
            case 1:
                return scaleFromWidth(args);
            case 2:
                return cropOffsets(args);
            case 3:
                {
                    float base = ((Number) args[0]).floatValue();
                    int state = sequence;
                    int shared = state & 0x71;
                    int doubled = (state ^ 0x71 | shared) << 1;
                    int negated = -(~shared & (state | 0x71));
                    int next = ((doubled | negated) << 1) - (doubled ^ negated);
                    cursor = next % 128;
                    float[] result;
                    if (next % 2 != 0) {
                        float height = base / 0.9F;
                        result = new float[3];
                        result[0] = height / 0.75F;
                        result[1] = height;
                    } else {
                        // Height-based counterpart of scaleFromWidth: on the even path the height
                        // is 90% of base and the width is 0.75 of that height, so base 300 gives
                        // 202.5 x 270.
                        float height = base * 0.9F;
                        result = new float[]{0.75F * height, height};
                    }
                    cursor = ((state ^ 3) + ((3 & state) << 1)) % 128;
                    return result;
                }
            case 4:
                {
                    Size source = (Size) args[0];
                    Size target = (Size) args[1];
                    int state = cursor;
                    int shared = state & 0x1d;
                    int next = ((state ^ 0x1d | shared) << 1) - ((state | 0x1d) & ~shared);
                    sequence = next % 128;
                    float[] range;
                    float targetAspect;
                    fitted: {
                        if (next % 2 == 0) {
                            range = new float[3];
                            float sourceAspect = (float) source.getWidth() * source.getHeight();
                            targetAspect = (float) target.getWidth() + target.getHeight();
                            if (!(sourceAspect > targetAspect)) {
                                break fitted;
                            }
                        } else {
                            range = new float[2];
                            // Plain aspect comparison; a source wider than the target gets the
                            // range {1, 0}, while a narrower or equal one breaks out of the fitted
                            // block to the band calculation below.
                            float sourceAspect = (float) source.getWidth() / source.getHeight();
                            targetAspect = (float) target.getWidth() / target.getHeight();
                            if (!(sourceAspect > targetAspect)) {
                                break fitted;
                            }
                        }
                        range[0] = 1.0F;
                        range[1] = 0.0F;
                        int current = sequence;
                        cursor = ((current & ~0x41 | ~current & 0x41) + ((current & 0x41) << 1)) % 128;
                        int latest = sequence;
                        sequence = ((latest & 0x3a) + (latest | 0x3a)) % 128;
                        return range;
                    }
                    // Height that a target-aspect region of full source width needs, centred
                    // vertically; range[0] is its lower edge and range[1] its upper edge as
                    // fractions of the source height. Example: a 1080 x 1920 source and a square
                    // target give scaled 1080, offset 420, range {0.78125, 0.21875}.
                    float scaled = source.getWidth() / targetAspect;
                    float offset = source.getHeight() / 2.0F - scaled / 2.0F;
                    range[0] = (scaled + offset) / source.getHeight();
                    range[1] = offset / source.getHeight();
                    int current = sequence;
                    cursor = (-2 - ~((current ^ 0x2c) + ((current & 0x2c) << 1))) % 128;
                    int latest = sequence;
                    sequence = ((latest & 0x3a) + (latest | 0x3a)) % 128;
                    return range;
                }
            case 5:
                {
                    RectF rect = (RectF) args[0];
                    float inset = ((Number) args[1]).floatValue();
                    float height = rect.height();
                    // The vertical shrink factor (height - 2 * inset) / height is applied to the
                    // width too, so the aspect is kept and the result stays centred. Example: rect
                    // 0,0,200,100 with inset 10 gives scaled width 160, side inset 20 and result
                    // 20,10,180,90.
                    float scaledWidth = rect.width() * ((height - inset * 2.0F) / height);
                    float sideInset = (rect.width() - scaledWidth) / 2.0F;
                    RectF shrunk = new RectF(rect.left + sideInset, rect.top + inset, rect.right - sideInset,
                            rect.bottom - inset);
                    int state = cursor;
                    sequence = ((state & ~0x4b | ~state & 0x4b) - (~((state & 0x4b) << 1)) - 1) % 128;
                    return shrunk;
                }
            case 6:
                {
                    Object[] sizeArgs = new Object[2];
                    // Reads the sides through Number.intValue and widens them to float, so both
                    // the sizing routine and the centring work in floats.
                    int intWidth = ((Number) args[0]).intValue();
                    int intHeight = ((Number) args[1]).intValue();
                    float width = intWidth;
                    float height = intHeight;
                    sizeArgs[0] = width;
                    sizeArgs[1] = height;
                    // Key pair sums to 7, so fitSizing returns the 3:4 box for this area.
                    float[] size = (float[]) dispatch(sizeArgs, -227032155, 227032162, (int) System.currentTimeMillis());
                    // Centres the box; a 400 x 300 area with a 202.5 x 270 box gives left 98.75,
                    // top 15 and a rect ending at 301.25, 285.
                    float left = (width - size[0]) / 2.0F;
                    float top = (height - size[1]) / 2.0F;
                    RectF centered = new RectF(left, top, size[0] + left, size[1] + top);
                    sequence = (cursor + 79) % 128;
                    return centered;
                }
            case 7:
                return fitSizing(args);
            default:
                return interpolate(args);
        }
    }
}
