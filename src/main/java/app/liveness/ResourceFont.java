package app.liveness;

/**
 * Refers to a font to be loaded from the app's resources
 *
 * @property pathID the identifier which points to the font data
 */
public final class ResourceFont extends FontSource {
    /**
     * Equality and hash depend only on pathID. Integer.hashCode returns the value itself.
     */
    public final int pathID;

    public ResourceFont(int pathID) {
        this.pathID = pathID;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ResourceFont)) {
            return false;
        }
        // Two fonts with the same pathID are equal.
        return this.pathID == ((ResourceFont) object).pathID;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.pathID);
    }

    @Override
    public final String toString() {
        return "ResourceFont(pathID=" + this.pathID + ')';
    }

}
