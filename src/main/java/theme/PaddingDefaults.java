/*
 * Builds one D_2 at class load from three b0.c_2.a values: two of size 4 and one of 0.
 */
package theme;

import f0.D_2;

public abstract class PaddingDefaults {
   public static final D_2 DEFAULT_PADDING;

   static {
      float size = 4;
      DEFAULT_PADDING = new D_2(b0.c_2.a(size), b0.c_2.a(size), b0.c_2.a(0));
   }
}
