package app.dispatch2

import android.graphics.Rect
import app.animation2.FlingPoint
import app.valvono.Matrix3
import app.vision.scan.ImageTransform

/**
 * Create [ImageTransform] based on the selected boundary.
 * @param outputAspect aspect ratio (width / height) of the result image.
 * @param leftTop boundary's left top point.
 * @param rightTop boundary's right top point.
 * @param rightBottom boundary's right bottom point.
 * @param leftBottom boundary's left bottom point.
 * @param docImageWidth maximum result bitmap width.
 * @param docImageHeight maximum result bitmap height.
 * @return ImageTransform based on the selected boundary.
 */
internal fun computeHomography(
    outputAspect: Double,
    leftTop: FlingPoint,
    rightTop: FlingPoint,
    rightBottom: FlingPoint,
    leftBottom: FlingPoint,
    docImageWidth: Int,
    docImageHeight: Int
): ImageTransform {
    // Compute the output image rect.
    val width: Float
    val height: Float
    // Fits the output inside the maximum size while keeping outputAspect. For example, 2000x1000
    // with aspect 1.0 gives 1000x1000, and 1000x2000 gives 1000x1000.
    if (docImageWidth.toDouble() / docImageHeight > outputAspect) {
        height = docImageHeight.toFloat()
        width = height * outputAspect.toFloat()
    } else {
        width = docImageWidth.toFloat()
        height = width / outputAspect.toFloat()
    }
    // Least-squares system for the eight unknown homography coefficients:
    // two rows per corner, mapping the boundary corners onto the output rect corners.
    val XM = Matrix3(8, 8, DoubleArray(64))
    // Each corner gives one row for the x target and one for the y target. The -target*x and
    // -target*y terms appear only where that target is non-zero.
    XM.setRow(0, doubleArrayOf(leftTop.offsetX.toDouble(), leftTop.offsetY.toDouble(), 1.0, 0.0, 0.0, 0.0, 0.0, 0.0))
    XM.setRow(1, doubleArrayOf(0.0, 0.0, 0.0, leftTop.offsetX.toDouble(), leftTop.offsetY.toDouble(), 1.0, 0.0, 0.0))
    XM.setRow(2, doubleArrayOf(rightTop.offsetX.toDouble(), rightTop.offsetY.toDouble(), 1.0, 0.0, 0.0, 0.0, (-width * rightTop.offsetX).toDouble(), (-width * rightTop.offsetY).toDouble()))
    XM.setRow(3, doubleArrayOf(0.0, 0.0, 0.0, rightTop.offsetX.toDouble(), rightTop.offsetY.toDouble(), 1.0, 0.0, 0.0))
    XM.setRow(4, doubleArrayOf(rightBottom.offsetX.toDouble(), rightBottom.offsetY.toDouble(), 1.0, 0.0, 0.0, 0.0, (-width*rightBottom.offsetX).toDouble(), (-width*rightBottom.offsetY).toDouble()))
    XM.setRow(5, doubleArrayOf(0.0, 0.0, 0.0, rightBottom.offsetX.toDouble(), rightBottom.offsetY.toDouble(), 1.0, (-height*rightBottom.offsetX).toDouble(), (-height*rightBottom.offsetY).toDouble()))
    XM.setRow(6, doubleArrayOf(leftBottom.offsetX.toDouble(), leftBottom.offsetY.toDouble(), 1.0, 0.0, 0.0, 0.0, 0.0, 0.0))
    XM.setRow(7, doubleArrayOf(0.0, 0.0, 0.0, leftBottom.offsetX.toDouble(), leftBottom.offsetY.toDouble(), 1.0, (-height*leftBottom.offsetX).toDouble(), (-height*leftBottom.offsetY).toDouble()))
    val Y = doubleArrayOf(0.0, 0.0, width.toDouble(), 0.0, width.toDouble(), height.toDouble(), 0.0, height.toDouble())
    val YM = Matrix3(Y.size,1,Y)
    // The normal equations are 8 by 8. Duplicate or collinear corners make XtX singular, and then
    // requireNotNull throws IllegalArgumentException.
    val XtX = XM.transpose()*XM
    val hh = XtX.inverse()?.times(XM.transpose() * YM)
    requireNotNull(hh) { "matrix 'hh' should not be null" }
    // The ninth coefficient is fixed at 1, which fills the 3x3 matrix.
    val h = hh.data.copyOf(hh.data.size + 1)
    h[h.size-1] = 1.0
    val H = Matrix3(3,3,h)
    // H maps boundary points to the output rect, so the inverse maps output pixels back to the
    // source. The !! throws if H is singular.
    val Hinv = H.inverse()!!
    // toInt() truncates the fractional width and height.
    val outputRect = Rect(0, 0, width.toInt(), height.toInt())
    return ImageTransform(Hinv, outputRect, width.toInt(), height.toInt())
}
