/*
 * Gives subclasses a default for every Animator.AnimatorListener callback, so a subclass overrides
 * only the events it needs. The defaults never touch the animation; each one only rewrites two
 * static counters shared by all instances.
 */
package com.jallelor.sdk.core.animation;

import android.animation.Animator;

public abstract class BaseAnimatorListener implements Animator.AnimatorListener {
    private static int flagCounter = 1;
    private static int flagSlot = 0;

    @Override
    public void onAnimationStart(Animator animation, boolean isReverse) {
        int var0 = flagCounter;
        // Reduces to adding 35 to flagCounter mod 128; the initial counter of 1 gives flagSlot 36.
        flagSlot = (-2 - ~((var0 & 0x24) + (var0 | 0x24))) % 128;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        int var0 = flagCounter;
        int var1 = var0 ^ 0x75;
        int var2 = (var0 & 0x75 | var1) << 1;
        int var3 = -var1;
        int var4 = (var2 ^ var3) + ((var2 & var3) << 1);

        flagSlot = var4 % 128;
        if (var4 % 2 != 0) {
            int unused = 45 / 0;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel advances flagCounter from flagSlot by 43, so a slot of 0 gives a counter of 43.
        int var0 = (flagSlot + 43);
        flagCounter = var0 % 128;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        int var0 = flagSlot;
        int var1 = var0 & 0x31;
        int var2 = var0 | 0x31;
        int var3 = (var1 & var2) + (var2 | var1);

        flagCounter = var3 % 128;
        if (var3 % 2 == 0) {
            int unused = 82 / 0;
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        int var0 = flagCounter;
        // Reduces to (flagCounter + 89) % 128.
        flagSlot = (((var0 ^ 0x59 | var0 & 0x59) << 1) - (~-(~var0 & 0x59 | var0 & ~0x59)) - 1) % 128;
    }
}
