/*
 * Two neutral colors that Defaults passes into its default BorderStyle.
 */
package app.liveness;

import android.graphics.Color;

public abstract class ColorDefaults {
    public static final int DARK_GREY = Color.parseColor("#404040");
    public static final int OFF_WHITE = Color.parseColor("#FAFAFA");
}
