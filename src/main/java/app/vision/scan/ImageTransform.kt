/*
 * Pairs a source and target object, kept as Any, with a width and height; constructors accept a
 * view with a Bitmap or Allocation, a homography Matrix3 with a Rect, or empty lists. doubleScale
 * and recenter cast source to Matrix3 and target to Rect, so they apply only to the homography
 * form, and both return a new instance instead of changing this one. The copy constructor expects
 * both fields to be ArrayLists.
 */
package app.vision.scan

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.renderscript.Allocation
import android.util.SparseArray
import android.view.View

import androidx.appcompat.widget.TintTypedArray

import app.animation2.FlingPoint
import app.valvono.Line
import app.valvono.Matrix3
import app.support.MatrixMath

import v4.ViewConfig

import kotlin.math.max
import kotlin.math.min

open class ImageTransform private constructor(val source: Any,
                          val target: Any,
                          var width: Int,
                          var height: Int) {

   constructor(view: View, texture: Bitmap, width: Int, height: Int)
      : this(view as Any, texture as Any, width, height)

   constructor(view: View, texture: Allocation, width: Int, height: Int)
      : this(view as Any, texture as Any, width, height)

   constructor(homography: Matrix3, bounds: Rect, width: Int, height: Int)
      : this(homography as Any, bounds as Any, width, height)

   companion object {
      /**
       * Returns the intersection of both lines if it lies inside the box spanned by
       * [toIntersectWith] and inside [bounds], else null.
       */
      @JvmStatic
      fun intersectWithin(a: Line, toIntersectWith: Line, bounds: RectF): FlingPoint? {
         // The cross product of the two lines' homogeneous coefficients gives their meeting point,
         // and dividing by the third component turns it into x and y.
         val s = MatrixMath.crossProduct(toIntersectWith.lazyCoefficients.value, a.lazyCoefficients.value)
         val pt = FlingPoint(s[0] / s[2], s[1] / s[2])
         val (a_x, a_y) = floatArrayOf(toIntersectWith.x1.toFloat(), toIntersectWith.y1.toFloat())
         val (b_x, b_y) = floatArrayOf(toIntersectWith.x2.toFloat(), toIntersectWith.y2.toFloat())
         val rect = RectF(min(a_x, b_x), min(a_y, b_y), max(a_x, b_x), max(a_y, b_y))
         // Only the endpoint box of toIntersectWith is checked, so line a counts as unbounded; for
         // example, segment (0,0)-(10,10) and the line x=5 meet at (5,5), which is inside the box.
         val inSegmentBox = pt.offsetX in rect.left..rect.right && pt.offsetY in rect.top..rect.bottom
         // RectF.contains excludes the right and bottom edges, so a point on those edges of bounds
         // yields null even though the box test above includes them.
         return if (inSegmentBox && bounds.contains(pt.offsetX, pt.offsetY)) pt else null
      }
   }

   constructor(): this(mutableListOf<ImageTransform>(), mutableListOf<ImageTransform>(), 1, -1)

   constructor(copyFrom: ImageTransform): this(ArrayList<Any?>(copyFrom.source as ArrayList<*>),
      ArrayList<Any?>(copyFrom.target as ArrayList<*>), copyFrom.width, copyFrom.height)

   constructor(target: ViewConfig, array: TintTypedArray): this (
      SparseArray<View>(),
      target,
      array.n(28, 0),
      array.n(52, 0)
   ) {}

   fun doubleScale(): ImageTransform {
      // scale the homography, the bounds and the size by a factor of two
      val data = (source as Matrix3).data.clone()
      // Entries 2 and 5 are multiplied and entries 6 and 7 divided while the rest stay the same.
      // In row-major layout this rescales the homography for coordinates doubled on both sides, so
      // a translation entry of 10 becomes 20.
      val factor = 2.0
      data[2] = data[2] * factor
      data[5] *= factor
      data[6] /= factor
      data[7] /= factor
      val bounds = target as Rect
      return ImageTransform(
         Matrix3(3, 3, data),
         Rect(
            (bounds.left * 2f).toInt(),
            (bounds.top * 2f).toInt(),
            (bounds.right * 2f).toInt(),
            (bounds.bottom * 2f).toInt()
         ),
         (2f * width).toInt(),
         (2f * height).toInt()
      )
   }

   fun recenter(): ImageTransform {
      // For a 640x480 image the center is (320,240), and the flip is chained between translations
      // by plus and minus this center.
      val center = PointF(width / 2f, height / 2f)
      val resize = (source as Matrix3).translation(center.x.toDouble(),center.y.toDouble())
         .multiply(Matrix3.FLIP_Y)
         .translation(-center.x.toDouble(),-center.y.toDouble())
      return ImageTransform(resize, target as Rect, width, height)
   }
}
