/*
 * Forwards each ValueAnimator frame to one of two static handlers on AnimatedViewGroup. The
 * handler is fixed once by the kind given at construction, so one listener class can serve either
 * kind of update for the same target.
 */
package com.jallelor.sdk.core.animation;

import android.animation.ValueAnimator;

public final class AnimationUpdateRouter implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Kind 0 routes to the primary handler; every other value, including negatives, goes to the
     * secondary one.
     */
    public final int updateKind;
    public final AnimatedViewGroup target;

    public AnimationUpdateRouter(AnimatedViewGroup target, int updateKind) {
        this.updateKind = updateKind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int updateKind = this.updateKind;
        AnimatedViewGroup target = this.target;
        // The kind passed at construction selects which handler receives the update.
        switch (updateKind) {
            case 0:
                AnimatedViewGroup.AnimationHandlers.onPrimaryUpdate(target, valueAnimator);
                return;
            default:
                AnimatedViewGroup.AnimationHandlers.onSecondaryUpdate(target, valueAnimator);
                return;
        }
    }
}
