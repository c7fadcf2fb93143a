/*
 * Value object holding four zoom floats, with field-wise equality, a matching hash and a readable
 * string form. Both equals and hashCode work on the raw bit patterns of the floats, so the two
 * stay consistent with each other.
 */
package camera.zoom;

public final class ImmutableZoomState {
   public final float zoomRatio;
   public final float maxZoomRatio;
   public final float minZoomRatio;
   public final float linearZoom;

   public ImmutableZoomState(float zoomRatio, float maxZoomRatio, float minZoomRatio, float linearZoom) {
      this.zoomRatio = zoomRatio;
      this.maxZoomRatio = maxZoomRatio;
      this.minZoomRatio = minZoomRatio;
      this.linearZoom = linearZoom;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("ImmutableZoomState{zoomRatio=");
      builder.append(this.zoomRatio);
      builder.append(", maxZoomRatio=");
      builder.append(this.maxZoomRatio);
      builder.append(", minZoomRatio=");
      builder.append(this.minZoomRatio);
      builder.append(", linearZoom=");
      builder.append(this.linearZoom);
      builder.append("}");
      return builder.toString();
   }

   @Override
   public final boolean equals(Object o) {
      if (o == this) {
         return true;
      } else if (o instanceof ImmutableZoomState) {
         ImmutableZoomState other = (ImmutableZoomState)o;
         // Comparing floatToIntBits instead of using == makes NaN equal to NaN and keeps 0.0 and
         // -0.0 apart, which matches what hashCode sees.
         return Float.floatToIntBits(this.zoomRatio) == Float.floatToIntBits(other.zoomRatio) && Float.floatToIntBits(this.maxZoomRatio) == Float.floatToIntBits(other.maxZoomRatio) && Float.floatToIntBits(this.minZoomRatio) == Float.floatToIntBits(other.minZoomRatio) && Float.floatToIntBits(this.linearZoom) == Float.floatToIntBits(other.linearZoom);
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      // Each field's bits are XOR-folded into a running value multiplied by 1000003, so order
      // matters: swapping zoomRatio and maxZoomRatio generally changes the hash.
      return (((Float.floatToIntBits(this.zoomRatio) ^ 1000003) * 1000003 ^ Float.floatToIntBits(this.maxZoomRatio)) * 1000003 ^ Float.floatToIntBits(this.minZoomRatio)) * 1000003 ^ Float.floatToIntBits(this.linearZoom);
   }
}
