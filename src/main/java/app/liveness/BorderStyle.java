/*
 * One of the ImageFilter kinds, an immutable bundle of a theme style and two colour ints that the
 * constructor sets once.
 */
package app.liveness;

/**
 * Draws the background in a theme style with a foreground and a background colour.
 */
public final class BorderStyle extends ImageFilter {
    public final ThemeStyle style;
    public final int foregroundColor;
    public final int backgroundColor;

    public BorderStyle(ThemeStyle style, int foregroundColor, int backgroundColor) {
        this.style = style;
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
    }
}
