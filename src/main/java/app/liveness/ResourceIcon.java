package app.liveness;

/**
 * Refers to an icon to be loaded from the app's resources
 *
 * @property imageID the ID of the resource
 */
public final class ResourceIcon extends IconSource {
    /**
     * Equality and hash depend only on imageID. Integer.hashCode returns the value itself.
     */
    public final int imageID;

    public ResourceIcon(int imageID) {
        this.imageID = imageID;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ResourceIcon)) {
            return false;
        }
        // Two icons with the same imageID are equal.
        return this.imageID == ((ResourceIcon) object).imageID;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.imageID);
    }

    @Override
    public final String toString() {
        return "ResourceIcon(imageID=" + this.imageID + ')';
    }

}
