/*
 * Holds one Compose color built from a packed 32-bit ARGB long.
 */
package ui.color;

import androidx.compose.ui.graphics.ColorKt;

public abstract class Colors {
    public static final long primary = ColorKt.Color(4278218812L);

}
