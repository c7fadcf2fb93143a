/*
 * Holds the color Defaults uses for the ready oval stroke.
 */
package app.liveness;

import android.graphics.Color;

public abstract class SuccessColors {
    public static final int SUCCESS_COLOR = Color.parseColor("#01AC41");
}
