package app.liveness;

/**
 * Declaration order fixes the ordinal values returned by ordinal() and values().
 */
public enum ScreenOrientation {
    /** Portrait orientation. */
    PORTRAIT,
    /** Landscape orientation. */
    LANDSCAPE,

    /** Portrait orientation with the screen flipped upside down. */
    REVERSE_PORTRAIT,

    /** Landscape orientation with the screen flipped upside down. */
    REVERSE_LANDSCAPE
}
