package theme;

import D3.J_2;

public abstract class Dimens {

   /**
    * MIN_HEIGHT and the CORNER values are plain floats; the other entries are long values produced
    * by J_2.b.
    */
   public static final float MIN_HEIGHT = 48;
   /**
    * Some values repeat: PADDING_MEDIUM and SPACING_WIDE are 24, SPACING_SMALL and SPACING_NARROW
    * 20, and SPACING_TINY and SPACING_COMPACT 17. Changing one does not change its twin.
    */
   public static final long PADDING_SMALL = J_2.b(16);
   public static final long PADDING_LARGE = J_2.b(34);
   public static final long PADDING_MEDIUM = J_2.b(24);
   public static final long SPACING_SMALL = J_2.b(20);
   public static final long SPACING_TINY = J_2.b(17);
   public static final long SPACING_LARGE = J_2.b(39);
   public static final long SPACING_MEDIUM = J_2.b(30);
   public static final long SPACING_WIDE = J_2.b(24);
   public static final long SPACING_NARROW = J_2.b(20);
   public static final long SPACING_COMPACT = J_2.b(17);
   public static final long SPACING_ROOMY = J_2.b(22);
   public static final float CORNER_SMALL = 8;
   public static final float CORNER_MEDIUM = 16;
   public static final float CORNER_LARGE = 24;
}
