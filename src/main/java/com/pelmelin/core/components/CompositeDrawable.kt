/*
 * Draws a stack of drawables, in the order added, into shared bounds, with alpha and color filter
 * applied to every child and size and alpha reported from the first one. The child list lives in a
 * CompositeDrawableState that getConstantState exposes, and mutate swaps in a copied list so later
 * changes stay local to this instance.
 */
package com.pelmelin.core.components

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.annotation.Keep
import androidx.core.graphics.drawable.DrawableCompat
import widget.CompositeDrawableState

/** @suppress */
@Keep
class CompositeDrawable : Drawable {

    private var state: CompositeDrawableState

    internal constructor(state: CompositeDrawableState) {
        this.state = state
    }

    /** @suppress */
    constructor() : this(CompositeDrawableState())

    /**
     * Guards mutate so the copy happens only once per instance.
     */
    private var mutated: Boolean = false

    private val firstDrawable: Drawable?
        get() = state.children.firstOrNull()

    fun addDrawable(drawable: Drawable?) {
        if (drawable != null) {
            state.children.add(drawable)
        }
    }

    override fun draw(canvas: Canvas) {
        for (child in state.children) {
            child.draw(canvas)
        }
    }

    /**
     * With no children the intrinsic width and height are -1, meaning no intrinsic size, and
     * getAlpha falls back to 0xFF.
     */
    override fun getIntrinsicWidth(): Int = firstDrawable?.intrinsicWidth ?: -1

    override fun getIntrinsicHeight(): Int = firstDrawable?.intrinsicHeight ?: -1

    override fun getOpacity(): Int = PixelFormat.UNKNOWN

    override fun setAlpha(alpha: Int) {
        for (i in state.children) {
            i.alpha = alpha
        }
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        for (i in state.children) {
            i.colorFilter = colorFilter
        }
    }

    override fun getAlpha(): Int = firstDrawable?.let(DrawableCompat::getAlpha) ?: 0xFF

    override fun mutate(): Drawable {
        if (!mutated && super.mutate() == this) {
            val originalState = state
            val mutatedState = CompositeDrawableState()
            for (original in originalState.children) {
                // Children with a constant state are cloned keeping layout direction, bounds and
                // level; those without one are reused as is and so stay shared. Each new child is
                // then mutated.
                val mutate = original.constantState?.newDrawable()?.also {
                    DrawableCompat.setLayoutDirection(it, DrawableCompat.getLayoutDirection(original))
                    it.bounds = original.bounds
                    it.level = original.level
                } ?: original
                mutatedState.children.add(mutate)
            }
            state = mutatedState
            for (mutated in state.children) {
                mutated.mutate()
            }
            mutated = true
        }
        return this
    }

    override fun getConstantState(): ConstantState = state

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        for (drawable in state.children) {
            drawable.setBounds(left, top, right, bottom)
        }
    }
}
