/*
 * Holds shared size constants. TextStyles passes several of the sp values into the G_2 text styles
 * it builds.
 */
package theme;

import androidx.compose.ui.unit.TextUnitKt;

public abstract class Dimens {

   /**
    * MIN_HEIGHT and the CORNER values are plain floats; the other entries are long values produced
    * by TextUnitKt.getSp (sizes in sp).
    */
   public static final float MIN_HEIGHT = 48;
   /**
    * The names do not limit use: TextStyles passes PADDING_SMALL, PADDING_LARGE and PADDING_MEDIUM
    * as the first G_2 argument of its styles.
    */
   public static final long PADDING_SMALL = TextUnitKt.getSp(16);
   public static final long PADDING_LARGE = TextUnitKt.getSp(34);
   public static final long PADDING_MEDIUM = TextUnitKt.getSp(24);
   public static final long SPACING_SMALL = TextUnitKt.getSp(20);
   public static final long SPACING_TINY = TextUnitKt.getSp(17);
   public static final long SPACING_LARGE = TextUnitKt.getSp(39);
   public static final long SPACING_MEDIUM = TextUnitKt.getSp(30);
   /**
    * SPACING_WIDE repeats the 24 of PADDING_MEDIUM, and SPACING_NARROW and SPACING_COMPACT repeat
    * the 20 and 17 of SPACING_SMALL and SPACING_TINY. Each is still a separate constant.
    */
   public static final long SPACING_WIDE = TextUnitKt.getSp(24);
   public static final long SPACING_NARROW = TextUnitKt.getSp(20);
   public static final long SPACING_COMPACT = TextUnitKt.getSp(17);
   public static final long SPACING_ROOMY = TextUnitKt.getSp(22);
   /**
    * Corner values are plain numbers with no unit conversion applied.
    */
   public static final float CORNER_SMALL = 8;
   public static final float CORNER_MEDIUM = 16;
   public static final float CORNER_LARGE = 24;
}
