/*
 * Immutable value holding two oval stroke colors and a controlYPosition switch. Equality, hashing
 * and the text form all cover all three fields, so equal settings compare and hash alike.
 */
package app.liveness;

/**
 * Colors used for the oval stroke
 *
 * @property readyOvalStrokeColor the color of the oval stroke in the ready state
 * @property notReadyOvalStrokeColor the color of the oval stroke in the not ready state
 */
public final class GenuinePresenceAssurance {
    public final int readyOvalStrokeColor;
    public final int notReadyOvalStrokeColor;
    public final boolean controlYPosition;

    public GenuinePresenceAssurance(int readyOvalStrokeColor, int notReadyOvalStrokeColor, boolean controlYPosition) {
        this.readyOvalStrokeColor = readyOvalStrokeColor;
        this.notReadyOvalStrokeColor = notReadyOvalStrokeColor;
        this.controlYPosition = controlYPosition;
    }

    /**
     * Compares the fields in order and returns false at the first mismatch. Any object that is not
     * a GenuinePresenceAssurance, including null, is unequal.
     */
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof GenuinePresenceAssurance)) {
            return false;
        }
        if (this.readyOvalStrokeColor != ((GenuinePresenceAssurance) object).readyOvalStrokeColor) {
            return false;
        }
        if (this.notReadyOvalStrokeColor != ((GenuinePresenceAssurance) object).notReadyOvalStrokeColor) {
            return false;
        }
        return this.controlYPosition == ((GenuinePresenceAssurance) object).controlYPosition;
    }

    /**
     * Folds the fields together with multiplier 31, counting controlYPosition as 1 or 0. For
     * example, colors 1 and 2 with true give (1*31+2)*31+1 = 1024.
     */
    @Override
    public final int hashCode() {
        return ((Integer.hashCode(this.readyOvalStrokeColor) * 31) + Integer.hashCode(this.notReadyOvalStrokeColor)) * 31 + (this.controlYPosition ? 1 : 0);
    }

    /**
     * Lists every field by name, so log output tells apart instances that differ only in
     * controlYPosition.
     */
    @Override
    public final String toString() {
        return "GenuinePresenceAssurance(readyOvalStrokeColor=" + this.readyOvalStrokeColor + ", notReadyOvalStrokeColor=" + this.notReadyOvalStrokeColor + ", controlYPosition=" + this.controlYPosition + ')';
    }

}
