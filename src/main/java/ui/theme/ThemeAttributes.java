package ui.theme;

import C3.c3_2;
import C3.v4_2;

import android.content.Context;

public final class ThemeAttributes {
    /**
     * Math.round on 5.1000000000000005 gives 5.
     */
    public static final int roundedValue = (int) Math.round(5.1000000000000005);
    public final boolean enabled;
    public final int primaryAttr;
    public final int secondaryAttr;
    public final int tertiaryAttr;
    public final float density;

    public ThemeAttributes(Context context) {
        // Each lookup passes false or 0 as its last argument.
        boolean enabled = v4_2.b(context, 2130969032, false);
        int primary = c3_2.b(context, 2130969031, 0);
        int secondary = c3_2.b(context, 2130969030, 0);
        int tertiary = c3_2.b(context, 2130968889, 0);
        // This copies the density at construction time. Later configuration changes are not
        // reflected in this field.
        float density = context.getResources().getDisplayMetrics().density;
        this.enabled = enabled;
        this.primaryAttr = primary;
        this.secondaryAttr = secondary;
        this.tertiaryAttr = tertiary;
        this.density = density;
    }
}
