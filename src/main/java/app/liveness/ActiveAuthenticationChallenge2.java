/*
 * An immutable pair of an icon source and a colour int, both fixed by the constructor.
 */
package app.liveness;

/**
 * The progress indicator of the scan screen: its icon and colour (-1, opaque white, by default).
 */
public final class ActiveAuthenticationChallenge2 {
    public final IconSource icon;
    public final int color;

    public ActiveAuthenticationChallenge2(IconSource icon, int color) {
        this.icon = icon;
        this.color = color;
    }
}
