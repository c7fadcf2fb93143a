/*
 * Immutable value holding four alpha levels, for the dragged, focused, hovered and pressed states.
 * Equality, hashing and printing all use all four fields.
 */
package ripple;

import app.navigation.args.CommonUtils;

public final class RippleAlpha {
    public final float draggedAlpha;
    public final float focusedAlpha;
    public final float hoveredAlpha;
    public final float pressedAlpha;

    public RippleAlpha(float f, float f2, float f3, float f4) {
        this.draggedAlpha = f;
        this.focusedAlpha = f2;
        this.hoveredAlpha = f3;
        this.pressedAlpha = f4;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RippleAlpha)) {
            return false;
        }
        RippleAlpha rippleAlpha = (RippleAlpha) obj;
        // Uses float ==, so two instances are equal only when each of the four alphas matches
        // exactly.
        return this.draggedAlpha == rippleAlpha.draggedAlpha && this.focusedAlpha == rippleAlpha.focusedAlpha && this.hoveredAlpha == rippleAlpha.hoveredAlpha && this.pressedAlpha == rippleAlpha.pressedAlpha;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in order: dragged's hash times 31 goes to the helper with focused, that
        // result goes to the helper again with hovered, and pressed's hash is added last.
        return Float.hashCode(this.pressedAlpha) + CommonUtils.hashFloatField(CommonUtils.hashFloatField(Float.hashCode(this.draggedAlpha) * 31, this.focusedAlpha, 31), this.hoveredAlpha, 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("RippleAlpha(draggedAlpha=");
        sb.append(this.draggedAlpha);
        sb.append(", focusedAlpha=");
        sb.append(this.focusedAlpha);
        sb.append(", hoveredAlpha=");
        sb.append(this.hoveredAlpha);
        sb.append(", pressedAlpha=");
        // Example: RippleAlpha(0.16f, 0.1f, 0.08f, 0.1f) builds "RippleAlpha(draggedAlpha=0.16,
        // focusedAlpha=0.1, hoveredAlpha=0.08, pressedAlpha=" before the helper receives 0.1 and
        // ')'.
        return CommonUtils.appendFloatAndChar(sb, this.pressedAlpha, ')');
    }
}
