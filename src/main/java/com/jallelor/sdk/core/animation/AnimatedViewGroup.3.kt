package com.jallelor.sdk.core.animation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import app.navigation.args.CommonUtils
import kotlin.jvm.functions.Function0
import org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2

/**
 * Custom view group that paints an overlay of several paths on top of its normal content. The
 * overlay is scaled from sourceRect onto clipBounds.
 */
internal class AnimatedViewGroup(context: Context) : ViewGroup(context) {
    private var facePath: PathShape = PathShape()

    private var engine: PathShape

    private var endValue: PathShape

    private var innerPath: Path

    private var innerPath2: Path

    private var screenRect: Rect? = null
    private var clipBounds: Rect? = null
    private val sourceRect: Rect
    private var pendingPath: PendingAction? = null
    private var callbackTask: AnimationController? = null

    private val backgroundPaint: Paint
    private val basePaint: Paint
    private val clearPaint: Paint
    private val hsvPaint: Paint
    private val glowPaint: Paint
    private val hovalEndPaint: Paint

    private var drawing = false
    private var animating = false
    private var hasPendingUpdate = false
    private var needsLayout = true

    companion object {
        // Counters updated on every call; their parity selects the branches below.
        private var dispatchStateA = 1
        private var dispatchStateB = 0

        // Draws the view content, then the overlay paths scaled onto the target rect.
        private fun drawOverlay(args: Array<Any?>): Any? {
            val group = args[0] as AnimatedViewGroup
            val canvas = args[1] as Canvas
            val i = dispatchStateA + 55
            dispatchStateB = i % 128
            val visible: Boolean
            if (i % 2 != 0) {
                // The normal content is drawn first so every overlay path lands on top of it.
                group.superOnDraw(canvas)
                val shown = group.needsLayout
                val unused = 92 / 0
                visible = shown
            } else {
                group.superOnDraw(canvas)
                visible = group.needsLayout
            }
            if (visible) {
                val i1 = dispatchStateA
                val i2 = i1 and 0x4f
                val i3 = (i1 xor 0x4f) or i2
                dispatchStateB = ((i2 xor i3) + ((i3 and i2) shl 1)) % 128
                // This save is paired with the restore at the end of the block, so the scaling
                // never leaks to later drawing.
                canvas.save()
                onPositionChanged(
                    arrayOf<Any?>(canvas, group.sourceRect, group.clipBounds),
                    969788634,
                    -969788632,
                    System.currentTimeMillis().toInt()
                )
                if (!group.drawing) {
                    canvas.restore()
                    // Restoring resets the canvas to unscaled coordinates so screenRect fills the
                    // real screen area. The scaling is then applied again for the paths.
                    // screenRect must be non-null here.
                    canvas.save()
                    canvas.drawRect(group.screenRect!!, group.hovalEndPaint)
                    onPositionChanged(
                        arrayOf<Any?>(canvas, group.sourceRect, group.clipBounds),
                        969788634,
                        -969788632,
                        System.currentTimeMillis().toInt()
                    )
                    // While animating, the engine path is painted with clearPaint before the
                    // endValue path, so endValue is drawn over whatever clearPaint leaves.
                    if (group.animating) {
                        val i4 = dispatchStateA
                        dispatchStateB = ((i4 xor 0x1d) + ((i4 and 0x1d) shl 1)) % 128
                        canvas.drawPath(
                            PathShape.dispatch(
                                arrayOf<Any?>(group.engine),
                                1130697627,
                                -1130697624,
                                System.identityHashCode(group.engine)
                            ) as Path,
                            group.clearPaint
                        )
                        canvas.drawPath(
                            PathShape.dispatch(
                                arrayOf<Any?>(group.endValue),
                                1130697627,
                                -1130697624,
                                System.identityHashCode(group.endValue)
                            ) as Path,
                            group.hsvPaint
                        )
                        val i5 = dispatchStateB
                        dispatchStateA = (((i5 and 0x49.inv()) or (i5.inv() and 0x49)) + ((i5 and 0x49) shl 1)) % 128
                    }
                    // The draw order decides which shape is on top. Without a pending update,
                    // facePath covers innerPath2; with one, innerPath2 is drawn over facePath.
                    if (!group.hasPendingUpdate) {
                        dispatchStateB = (dispatchStateA + 21) % 128
                        canvas.drawPath(group.innerPath2, group.basePaint)
                        canvas.drawPath(
                            PathShape.dispatch(
                                arrayOf<Any?>(group.facePath),
                                1130697627,
                                -1130697624,
                                System.identityHashCode(group.facePath)
                            ) as Path,
                            group.backgroundPaint
                        )
                        val i4 = dispatchStateA
                        dispatchStateB = ((i4 xor 0x11) + ((i4 and 0x11) shl 1)) % 128
                    } else {
                        canvas.drawPath(
                            PathShape.dispatch(
                                arrayOf<Any?>(group.facePath),
                                1130697627,
                                -1130697624,
                                System.identityHashCode(group.facePath)
                            ) as Path,
                            group.backgroundPaint
                        )
                        canvas.drawPath(group.innerPath2, group.basePaint)
                        val i4 = dispatchStateB
                        dispatchStateA = (((i4 or 0x4b) shl 1) - (i4 xor 0x4b)) % 128
                    }
                } else {
                    // While drawing, the fill and the animated paths are skipped, and innerPath2
                    // always goes under facePath.
                    val i4 = dispatchStateB
                    val i5 = (i4 xor 0x75) + ((i4 and 0x75) shl 1)
                    dispatchStateA = i5 % 128
                    if (i5 % 2 == 0) {
                        canvas.drawPath(group.innerPath2, group.basePaint)
                        canvas.drawPath(
                            PathShape.dispatch(
                                arrayOf<Any?>(group.facePath),
                                1130697627,
                                -1130697624,
                                System.identityHashCode(group.facePath)
                            ) as Path,
                            group.backgroundPaint
                        )
                        val unused = 28 / 0
                    } else {
                        canvas.drawPath(group.innerPath2, group.basePaint)
                        canvas.drawPath(
                            PathShape.dispatch(
                                arrayOf<Any?>(group.facePath),
                                1130697627,
                                -1130697624,
                                System.identityHashCode(group.facePath)
                            ) as Path,
                            group.backgroundPaint
                        )
                    }
                }
                // The glow path is drawn last so it stays above every other layer.
                canvas.drawPath(group.innerPath, group.glowPaint)
                canvas.restore()
                dispatchStateA = (dispatchStateB + 39) % 128
            }
            val i1 = dispatchStateA
            val i2 = i1 xor 0x3b
            val i3 = -(-((i1 and 0x3b) shl 1))
            val i4 = ((i2 or i3) shl 1) - (i3 xor i2)
            dispatchStateB = i4 % 128
            if (i4 % 2 != 0) {
                val unused = 1 / 0
            }
            return null
        }

        // Translates and scales the canvas so the source rect maps onto the target rect.
        private fun scaleToFit(args: Array<Any?>): Any? {
            val canvas = args[0] as Canvas
            val source = args[1] as Rect?
            val target = args[2] as Rect?
            val i0 = dispatchStateB
            val i1 = i0 xor 0x55
            val i2 = ((i0 and 0x55) or i1) shl 1
            val i3 = -i1
            dispatchStateA = (((i2 or i3) shl 1) - (i2 xor i3)) % 128
            // Both rects must be non-null, or this throws. A zero-width or zero-height source
            // gives an infinite factor, because this is float division.
            val width = target!!.width().toFloat()
            val factorA = width / source!!.width()
            val factorB = target.height().toFloat() / source.height()
            // The halves use integer division, so odd sizes round down before scaling.
            val halfW = target.width() / 2
            val halfSW = source.width() / 2
            val halfH = target.height() / 2
            val halfSH = source.height() / 2
            canvas.translate(
                halfW - halfSW * factorA + target.left,
                halfH - halfSH * factorB + target.top
            )
            // Both axes use the horizontal factor, so the shape keeps its aspect ratio. factorB
            // only affects the vertical offset. Example: source 100x200 and target 300x300 at (10,
            // 20) give factorA 3 and factorB 1.5, a translation of (10, 20), then a uniform scale
            // of 3.
            canvas.scale(factorA, factorA)
            val i8 = dispatchStateB + 61
            dispatchStateA = i8 % 128
            if (i8 % 2 == 0) {
                val unused = 90 / 0
            }
            return null
        }

        /**
         * Only the first call creates and starts a controller. Later calls leave the existing one
         * alone and ignore their callbacks and values. onUpdate may be null.
         */
        private fun startCallback(args: Array<Any?>): Any? {
            val group = args[0] as AnimatedViewGroup
            val onComplete = args[1] as Function0<*>
            val onUpdate = args[2] as Runnable?
            val primaryValue = (args[3] as Number).toInt()
            val secondaryValue = (args[4] as Number).toInt()
            val i0 = dispatchStateA
            val i1 = i0 and 0x2f
            val i2 = (i0 or 0x2f) and i1.inv()
            val i3 = -(-(i1 shl 1))
            val i4 = ((i2 or i3) shl 1) - (i2 xor i3)
            dispatchStateB = i4 % 128
            if (i4 % 2 != 0) {
                val task = group.callbackTask
                throw NullPointerException()
            }
            if (group.callbackTask == null) {
                val params = arrayOfNulls<Any>(5)
                val task = com.jallelor.sdk.core.animation.AnimationController()
                group.callbackTask = task
                params[0] = task
                params[1] = onComplete
                params[2] = onUpdate
                val i5 = dispatchStateB
                val i6 = (i5 and 0x60) + (i5 or 0x60)
                dispatchStateA = (i6.inv() + (i6 shl 1)) % 128
                params[3] = primaryValue
                params[4] = secondaryValue
                // primaryValue is passed both inside params and as the final argument.
                AnimationController.dispatch(params, -2010375079, 2010375086, primaryValue)
                val i7 = dispatchStateB
                dispatchStateA = ((i7 and 0x65) + (i7 or 0x65)) % 128
            }
            return null
        }

        /**
         * Returns the facePath field itself, so changes made through the result affect what
         * drawOverlay paints.
         */
        private fun getFacePath(args: Array<Any?>): Any? {
            val group = args[0] as AnimatedViewGroup
            val i0 = dispatchStateA
            val i1 = i0 and 0x79
            val i2 = -(-((i0 xor 0x79) or i1))
            val i3 = ((i1 xor i2) + ((i2 and i1) shl 1)) % 128
            dispatchStateB = i3
            val path = group.facePath
            val m1 = i3 and 0x4b
            val m2 = m1.inv() and (i3 or 0x4b)
            val shifted = -(-(m1 shl 1))
            val i7 = (m2 xor shifted) + ((shifted and m2) shl 1)
            dispatchStateA = i7 % 128
            if (i7 % 2 == 0) {
                throw NullPointerException()
            }
            return path
        }

        private fun computeInset(args: Array<Any?>): Any? {
            val params = arrayOfNulls<Any>(1)
            val view: View = args[0] as AnimatedViewGroup
            params[0] = view
            val i0 = dispatchStateA
            val i1 = i0 and 0x2b
            val i2 = -(-((i0 xor 0x2b) or i1))
            dispatchStateB = (((i1 or i2) shl 1) - (i2 xor i1)) % 128
            // The inset adds three parts: a dimension resource in pixels, 6 dp turned into pixels,
            // and an Int from onPositionChanged. Example: at density 2.0, the middle part is 12
            // px. Adding the float makes the result a Float, not an Int.
            val inset = view.resources.getDimensionPixelSize(2131165365) +
                view.resources.displayMetrics.density * 6.0f +
                (onPositionChanged(params, 285520718, -285520687, System.identityHashCode(view)) as Int)
            val i3 = dispatchStateA
            val i4 = (i3 and 0x31) + (i3 or 0x31)
            dispatchStateB = i4 % 128
            if (i4 % 2 != 0) {
                throw NullPointerException()
            }
            return inset
        }

        private fun releaseOverlay(args: Array<Any?>): Any? {
            val group = args[0] as AnimatedViewGroup
            val i0 = dispatchStateA
            val m0 = (i0 and 0x53.inv()) or (i0.inv() and 0x53)
            val m1 = (i0 and 0x53) shl 1
            val i1m = (m0 xor m1) + ((m1 and m0) shl 1)
            val i1 = i1m % 128
            dispatchStateB = i1
            if (i1m % 2 != 0) {
                val pending = group.pendingPath
                throw NullPointerException()
            }
            val pending = group.pendingPath
            // Nothing is dispatched when no pending action is set.
            if (pending != null) {
                dispatchStateA = a_2.z(
                    (i1 and 0x47.inv()) or (i1.inv() and 0x47),
                    (-(-((i1 and 0x47) shl 1))).inv(),
                    1,
                    128
                )
                PendingAction.dispatch(
                    arrayOf<Any?>(pending),
                    289859081,
                    -289859065,
                    System.identityHashCode(pending)
                )
                val i5 = dispatchStateA
                dispatchStateB = CommonUtils.wrapIndex(i5 and 0x68, i5 or 0x68, 1, 128)
            }
            dispatchStateA = (dispatchStateB + 91) % 128
            return null
        }
    }
}
