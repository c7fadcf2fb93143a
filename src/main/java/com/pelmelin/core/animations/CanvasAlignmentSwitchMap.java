/*
 * Builds a table, indexed by CanvasAlignment ordinal, that numbers five alignment constants 1 to 5
 * so that switch statements can branch on fixed integers.
 */
package com.pelmelin.core.animations;

public abstract class CanvasAlignmentSwitchMap {
    public static final int[] $SwitchMap$com$readid$core$animations$AnimatableObject$CanvasAlignment;

    static {
        // The array is sized from values(), so every ordinal has a slot, and any constant not
        // listed below keeps 0.
        int[] map = new int[AnimatableObject.CanvasAlignment.values().length];
        // Each NoSuchFieldError is swallowed, so a constant absent at run time leaves its slot at
        // 0 instead of failing class initialisation.
        try {
            map[AnimatableObject.CanvasAlignment.TOP_LEFT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[AnimatableObject.CanvasAlignment.TOP_CENTER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[AnimatableObject.CanvasAlignment.BOTTOM_CENTER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[AnimatableObject.CanvasAlignment.BOTTOM_RIGHT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[AnimatableObject.CanvasAlignment.CENTER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$readid$core$animations$AnimatableObject$CanvasAlignment = map;
    }
}
