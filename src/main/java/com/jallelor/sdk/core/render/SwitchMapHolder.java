/*
 * Builds two lookup tables when the class loads. STYLE_SWITCH_MAP gives 1 to 3 for three
 * Filter.Style constants, and EFFECT_SWITCH_MAP gives 1 to 8 for eight EffectRenderer.Effect
 * constants, each indexed by the constant's ordinal. Each table is sized to values().length, and
 * any slot not assigned stays 0. Every entry sits in its own labelled block, so a constant missing
 * at run time raises NoSuchFieldError and leaves only its own slot at 0, while the blocks after it
 * still run.
 */
package com.jallelor.sdk.core.render;

import com.jallelor.sdk.core.filter.Filter;

// Switch tables that map enum ordinals to case numbers
final class SwitchMapHolder {
    /**
     * A 0 in a slot means no case number, which holds for any style other than SHADED, VIBRANT and
     * CLASSIC.
     */
    static final int[] STYLE_SWITCH_MAP;
    /**
     * These are private counters touched only inside the static initializer; each successful entry
     * rewrites one of them from the other.
     */
    private static int stateA = 1;
    static final int[] EFFECT_SWITCH_MAP;
    private static int stateB = 0;

    static {
        // The length comes from the runtime enum, so extra constants grow the array even without
        // entries here.
        STYLE_SWITCH_MAP = new int[Filter.Style.values().length];
        shaded:
        {
            try {
                STYLE_SWITCH_MAP[Filter.Style.SHADED.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
                // The break leaves the labelled block, skipping the counter update below for this
                // constant only.
                break shaded;
            }
            int state = stateB;
            int common = state & 0x13;
            stateA = (((state ^ 0x13 | common) << 1) - (~-((state | 0x13) & ~common)) - 1) % 128;
        }
        vibrant:
        {
            try {
                STYLE_SWITCH_MAP[Filter.Style.VIBRANT.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
                break vibrant;
            }
            int state = stateB;
            int common = state & 0xb;
            stateA = ((common) - (~-(-(state ^ 0xb | common))) - 1) % 128;
        }
        classic:
        {
            try {
                STYLE_SWITCH_MAP[Filter.Style.CLASSIC.ordinal()] = 3;
            } catch (NoSuchFieldError ignored) {
                break classic;
            }
            int state = stateB;
            stateA = (((state | 0x3d) << 1) - (state ^ 0x3d)) % 128;
        }
        // Case numbers follow the block order below, from FLASHING_LITE 1 to ROUND_CORNERS_MASK 8,
        // and a switch that reads this table must use the same numbers.
        EFFECT_SWITCH_MAP = new int[EffectRenderer.Effect.values().length];
        flashingLite:
        {
            try {
                EFFECT_SWITCH_MAP[EffectRenderer.Effect.FLASHING_LITE.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
                break flashingLite;
            }
            // stateB is still 0 here because the style blocks only write stateA, so stateA becomes
            // 85.
            stateA = (stateB + 85) % 128;
        }
        composedLite:
        {
            try {
                EFFECT_SWITCH_MAP[EffectRenderer.Effect.COMPOSED_LITE.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
                break composedLite;
            }
            // With stateA at 85, this gives stateB 118.
            stateB = (stateA + 33) % 128;
        }
        sobelLite:
        {
            try {
                EFFECT_SWITCH_MAP[EffectRenderer.Effect.SOBEL_LITE.ordinal()] = 3;
            } catch (NoSuchFieldError ignored) {
                break sobelLite;
            }
            int state = stateA;
            // For example, 118 gives (119 << 1) - 55 = 183, and 183 % 128 = 55.
            stateB = (((state | 0x41) << 1) - (state ^ 0x41)) % 128;
        }
        colorAdjustmentLite:
        {
            try {
                EFFECT_SWITCH_MAP[EffectRenderer.Effect.COLOR_ADJUSTMENT_LITE.ordinal()] = 4;
            } catch (NoSuchFieldError ignored) {
                break colorAdjustmentLite;
            }
            int state = stateB;
            int common = state & 0x63;
            int shifted = (state ^ 0x63 | common) << 1;
            int negated = -((state | 0x63) & ~common);
            // Because % keeps the sign of its left operand, a negative intermediate can leave
            // stateA negative.
            stateA = (((shifted | negated) << 1) - (negated ^ shifted)) % 128;
        }
        crop:
        {
            try {
                EFFECT_SWITCH_MAP[EffectRenderer.Effect.CROP.ordinal()] = 5;
            } catch (NoSuchFieldError ignored) {
                break crop;
            }
            int state = stateB;
            int common = state & 0x77;
            stateA = (((state | 0x77) & ~common) - (~(common << 1)) - 1) % 128;
        }
        blurWithHoval:
        {
            try {
                EFFECT_SWITCH_MAP[EffectRenderer.Effect.BLUR_WITH_HOVAL.ordinal()] = 6;
            } catch (NoSuchFieldError ignored) {
                break blurWithHoval;
            }
            int state = stateA;
            stateB = (((state | 0x46) << 1) - (state ^ 0x46) - 1) % 128;
        }
        vignette:
        {
            try {
                EFFECT_SWITCH_MAP[EffectRenderer.Effect.VIGNETTE.ordinal()] = 7;
            } catch (NoSuchFieldError ignored) {
                break vignette;
            }
            int state = stateB;
            int common = state & 0x31;
            int merged = state ^ 0x31 | common;
            stateA = ((common ^ merged) + ((merged & common) << 1)) % 128;
        }
        roundCornersMask:
        {
            try {
                EFFECT_SWITCH_MAP[EffectRenderer.Effect.ROUND_CORNERS_MASK.ordinal()] = 8;
            } catch (NoSuchFieldError ignored) {
                break roundCornersMask;
            }
            int state = stateB;
            int common = state & 0x63;
            int next = common - ~(state ^ 0x63 | common) - 1;
            stateA = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
        }
    }
}
