/*
 * Counts how many pixels of a bitmap take each blue value from 0 to 255, and finds the blue value
 * at which a running count passes a fraction of the pixel total. The constructor fills the 256
 * bins once; lookupScaled goes through dispatch to invokeMethod, which scans the bins in order.
 * The static checkState and checkCounter are rewritten on every lookup and shared by all
 * instances.
 */
package com.jallelor.sdk.core.analysis;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Histogram of the blue channel of a bitmap.
 */
public final class ColorHistogram {
   private static int checkState = 1;
   private static int checkCounter;
   /**
    * One bin per possible 8-bit blue value, so Color.blue never indexes outside the array.
    */
   private final int[] hist = new int[256];
   private final int total;

   public ColorHistogram(Bitmap bitmap) {
      int pixelCount = bitmap.getHeight() * bitmap.getWidth();
      int[] allPixels = new int[pixelCount];
      // A stride equal to the width reads the whole bitmap row by row into one flat array.
      bitmap.getPixels(allPixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

      for(int i = 0; i < pixelCount; ++i) {
         int pixel = allPixels[i];
         ++this.hist[Color.blue(pixel)];
      }

      this.total = pixelCount;
   }

   // Returns the first bin at which the cumulative count exceeds total * scale, or -1
   private static Object invokeMethod(Object[] args) {
      int i = 0;
      ColorHistogram histogram = (ColorHistogram)args[0];
      double scale = ((Number)args[1]).doubleValue();
      int current = checkState;
      int flipped = current ^ 0x6f;
      int next = ((current & 0x6f | flipped) << 1) - ~-flipped - 1;
      checkCounter = next % 128;
      int value;
      int sum;
      if (next % 2 != 0) {
         value = (int)(histogram.total % scale);
         sum = 1;
      } else {
         // The product is truncated toward zero: 1000 pixels at scale 0.95 give 950.
         value = (int)(histogram.total * scale);
         sum = 0;
      }

      while (true) {
         int[] bins = histogram.hist;
         if (i >= bins.length) {
            break;
         }

         int counter = checkCounter;
         int step = (counter & 0x21) + (counter | 0x21);
         int state = step % 128;
         checkState = state;
         scan: {
            if (step % 2 == 0) {
               sum >>= bins[i];
               if (sum <= value) {
                  break scan;
               }
            } else {
               int count = bins[i];
               int both = sum & count;
               int either = sum ^ count | both;
               // (sum & count) + (sum | count) equals sum + count, so this adds the bin to the
               // running total.
               sum = (both & either) + (either | both);
               if (sum <= value) {
                  break scan;
               }
            }

            int mixed = ((state & ~0x7d | ~state & 0x7d) - (~-(-((state & 0x7d) << 1))) - 1) % 128;
            checkCounter = mixed;
            int merged = mixed | 0x33;
            checkState = ((merged << 1) - (~-(~(mixed & 0x33) & merged)) - 1) % 128;
            return i;
         }

         int flippedIndex = i ^ 0x16;
         int carry = (i & 0x16) << 1;
         int advanced = (flippedIndex & carry) + (carry | flippedIndex);
         int masked = advanced & ~0x14;
         // The two steps add 0x16 and then -21, so i advances by exactly one: for i = 0, advanced
         // is 22 and i becomes 1.
         i = ((advanced ^ 0xffffffeb | masked) << 1) - (~masked & (advanced | 0xffffffeb));
         checkState = ((counter & 0x33) + (counter | 0x33)) % 128;
      }

      int tail = -2 - ~(checkCounter + 108);
      checkState = tail % 128;
      if (tail % 2 == 0) {
         throw null;
      }
      return -1;
   }

   public static Object dispatch(Object[] args, int boolA, int boolB, int select) {
      // Every argument but args is ignored, so each call goes straight to invokeMethod.
      return invokeMethod(args);
   }

   public final int lookupScaled(double percentile) {
      // The percentile becomes the scale factor, and the boxed Integer result is unboxed.
      return (Integer)dispatch(new Object[]{this, percentile}, -894314108, 894314108, System.identityHashCode(this));
   }
}
