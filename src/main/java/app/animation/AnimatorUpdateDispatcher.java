/*
 * Routes each ValueAnimator frame to one of three static update handlers on ViewportAnimator. The
 * handler is picked by the kind fixed at construction, so one listener class can serve several
 * animations of the same target.
 */
package app.animation;

import android.animation.ValueAnimator;

import com.jallelor.sdk.core.animation2.ViewportAnimator;

// Forwards animation updates to one of the target's update handlers, chosen by kind.
public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final ViewportAnimator target;
    public AnimatorUpdateDispatcher(ViewportAnimator target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    @Override // interface ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int kind = this.kind;
        ViewportAnimator viewport = this.target;
        // Kind 0 selects the alpha handler and 1 the scale handler; any other value, not only 2,
        // falls through to the offset handler.
        switch (kind) {
            case 0:
                ViewportAnimator.onAlphaUpdate(viewport, valueAnimator);
                break;
            case 1:
                ViewportAnimator.onScaleUpdate(viewport, valueAnimator);
                break;
            default:
                ViewportAnimator.onOffsetUpdate(viewport, valueAnimator);
                break;
        }
    }
}
