/*
 * Immutable pair of oval stroke colors with value-based equality, hashing and text form, so two
 * instances with the same colors are interchangeable in comparisons and as keys.
 */
package app.liveness;

/**
 * Colors used for the oval stroke
 *
 * @property ovalStrokeColor the color of the oval stroke
 * @property completedOvalStrokeColor  the color of the oval stroke once completed
 */
public final class LivenessAssurance {
    public final int ovalStrokeColor;
    public final int completedOvalStrokeColor;

    /**
     * The default built in Defaults passes -1 here and the accent color as the completed color.
     */
    public LivenessAssurance(int ovalStrokeColor, int completedOvalStrokeColor) {
        this.ovalStrokeColor = ovalStrokeColor;
        this.completedOvalStrokeColor = completedOvalStrokeColor;
    }

    /**
     * Checks ovalStrokeColor first, then completedOvalStrokeColor. Null or any other type returns
     * false.
     */
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof LivenessAssurance)) {
            return false;
        }
        if (this.ovalStrokeColor != ((LivenessAssurance) object).ovalStrokeColor) {
            return false;
        }
        return this.completedOvalStrokeColor == ((LivenessAssurance) object).completedOvalStrokeColor;
    }

    /**
     * Combines both colors with multiplier 31; for example, colors 2 and 5 give 2*31+5 = 67.
     */
    @Override
    public final int hashCode() {
        return (Integer.hashCode(this.ovalStrokeColor) * 31) + Integer.hashCode(this.completedOvalStrokeColor);
    }

    @Override
    public final String toString() {
        return "LivenessAssurance(ovalStrokeColor=" + this.ovalStrokeColor + ", completedOvalStrokeColor=" + this.completedOvalStrokeColor + ')';
    }
}
