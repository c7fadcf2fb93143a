/*
 * Provides three helpers behind one dispatcher: a grayscale crop of a bitmap region, the screen
 * diagonal in millimetres, and MOVE_DOWN, MOVE_UP or READY guidance from a position. Each public
 * method packs its arguments into an Object array and calls dispatch with two constants whose sum
 * picks the private method, then casts the result back. Every path also rewrites the static
 * counters type and sub, so their values carry over from one call to the next.
 */
package com.jallelor.sdk.core.analysis;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import com.jallelor.sdk.core.checks.FaceState;

public final class BitmapUtils {
   /**
    * Kept within -127..127 by % 128; being static, they are shared by all callers and threads.
    */
   private static int type = 1;
   private static int sub;

   // Picks the implementation from the two key arguments
   public static Object dispatch(Object[] mask, int i, int i2, int i3) {
      int notI = ~i;
      int notI3 = ~i3;
      // This reduces to i + i2: for i = 1 and i2 = i3 = 0 the four terms are -1128, 1128, 564 and
      // -563, summing to 1.
      int selector = (~(i | i2) | ~(notI | notI3)) * 564
            + (~(i3 | (notI | i2)) * 1128 + ((~(~i2 | notI3) | notI | ~(i2 | i3)) * -564 + (i2 * 565 + i * -563)));
      switch (selector) {
         case 1:
            return BitmapUtils.createLandscapeScale(mask);
         case 2:
            return BitmapUtils.computeCoordHypotenuse(mask);
         default:
            return BitmapUtils.analyzeFrameOrientation(mask);
      }
   }

   public static FaceState createGuidance(float start, float end, float position) {
      // -598507087 + 598507088 is 1, so start, end and position reach createLandscapeScale as w, h
      // and i.
      return (FaceState)dispatch(new Object[]{start, end, position}, -598507087, 598507088, (int)System.currentTimeMillis());
   }

   // Crops the bitmap to the given region and renders it in grayscale
   private static Object analyzeFrameOrientation(Object[] mask) {
      Bitmap bitmap = (Bitmap)mask[0];
      int left2d = ((Number)mask[1]).intValue();
      int top = ((Number)mask[2]).intValue();
      int width = ((Number)mask[3]).intValue();
      int height = ((Number)mask[4]).intValue();
      // The size is clamped to the source but not reduced by the offset, so region pixels past the
      // source edge stay transparent, since a new ARGB_8888 bitmap starts cleared.
      Bitmap retBitmap = Bitmap.createBitmap(Math.min(width, bitmap.getWidth()), Math.min(height, bitmap.getHeight()), Bitmap.Config.ARGB_8888);
      if (retBitmap == null) {
         int counter = sub;
         sub = ((type = ((counter ^ 0x43) - (~((counter & 0x43) << 1)) - 1) % 128) + 91) % 128;
         return null;
      } else {
         Canvas canvas = new Canvas(retBitmap);
         Paint paint = new Paint();
         ColorMatrix matrix = new ColorMatrix(new float[]{0.2126F, 0.7152F, 0.0722F, 0.0F, 0.0F, 0.2126F, 0.7152F, 0.0722F, 0.0F, 0.0F, 0.2126F, 0.7152F, 0.0722F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F});
         // setSaturation(0) resets the whole matrix, so it, not the array above, fixes the gray
         // weights.
         matrix.setSaturation(0.0F);
         paint.setColorFilter(new ColorMatrixColorFilter(matrix));
         // The negative offset moves the region's corner to the origin: left2d 40 and top 60 put
         // source pixel (40, 60) at (0, 0).
         canvas.drawBitmap(bitmap, (float)(-left2d), (float)(-top), paint);
         int counter = sub;
         int masked = counter & 0x33;
         int next = masked - ~(counter ^ 0x33 | masked) - 1;
         type = next % 128;
         if (next % 2 == 0) {
            throw null;
         }
         return retBitmap;
      }
   }

