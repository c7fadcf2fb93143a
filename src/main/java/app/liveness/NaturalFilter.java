package app.liveness;

/**
 * Defines the background effect
 *
 * @property style the style to be applied to the background
 */
public final class NaturalFilter extends ImageFilter {
    /**
     * hashCode dereferences style, so it throws NullPointerException until style is set.
     */
    public BackgroundEffect style;

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof NaturalFilter)) {
            return false;
        }
        // Enum values compare by identity.
        return this.style == ((NaturalFilter) object).style;
    }

    @Override
    public final int hashCode() {
        return this.style.hashCode();
    }

    @Override
    public final String toString() {
        return "NaturalFilter(style=" + this.style + ')';
    }
}
