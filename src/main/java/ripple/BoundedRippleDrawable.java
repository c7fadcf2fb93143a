/*
 * A RippleDrawable that is either bounded or unbounded, and that reports itself as projected only
 * while the unbounded case computes its dirty bounds.
 */
package ripple;

import androidx.core.view.ViewCompat;

import androidx.compose.ui.graphics.Color;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;

public final class BoundedRippleDrawable extends RippleDrawable {
    public final boolean bounded;
    public Color animationState;
    public Integer overrideColor;
    public boolean projecting;

    public BoundedRippleDrawable(boolean z) {
        // A bounded ripple gets a ColorDrawable(-1) mask, which is opaque white as an ARGB int, so
        // the ripple is masked to the drawable's bounds. An unbounded ripple gets no mask and no
        // content.
        super(ColorStateList.valueOf(ViewCompat.MEASURED_STATE_MASK), null, z ? new ColorDrawable(-1) : null);
        this.bounded = z;
    }

    @Override // android.graphics.drawable.RippleDrawable, android.graphics.drawable.LayerDrawable, android.graphics.drawable.Drawable
    public final Rect getDirtyBounds() {
        if (!this.bounded) {
            this.projecting = true;
        }
        Rect dirtyBounds = super.getDirtyBounds();
        // Reset right after the super call, so isProjected returns true only during that call and
        // false at every other time.
        this.projecting = false;
        return dirtyBounds;
    }

    @Override // android.graphics.drawable.RippleDrawable
    public final boolean isProjected() {
        return this.projecting;
    }
}