   // Physical screen diagonal in millimetres
   private static Object computeCoordHypotenuse(Object[] mask) {
      int counter = sub;
      int masked = counter & 0x6f;
      int doubled = (counter ^ 0x6f | masked) << 1;
      int negated = -((counter | 0x6f) & ~masked);
      int next = ((doubled | negated) << 1) - (negated ^ doubled);
      type = next % 128;
      double widthMm;
      double heightMm;
      if (next % 2 == 0) {
         DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
         widthMm = metrics.widthPixels * metrics.xdpi / 25.4D;
         heightMm = metrics.heightPixels % metrics.ydpi + 25.4D;
      } else {
         DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
         // Pixels over dots per inch give inches, and times 25.4 give millimetres: 1080 px at 420
         // dpi is about 65.3 mm.
         widthMm = metrics.widthPixels / metrics.xdpi * 25.4D;
         heightMm = metrics.heightPixels / metrics.ydpi * 25.4D;
      }
      // With 2340 px at 420 dpi for the height, the diagonal is about 156 millimetres.
      double diagonal = Math.sqrt(heightMm * heightMm + widthMm * widthMm);
      int current = type;
      int currentMasked = current & 0x4d;
      int currentDoubled = (current ^ 0x4d | currentMasked) << 1;
      int currentNegated = -((current | 0x4d) & ~currentMasked);
      int following = ((currentDoubled | currentNegated) << 1) - (currentNegated ^ currentDoubled);
      sub = following % 128;
      if (following % 2 != 0) {
         throw null;
      }
      return diagonal;
   }

   private static Object createLandscapeScale(Object[] mask) {
      float w = ((Number)mask[0]).floatValue();
      float h = ((Number)mask[1]).floatValue();
      float i = ((Number)mask[2]).floatValue();
      int counter = sub;
      type = ((counter & ~0x1b | ~counter & 0x1b) + ((counter & 0x1b) << 1)) % 128;
      float c1 = w / 2.0F;
      float c0 = h / 2.0F - c1;
      // c0 is half the span from c1 to h - c1. With w 100 and h 1000, c1 is 50 and c0 is 450, so i
      // 150 scores 0.22 and yields MOVE_DOWN, while i 200 scores 0.33 and falls through. If h
      // equals w, c0 is 0 and the float division gives infinity or NaN, not an exception.
      if ((i - c1) / c0 < 0.3F) {
         int mixed = counter & ~0x17 | ~counter & 0x17;
         int carry = -(-((counter & 0x17) << 1));
         type = ((mixed ^ carry) + ((mixed & carry) << 1)) % 128;
         FaceState state = FaceState.MOVE_DOWN;
         int current = type;
         int flipped = current ^ 0x15;
         int next = ((current & 0x15 | flipped) << 1) - ~-flipped - 1;
         sub = next % 128;
         if (next % 2 != 0) {
            throw null;
         }
         return state;
      }
      // Measures the gap below h - c1 the same way, but only after the lower test, so when both
      // ratios are under 0.3 MOVE_DOWN wins.
      if ((h - c1 - i) / c0 < 0.3F) {
         int masked = counter & 0x49;
         type = ((~masked & (counter | 0x49)) + (masked << 1)) % 128;
         FaceState state = FaceState.MOVE_UP;
         int current = sub;
         int currentMasked = current & 0x17;
         int merged = current ^ 0x17 | currentMasked;
         int next = (currentMasked ^ merged) + ((merged & currentMasked) << 1);
         type = next % 128;
         if (next % 2 == 0) {
            int ignored = 96 / 0;
         }
         return state;
      }
      FaceState state = FaceState.READY;
      int current = sub;
      type = (((current | 0x7d) << 1) - (current ^ 0x7d)) % 128;
      return state;
   }

   public static Bitmap rotate2dBitmapIfLandscape(Bitmap bitmap, int left2d, int top, int width, int height) {
      // A sum of 0 routes to analyzeFrameOrientation, so the result is a grayscale crop; nothing
      // is rotated.
      return (Bitmap)dispatch(new Object[]{bitmap, left2d, top, width, height}, -302780522, 302780522, left2d);
   }

   public static double getDiagonalMm() {
      // i + i2 is 2, selecting the diagonal in millimetres, boxed as a Double.
      return (Double)dispatch(new Object[0], -427104834, 427104836, (int)System.currentTimeMillis());
   }
}
