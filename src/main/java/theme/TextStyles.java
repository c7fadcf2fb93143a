/*
 * Builds the single L_2 style set at class load from six G_2 styles. Each style takes a size from
 * Dimens and a family that l3_2.a builds from q3_2.a results keyed by numeric ids.
 */
package theme;

import C3.l3_2;
import C3.q3_2;

import e1.G_2;

import f0.L_2;

import h1.l_2;
import h1.t_2;

public abstract class TextStyles {
   public static final L_2 TEXT_STYLES;

   static {
      l_2 bodyFamily = l3_2.a(q3_2.a(2131296257, null, 14));
      long fontSize = Dimens.PADDING_SMALL;
      // bodyStyle uses weight t_2.f with 0L in its fourth slot. The styles after it share t_2.h,
      // which is set below and not reassigned afterwards.
      t_2 weight = t_2.f;
      G_2 bodyStyle = new G_2(fontSize, weight, bodyFamily, 0L, 16777177);
      l_2 largeFamily = l3_2.a(q3_2.a(2131296256, null, 14));
      long largeSize = Dimens.PADDING_LARGE;
      weight = t_2.h;
      long spacing = Dimens.SPACING_LARGE;
      G_2 largeStyle = new G_2(largeSize, weight, largeFamily, spacing, 16646105);
      l_2 mediumFamily = l3_2.a(q3_2.a(2131296256, null, 14));
      fontSize = Dimens.PADDING_MEDIUM;
      spacing = Dimens.SPACING_MEDIUM;
      G_2 mediumStyle = new G_2(fontSize, weight, mediumFamily, spacing, 16646105);
      l_2 smallFamily = l3_2.a(q3_2.a(2131296256, null, 14));
      fontSize = Dimens.SPACING_SMALL;
      long lineHeight = Dimens.SPACING_WIDE;
      G_2 smallStyle = new G_2(fontSize, weight, smallFamily, lineHeight, 16646105);
      l_2 tinyFamily = l3_2.a(q3_2.a(2131296256, null, 14));
      // Despite its name, spacing here carries SPACING_TINY into the first G_2 slot, the slot that
      // fontSize fills in the other styles.
      spacing = Dimens.SPACING_TINY;
      lineHeight = Dimens.SPACING_NARROW;
      G_2 tinyStyle = new G_2(spacing, weight, tinyFamily, lineHeight, 16646105);
      // Unlike the other families, this one combines two q3_2.a entries, each with its own weight
      // and with 12 instead of 14 as the third argument.
      l_2 mixedFamily = l3_2.a(q3_2.a(2131296257, t_2.f, 12), q3_2.a(2131296256, weight, 12));
      fontSize = Dimens.SPACING_COMPACT;
      lineHeight = Dimens.SPACING_ROOMY;
      // The last style passes null for weight. L_2 receives the styles in the order large, medium,
      // small, tiny, body and mixed, followed by 13793.
      TEXT_STYLES = new L_2(largeStyle, mediumStyle, smallStyle, tinyStyle, bodyStyle, new G_2(fontSize, null, mixedFamily, lineHeight, 16646109), 13793);
   }
}
