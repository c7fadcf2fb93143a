/*
 * Reads a theme flag, three theme colors and the display density from a context once, at
 * construction; later theme changes are not reflected.
 */
package ui.theme;

import android.content.Context;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public final class ThemeAttributes {
    /**
     * Math.round gives the long 5, which the cast turns into the int 5.
     */
    public static final int roundedValue = (int) Math.round(5.1000000000000005);
    public final boolean enabled;
    public final int primaryAttr;
    public final int secondaryAttr;
    public final int tertiaryAttr;
    public final float density;

    public ThemeAttributes(Context context) {
        // An unresolved attribute falls back to false here and to color 0 in the next three reads.
        boolean enabled = MaterialAttributes.resolveBoolean(context, 2130969032, false);
        int primary = MaterialColors.getColor(context, 2130969031, 0);
        int secondary = MaterialColors.getColor(context, 2130969030, 0);
        int tertiary = MaterialColors.getColor(context, 2130968889, 0);
        float density = context.getResources().getDisplayMetrics().density;
        this.enabled = enabled;
        this.primaryAttr = primary;
        this.secondaryAttr = secondary;
        this.tertiaryAttr = tertiary;
        this.density = density;
    }
}
