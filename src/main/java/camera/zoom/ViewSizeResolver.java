/*
 * Keeps values read from an r_2 at construction and turns a stored resolution into the size to
 * report, swapping width and height when the computed rotation is a quarter turn.
 */
package camera.zoom;

import B.M_2;
import B.r_2;

import B3.s0_2;

import android.util.Rational;
import android.util.Size;

public final class ViewSizeResolver {
   public final int sensorRotation;
   public final int lensFacing;
   public final Rational aspectRatio;
   public final boolean landscape;

   public ViewSizeResolver(r_2 cameraInfo, Rational aspectRatio) {
      this.sensorRotation = cameraInfo.a();
      this.lensFacing = cameraInfo.d();
      this.aspectRatio = aspectRatio;
      // A null ratio counts as landscape; 4/3 and 1/1 give true, and 3/4 gives false.
      this.landscape = aspectRatio == null || aspectRatio.getNumerator() >= aspectRatio.getDenominator();
   }

   public final Size getResolution(M_2 surfaceSizeDefinition) {

      int orientation = (Integer)surfaceSizeDefinition.h(M_2.b0, 0);
      Size resolution = (Size)surfaceSizeDefinition.h(M_2.e0, null);


      if (resolution != null) {
         int sensorDegrees = s0_2.b(orientation);
         boolean isOppositeFacing = 1 == this.lensFacing;

         int rotationDegrees = s0_2.a(sensorDegrees, this.sensorRotation, isOppositeFacing);
         // A 1920x1080 resolution at 90 or 270 degrees comes back as 1080x1920; a missing
         // resolution comes back as null.
         if (rotationDegrees == 90 || rotationDegrees == 270) {
            return new Size(resolution.getHeight(), resolution.getWidth());
         }
      }

      return resolution;
   }
}
