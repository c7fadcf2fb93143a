/*
 * Style choices for BorderStyle; Defaults picks SHADED for the default border.
 */
package app.liveness;

public enum ThemeStyle {
    CLASSIC, SHADED, VIBRANT
}
