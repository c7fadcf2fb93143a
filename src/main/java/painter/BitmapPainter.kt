/*
 * Draws the whole image at the destination size and passes along the alpha and colour filter
 * stored by the base Painter's setters. Sizes and offsets are packed into one Long as two 32-bit
 * halves, with the width or x in the high half and the height or y in the low half.
 */
package painter

import D0.c_2
import D0.i_2
import D3.I_2
import F0.d_2
import H5.b_2
import q1.h_2
import q1.j_2

class BitmapPainter(
    private val image: c_2
) : Painter() {
    private var colorFilter: i_2? = null
    /**
     * A 100x50 image packs as (100 shl 32) or 50. Masking the height stops a negative low value
     * from sign-extending over the width.
     */
    private val srcSize: Long = ((image.a.width.toLong()) shl 32) or (image.a.height.toLong() and 0xFFFF_FFFFL)
    private val filterQuality: Int = 1
    private var alpha: Float = 1f
    private val dstSize: Long
    override fun setAlpha(alpha: Float) { this.alpha = alpha }
    override fun setColorFilter(colorFilter: i_2?) { this.colorFilter = colorFilter }
    override fun getIntrinsicSize(): Long = I_2.a(dstSize)
    override fun onDraw(spec: d_2) {
        // Both halves of spec.I() are read as float bits, rounded to whole pixels and repacked the
        // same way as srcSize.
        val dstX = Math.round(Float.fromBits((spec.I() shr 32).toInt())).toLong()
        val dstY = Math.round(Float.fromBits((spec.I() and 0xFFFF_FFFFL).toInt())).toLong()
        val off = (dstX shl 32) or (dstY and 0xFFFF_FFFFL)
        val a = alpha; val cf = colorFilter; val fq = filterQuality
        d_2.V(spec, image, srcSize, off, a, cf, fq, 328)
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is BitmapPainter &&
            image == other.image &&
            h_2.a(0L, 0L) &&
            j_2.a(srcSize, other.srcSize) &&
            filterQuality == other.filterQuality
    }
    override fun hashCode(): Int {
        var r = image.hashCode() * 31
        r = b_2.i(0L, r, 31)
        r = b_2.i(srcSize, r, 31)
        r = filterQuality.hashCode() + r
        return r
    }
    override fun toString(): String {
        val f = filterQuality
        return "BitmapPainter(image=$image, srcOffset=${h_2.d(0L)}, srcSize=${j_2.b(srcSize)}, filterQuality=${if(f==0)"None"else if(f==1)"Low"else if(f==2)"Medium"else if(f==3)"High"else"Unknown"})"
    }
    init {
        // A width or height that is negative or larger than the image throws
        // IllegalArgumentException. Only after this check is dstSize set to the same packed value.
        require((srcSize shr 32).toInt() >= 0 && (srcSize and 0xFFFF_FFFFL).toInt() >= 0 &&
            (srcSize shr 32).toInt() <= image.a.width && (srcSize and 0xFFFF_FFFFL).toInt() <= image.a.height)
        dstSize = srcSize
    }
}
