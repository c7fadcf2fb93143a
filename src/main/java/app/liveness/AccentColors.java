/*
 * Holds the color Defaults uses as the default completed oval stroke.
 */
package app.liveness;

import android.graphics.Color;

public abstract class AccentColors {
    public static final int ACCENT_COLOR = Color.parseColor("#01AC41");
}
