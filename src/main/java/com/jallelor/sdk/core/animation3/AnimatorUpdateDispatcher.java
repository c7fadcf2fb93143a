/*
 * Forwards each ValueAnimator frame, together with the stored callback, to one of three static
 * AnimatorFactory handlers. The kind, fixed at construction, picks the handler.
 */
package com.jallelor.sdk.core.animation3;

import android.animation.ValueAnimator;

import kotlin.jvm.functions.Function1;

public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Function1 callback;
    public AnimatorUpdateDispatcher(int kind, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
    }
    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        int kind = this.kind;
        Function1 callback = this.callback;
        // Kinds 0 and 1 select their own handlers; any other value, negatives included, goes to
        // runDefaultUpdate.
        switch (kind) {
            case 0:
                AnimatorFactory.runIntUpdate(callback, animation);
                return;
            case 1:
                AnimatorFactory.runFloatUpdate(callback, animation);
                return;
            default:
                AnimatorFactory.runDefaultUpdate(callback, animation);
                return;
        }
    }
}
