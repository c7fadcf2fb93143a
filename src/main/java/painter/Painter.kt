package painter

import D0.d_2
import D0.i_2
import L5.c_2
import U0.I_2
import q1.k_2

/**
 * Base class for drawable content; applies alpha and colour filter changes before drawing.
 */
abstract class Painter {
    init {
        A0.d_2(this, 5)
    }

    private var alpha: Float = 1.0f
    private var colorFilter: i_2? = null
    private var brush2: d_2? = null
    private var layoutDirection = k_2.Ltr

    /**
     *  @param alpha Opacity to be applied to the [Painter] when it is rendered
     */
    abstract fun setAlpha(alpha: Float)

    /**
     *  @param colorFilter ColorFilter to apply to the [Painter] when it is rendered
     */
    abstract fun setColorFilter(colorFilter: i_2?)

    abstract fun onDraw(spec: F0.d_2)

    abstract fun getIntrinsicSize(): Long

    fun draw(drawContext: I_2, dstOffset: Long, alpha: Float, colorFilter: i_2?) {
        // Subclass setters run only when a value changes, and the last value is cached here.
        if (this.alpha != alpha) {
            setAlpha(alpha)
            this.alpha = alpha
        }
        if (this.colorFilter != colorFilter) {
            setColorFilter(colorFilter)
            this.colorFilter = colorFilter
        }
        val direction = drawContext.layoutDirection
        if (layoutDirection != direction) {
            layoutDirection = direction
        }
        // The inset is the context size minus the requested size. For example, a 100×80 area with
        // 60×40 gives a right inset of 40 and a bottom inset of 40.
        val sx = drawContext.a.I().shr(32).toInt().let { Float.fromBits(it) } - dstOffset.shr(32).toInt().let { Float.fromBits(it) }
        val sy = drawContext.a.I().and(0xFFFF_FFFFL).toInt().let { Float.fromBits(it) } - dstOffset.and(0xFFFF_FFFFL).toInt().let { Float.fromBits(it) }
        // Inset the canvas so the content is drawn at the given size, then undo it
        (drawContext.a.b.b as c_2).u(0f, 0f, sx, sy)
        // finally restores the inset even if onDraw throws.
        try {
            // Nothing is drawn when alpha is zero or either requested dimension is zero or
            // negative, but the inset is still undone.
            if (alpha > 0f && Float.fromBits(dstOffset.shr(32).toInt()) > 0f && Float.fromBits(dstOffset.and(0xFFFF_FFFFL).toInt()) > 0f) {
                onDraw(drawContext)
            }
        } finally {
            (drawContext.a.b.b as c_2).u(-0f, -0f, -sx, -sy)
        }
    }
}
