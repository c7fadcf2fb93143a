/*
 * OverlayRenderer implements CameraCallbacks by sending every interface call through one static
 * dispatch instead of handling it in the override. Each override packs the renderer and its
 * arguments into an Array<Any?> and passes two codes plus a seed. dispatch turns the codes into a
 * case number and runs one handler. The handler casts the arguments back, advances the two
 * companion counters and hands the values to one of the renderer's component objects, either
 * through that component's own static dispatch or, for engine, by a direct PathState call. The
 * counters live in the companion, so all instances share them, and frameBuffer must be assigned
 * before any handler reads it.
 */
package com.jallelor.sdk.core.publicshape

import android.graphics.Rect
import android.util.Size
import app.liveness.BackgroundEffect
import com.jallelor.sdk.core.double_viewport.ViewportRect

/**
 * The renderer keeps no logic of its own outside the companion, and every override is a single
 * dispatch call. Handlers that abort do so with an unchecked exception: either a thrown
 * NullPointerException or an integer division by zero, which raises ArithmeticException. The
 * exception propagates to whoever called the CameraCallbacks method.
 */
class OverlayRenderer : CameraCallbacks {

    /**
     * Everything in the companion is static, so the counters and handlers are shared by every
     * OverlayRenderer. The parity outcome of a call therefore depends on every earlier call made
     * through any instance. Each update adds a non-negative amount and reduces modulo 128, so both
     * counters stay within 0..127, and the parity of the sum equals the parity of the stored
     * value.
     */
    companion object {
        // Integrity counters; their parity decides whether a call completes or aborts.
        private var abstractState = 1
        /**
         * Starts at 0 while abstractState starts at 1, and handlers take turns writing one from
         * the other.
         */
        private var counter = 0

        /**
         * next is abstractState + 9. At start-up abstractState is 1, so next is 10, which is even:
         * counter becomes 10 and the call completes. The gradient dispatch runs on both paths, so
         * gradientPaint has already received scale and transform when the odd path aborts.
         */
        private fun applyGradient(args: Array<Any?>): Any? {
            val renderer = args[0] as OverlayRenderer
            val scale = args[1] as FloatArray
            val transform = args[2] as FloatArray
            val next = abstractState + 9
            counter = next % 128
            // Both branches build the same three-slot array in the same order, paint first, then
            // scale, then transform.
            if (next % 2 == 0) {
                val gradientArgs = arrayOfNulls<Any>(3)
                val gradientPaint = renderer.gradientPaint
                gradientArgs[0] = gradientPaint
                gradientArgs[1] = scale
                gradientArgs[2] = transform
                RgbCurveTransform.dispatch(gradientArgs, -1406123648, 1406123651, System.identityHashCode(gradientPaint))
                return null
            }
            val gradientArgs = arrayOfNulls<Any>(3)
            val gradientPaint = renderer.gradientPaint
            gradientArgs[0] = gradientPaint
            gradientArgs[1] = scale
            gradientArgs[2] = transform
            RgbCurveTransform.dispatch(gradientArgs, -1406123648, 1406123651, System.identityHashCode(gradientPaint))
            throw NullPointerException()
        }

        /**
         * The bit expression reduces to counter + 0x65, that is counter + 101. For example,
         * counter 10 gives 111, which is odd, so the call completes. An even sum aborts, but only
         * after gradientPaint has received the value.
         */
        private fun adjustGradient(args: Array<Any?>): Any? {
            val renderer = args[0] as OverlayRenderer
            val value = (args[1] as Number).toInt()
            val current = counter
            val common = current and 0x65
            val next = (((current xor 0x65) or common) shl 1) - ((current or 0x65) and common.inv())
            abstractState = next % 128
            if (next % 2 == 0) {
                RgbCurveTransform.dispatch(arrayOf<Any?>(renderer.gradientPaint, value), -1086760167, 1086760169, value)
                throw NullPointerException()
            }
            RgbCurveTransform.dispatch(arrayOf<Any?>(renderer.gradientPaint, value), -1086760167, 1086760169, value)
            // differing plus carry reduces to state + 0x57. With abstractState 111, counter
            // becomes 198 % 128 = 70.
            val state = abstractState
            val differing = (state and 0x57.inv()) or (state.inv() and 0x57)
            val carry = (state and 0x57) shl 1
            counter = (((differing or carry) shl 1) - (carry xor differing)) % 128
            return null
        }

        /**
         * next reduces to counter + 0x37, that is counter + 55. Here an odd sum completes and an
         * even one aborts, which is the opposite of applyGradient. The layout dispatch runs before
         * either outcome.
         */
        private fun setAlpha(args: Array<Any?>): Any? {
            val renderer = args[0] as OverlayRenderer
            val value = (args[1] as Number).toFloat()
            val current = counter
            // The subtraction of an inverted value minus one is the same as adding it, so the two
            // halves sum to counter + 55.
            val next = ((current and 0x37.inv()) or (current.inv() and 0x37)) - (-(-((current and 0x37) shl 1))).inv() - 1
            abstractState = next % 128
            if (next % 2 != 0) {
                val layoutArgs = arrayOfNulls<Any>(2)
                val layout = renderer.layout
                layoutArgs[0] = layout
                layoutArgs[1] = value
                GaussianBlurProcessor.dispatch(layoutArgs, 863123545, -863123542, System.identityHashCode(layout))
                return null
            }
            val layoutArgs = arrayOfNulls<Any>(2)
            val layout = renderer.layout
            layoutArgs[0] = layout
            layoutArgs[1] = value
            GaussianBlurProcessor.dispatch(layoutArgs, 863123545, -863123542, System.identityHashCode(layout))
            throw NullPointerException()
        }

        /**
         * next reduces to counter + 0x3f, that is counter + 63. If counter is 0, next is 63, which
         * is odd, so alphaLayer receives the value and the call returns null. An even sum aborts
         * after the same dispatch.
         */
        private fun stopTimer(args: Array<Any?>): Any? {
            val renderer = args[0] as OverlayRenderer
            val value = (args[1] as Number).toInt()
            val current = counter
            val next = ((current or 0x3f) shl 1) - (current xor 0x3f)
            abstractState = next % 128
            if (next % 2 == 0) {
                AlphaBlender.dispatch(arrayOf<Any?>(renderer.alphaLayer, value), 1361925046, -1361925046, value)
                throw NullPointerException()
            }
            AlphaBlender.dispatch(arrayOf<Any?>(renderer.alphaLayer, value), 1361925046, -1361925046, value)
            return null
        }

        /**
         * counter is rewritten as abstractState + 29 before the mask dispatch, and that dispatch
         * runs on every path. Afterwards abstractState becomes counter + 33. For example,
         * abstractState 1 gives counter 30 and then 63, which is odd, so the call completes.
         */
        private fun setRingRadius(args: Array<Any?>): Any? {
            val maskArgs = arrayOfNulls<Any>(2)
            val renderer = args[0] as OverlayRenderer
            val value = (args[1] as Number).toInt()
            val current = abstractState
            counter = ((((current xor 0x1d) or (current and 0x1d)) shl 1) - ((-((current.inv() and 0x1d) or (current and 0x1d.inv()))).inv()) - 1) % 128
            maskArgs[0] = renderer.ringRenderer
            maskArgs[1] = value
            ImageMaskAnimator.dispatch(maskArgs, -1824847582, 1824847587, value)
            val state = counter
            val next = (state and 0x21) + (state or 0x21)
            abstractState = next % 128
            // Only the even case aborts here, and by then ringRenderer has already been updated.
            if (next % 2 == 0) {
                val quotient = 75 / 0
            }
            return null
        }

        /**
         * doubled is counter + 0x76. next is doubled.inv() plus twice doubled, which equals
         * doubled - 1, so next is counter + 117. The engine is reset on both branches, and only
         * the even branch aborts afterwards.
         */
        private fun pauseEngine(args: Array<Any?>): Any? {
            val renderer = args[0] as OverlayRenderer
            val current = counter
            val doubled = ((current or 0x76) shl 1) - (current xor 0x76)
            val next = doubled.inv() + (doubled shl 1)
            abstractState = next % 128
            if (next % 2 == 0) {
                renderer.engine.reset()
                val quotient = 9 / 0
            } else {
                renderer.engine.reset()
            }
            return null
        }

        /**
         * counter becomes abstractState + 41 before the ring dispatch. The second expression
         * reduces to counter + 19, and an even result aborts after the ring update has run.
         */
        private fun updateRing(args: Array<Any?>): Any? {
            val ringArgs = arrayOfNulls<Any>(1)
            val renderer = args[0] as OverlayRenderer
            counter = (abstractState + 41) % 128
            ringArgs[0] = renderer.ringRenderer
            ImageMaskAnimator.dispatch(ringArgs, -634553830, 634553832, System.identityHashCode(ringArgs[0]))
            val current = counter
            val next = (((current xor 0x13) or (current and 0x13)) shl 1) -
                (-((current.inv() and 0x13) or (current and 0x13.inv()))).inv() - 1
            abstractState = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return null
        }

        /**
         * differing plus carry reduces to counter + 0x47, that is counter + 71. The positioner
         * dispatch runs on both branches, and the even branch aborts after it.
         */
        private fun advanceEngine(args: Array<Any?>): Any? {
            val renderer = args[0] as OverlayRenderer
            val value = (args[1] as Number).toInt()
            val current = counter
            val differing = current xor 0x47
            val carry = -(-((current and 0x47) shl 1))
            val next = (differing and carry) + (carry or differing)
            abstractState = next % 128
            if (next % 2 == 0) {
                ScaleOffsetTransform.dispatch(arrayOf<Any?>(renderer.positioner, value), -443492622, 443492623, value)
                val quotient = 35 / 0
            } else {
                ScaleOffsetTransform.dispatch(arrayOf<Any?>(renderer.positioner, value), -443492622, 443492623, value)
            }
            // counter has not been written in this method, so state is still the entry value.
            // abstractState therefore ends as the entry counter + 5 modulo 128, replacing the
            // value stored just above.
            val state = counter
            abstractState = ((state xor 5) + ((state and 5) shl 1)) % 128
            return null
        }

        /**
         * next is abstractState + 0x51, that is abstractState + 81, and it is stored into counter.
         * An odd sum aborts after sizeCache has received the value. An even sum completes.
         */
        private fun clearFrame(args: Array<Any?>): Any? {
            val renderer = args[0] as OverlayRenderer
            val value = (args[1] as Number).toInt()
            val current = abstractState
            val next = ((current and 0x51.inv()) or (current.inv() and 0x51)) + ((current and 0x51) shl 1)
            counter = next % 128
            if (next % 2 != 0) {
                ThresholdWindow.dispatch(arrayOf<Any?>(renderer.sizeCache, value), -1377437528, 1377437529, value)
                val quotient = 55 / 0
            } else {
                ThresholdWindow.dispatch(arrayOf<Any?>(renderer.sizeCache, value), -1377437528, 1377437529, value)
            }
            return null
        }

        /**
         * next is abstractState + 79. An even sum completes after the flasher has been given the
         * float. An odd sum runs the same dispatch and then aborts.
         */
        private fun setFlashAlpha(args: Array<Any?>): Any? {
            val renderer = args[0] as OverlayRenderer
            val value = (args[1] as Number).toFloat()
            val next = abstractState + 79
            counter = next % 128
            if (next % 2 == 0) {
                val flasherArgs = arrayOfNulls<Any>(2)
                val flasher = renderer.flasher
                flasherArgs[0] = flasher
                flasherArgs[1] = value
                HovalAnimator.dispatch(flasherArgs, -180282668, 180282670, System.identityHashCode(flasher))
                return null
            }
            val flasherArgs = arrayOfNulls<Any>(2)
            val flasher = renderer.flasher
            flasherArgs[0] = flasher
            flasherArgs[1] = value
            HovalAnimator.dispatch(flasherArgs, -180282668, 180282670, System.identityHashCode(flasher))
            throw NullPointerException()
        }

        /**
         * next is counter + 67, written to abstractState. An odd sum completes, and an even one
         * aborts after the flag has reached the flasher.
         */
        private fun setFlashing(args: Array<Any?>): Any? {
            val renderer = args[0] as OverlayRenderer
            val enabled = args[1] as Boolean
            val next = counter + 67
            abstractState = next % 128
            if (next % 2 != 0) {
                val flasherArgs = arrayOfNulls<Any>(2)
                val flasher = renderer.flasher
                flasherArgs[0] = flasher
                flasherArgs[1] = enabled
                HovalAnimator.dispatch(flasherArgs, 1616770517, -1616770512, System.identityHashCode(flasher))
                return null
            }
            val flasherArgs = arrayOfNulls<Any>(2)
            val flasher = renderer.flasher
            flasherArgs[0] = flasher
            flasherArgs[1] = enabled
            HovalAnimator.dispatch(flasherArgs, 1616770517, -1616770512, System.identityHashCode(flasher))
            throw NullPointerException()
        }

        /**
         * next reduces to counter + 0x53, that is counter + 83. On the even path the flasher is
         * still queried, but its Boolean is discarded before the abort. On the odd path the answer
         * decides whether the reset-and-set pair runs.
         */
        private fun flash(args: Array<Any?>): Any? {
            val renderer = args[0] as OverlayRenderer
            val value = (args[1] as Number).toInt()
            val current = counter
            val differing = current xor 0x53
            val doubled = ((current and 0x53) or differing) shl 1
            val negated = -differing
            val next = (doubled and negated) + (doubled or negated)
            abstractState = next % 128
            if (next % 2 == 0) {
                val checkArgs = arrayOfNulls<Any>(1)
                checkArgs[0] = renderer.flasher
                HovalAnimator.dispatch(checkArgs, 1296486172, -1296486169, System.identityHashCode(checkArgs[0])) as Boolean
                throw NullPointerException()
            }
            val checkArgs = arrayOfNulls<Any>(1)
            checkArgs[0] = renderer.flasher
            // Only when the flasher's query returns true is it reset and then given the new value.
            // The reset must come first, as it does in startFlash.
            if (HovalAnimator.dispatch(checkArgs, 1296486172, -1296486169, System.identityHashCode(checkArgs[0])) as Boolean) {
                abstractState = (counter + 3) % 128
                val resetArgs = arrayOfNulls<Any>(1)
                resetArgs[0] = renderer.flasher
                HovalAnimator.dispatch(resetArgs, 1826209423, -1826209416, System.identityHashCode(resetArgs[0]))
                HovalAnimator.dispatch(arrayOf<Any?>(renderer.flasher, value), -1606034725, 1606034725, value)
                val state = abstractState
                val common = state and 0x7b
                // merged is state or 0x7b, and the sum of common and merged reduces to state +
                // 123.
                val merged = -(-((state xor 0x7b) or common))
                counter = ((common xor merged) + ((merged and common) shl 1)) % 128
            }
            // This final check runs whether or not the flasher was updated. For example,
            // abstractState 20 gives 37, which is odd, so the call aborts even though the query
            // branch may already have run.
            val last = abstractState + 17
            counter = last % 128
            if (last % 2 != 0) {
                throw NullPointerException()
            }
            return null
        }

        /**
         * next is abstractState + 69. On both paths the flasher is reset first and then given
         * target, so its state changes even on the odd path, which aborts.
         */
        private fun startFlash(args: Array<Any?>): Any? {
            val renderer = args[0] as OverlayRenderer
            val target = (args[1] as Number).toInt()
            val next = abstractState + 69
            counter = next % 128
            if (next % 2 != 0) {
                val resetArgs = arrayOfNulls<Any>(1)
                resetArgs[0] = renderer.flasher
                HovalAnimator.dispatch(resetArgs, 1826209423, -1826209416, System.identityHashCode(resetArgs[0]))
                HovalAnimator.dispatch(arrayOf<Any?>(renderer.flasher, target), -1606034725, 1606034725, target)
                throw NullPointerException()
            }
            val resetArgs = arrayOfNulls<Any>(1)
            resetArgs[0] = renderer.flasher
            HovalAnimator.dispatch(resetArgs, 1826209423, -1826209416, System.identityHashCode(resetArgs[0]))
            HovalAnimator.dispatch(arrayOf<Any?>(renderer.flasher, target), -1606034725, 1606034725, target)
            val state = abstractState
            val common = state and 0x6b
            // (state and 0x6b) + (state or 0x6b) equals state + 107.
            counter = (common + ((state xor 0x6b) or common)) % 128
            return null
        }

        /**
         * next reduces to counter + 0x47, that is counter + 71. engine.restore runs on both
         * branches, and the even branch aborts after it.
         */
        private fun stopEngine(args: Array<Any?>): Any? {
            val renderer = args[0] as OverlayRenderer
            val current = counter
            val common = current and 0x47
            val differing = (current or 0x47) and common.inv()
            val carry = -(-(common shl 1))
            val next = (differing and carry) + (differing or carry)
            abstractState = next % 128
            if (next % 2 == 0) {
                renderer.engine.restore()
                val quotient = 3 / 0
            } else {
                renderer.engine.restore()
            }
            val state = counter
            // The inner expression is counter + 126, and -2 minus its inverse subtracts one,
            // giving counter + 125. Only an odd result lets the call return.
            val last = -2 - (((state or 0x7e) shl 1) - (state xor 0x7e)).inv()
            abstractState = last % 128
            if (last % 2 == 0) {
                throw NullPointerException()
            }
            return null
        }

        /**
         * next is counter + 107. On the even path frameBuffer is read before the abort. As a
         * lateinit property it throws UninitializedPropertyAccessException if the handler that
         * assigns it has not yet run.
         */
        private fun drawFrame(args: Array<Any?>): Any? {
            val renderer = args[0] as OverlayRenderer
            val frameTime = (args[1] as Number).toInt()
            val current = counter
            val next = current + 107
            abstractState = next % 128
            if (next % 2 == 0) {
                renderer.frameBuffer
                throw NullPointerException()
            }
            // frameBuffer must already hold the ResolutionUniformSetter created by the
            // width/height/sensor handler, since no other code assigns it.
            val frameBuffer = renderer.frameBuffer
            // (current and 0x5e) + (current or 0x5e) - 1 equals entry counter + 93.
            abstractState = ((current and 0x5e) + (current or 0x5e) - 1) % 128
            ResolutionUniformSetter.dispatch(arrayOf<Any?>(frameBuffer, frameTime), 1868063597, -1868063597, frameTime)
            val state = abstractState
            val common = state and 0x43
            val merged = -(-(state or 0x43))
            // common is a subset of merged, so the expression reduces to state + 67. An odd result
            // aborts after frameTime has already been dispatched.
            val last = ((common or merged) shl 1) - (merged xor common)
            counter = last % 128
            if (last % 2 != 0) {
                val quotient = 89 / 0
            }
            return null
        }

        /**
         * next is counter + 45. The timer gets delta on both branches, and the even branch aborts
         * after it. counter then becomes abstractState + 41.
         */
        private fun tickTimer(args: Array<Any?>): Any? {
            val renderer = args[0] as OverlayRenderer
            val delta = (args[1] as Number).toInt()
            val next = counter + 45
            abstractState = next % 128
            if (next % 2 == 0) {
                RingShape.dispatch(arrayOf<Any?>(renderer.timer, delta), 719160534, -719160533, delta)
                val quotient = 32 / 0
            } else {
                RingShape.dispatch(arrayOf<Any?>(renderer.timer, delta), 719160534, -719160533, delta)
            }
            val state = abstractState
            counter = ((state and 0x29) + (state or 0x29)) % 128
            return null
        }

        /**
         * next reduces to abstractState + 0x73, that is abstractState + 115. The duration is
         * widened with toLong, so any Number is accepted. The odd path sets it on the engine and
         * then aborts.
         */
        private fun onTimer(args: Array<Any?>): Any? {
            val renderer = args[0] as OverlayRenderer
            val duration = (args[1] as Number).toLong()
            val current = abstractState
            val common = current and 0x73
            val merged = -(-((current xor 0x73) or common))
            val next = ((common or merged) shl 1) - (merged xor common)
            counter = next % 128
            if (next % 2 != 0) {
                renderer.engine.setDuration(duration)
                throw NullPointerException()
            }
            renderer.engine.setDuration(duration)
            return null
        }

        /**
         * next reduces to abstractState + 5 and is written to counter. The layout's Boolean query
         * runs on both paths. Only an even sum reaches the conditional update with cycle.
         */
        private fun flashCycle(args: Array<Any?>): Any? {
            val renderer = args[0] as OverlayRenderer
            val cycle = (args[1] as Number).toInt()
            val current = abstractState
            val differing = (current and 5.inv()) or (current.inv() and 5)
            val carry = (current and 5) shl 1
            val next = ((differing or carry) shl 1) - (carry xor differing)
            counter = next % 128
            if (next % 2 != 0) {
                val checkArgs = arrayOfNulls<Any>(1)
                checkArgs[0] = renderer.layout
                GaussianBlurProcessor.dispatch(checkArgs, 728974339, -728974338, System.identityHashCode(checkArgs[0])) as Boolean
                throw NullPointerException()
            }
            val checkArgs = arrayOfNulls<Any>(1)
            checkArgs[0] = renderer.layout
            if (GaussianBlurProcessor.dispatch(checkArgs, 728974339, -728974338, System.identityHashCode(checkArgs[0])) as Boolean) {
                GaussianBlurProcessor.dispatch(arrayOf<Any?>(renderer.layout, cycle), -1554862007, 1554862011, cycle)
                val state = counter
                val common = state and 0x5b
                // The expression reduces to counter + 91, and it is written only when the layout
                // query returned true.
                abstractState = ((((state xor 0x5b) or common) shl 1) - ((state or 0x5b) and common.inv())) % 128
            }
            val state = abstractState
            // The result is abstractState + 9, computed on every completing path.
            counter = ((state xor 9) - (((state and 9) shl 1).inv()) - 1) % 128
            return null
        }

        /**
         * counter becomes abstractState + 27 before engine.setCount, so the step is applied on
         * every path. next is then counter + 109, and an even result aborts.
         */
        private fun stepEngine(args: Array<Any?>): Any? {
            val renderer = args[0] as OverlayRenderer
            val step = (args[1] as Number).toInt()
            val current = abstractState
            val differing = current xor 0x1b
            val doubled = ((current and 0x1b) or differing) shl 1
            val negated = -differing
            counter = ((doubled and negated) + (doubled or negated)) % 128
            renderer.engine.setCount(step)
            val state = counter
            val next = (state and 0x6d) + (state or 0x6d)
            abstractState = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return null
        }

        /**
         * This is the single entry point every override uses. It returns whatever the handler
         * returns, which is null for every case shown.
         */
        @JvmStatic
        fun dispatch(args: Array<Any?>, opcode: Int, callIndex: Int, seed: Int): Any? {
            // common is opcode and callIndex, and combined is opcode or callIndex. Expanding the
            // selector, the seed terms cancel and 756 times opcode plus callIndex minus 755 times
            // the same sum leaves opcode + callIndex, with Int overflow wrapping. For example,
            // opcode 10 with callIndex -4 selects 6 whatever the seed.
            val common = (opcode.inv() or callIndex.inv()).inv()
            val combined = opcode or callIndex
            // Selects the operation from the two call codes.
            return when ((combined or seed.inv()) * 756 +
                (((combined or seed).inv() or common) * -756 + (common * 1512 + (callIndex * -755 + opcode * -755)))) {
                1 -> applyGradient(args)
                // x and y arrive boxed and are converted with toFloat. abstractState becomes
                // counter + 5 and counter then becomes abstractState + 43. No parity check
                // follows, so this case always returns null.
                2 -> {
                    val renderer = args[0] as OverlayRenderer
                    val x = (args[1] as Number).toFloat()
                    val y = (args[2] as Number).toFloat()
                    val current = counter
                    abstractState = (((current or 6) shl 1) - (current xor 6) + -1) % 128
                    renderer.engine.setPosition(x, y)
                    val state = abstractState
                    val shared = state and 0x2b
                    val merged = (state xor 0x2b) or shared
                    counter = (((shared or merged) shl 1) - (merged xor shared)) % 128
                    null
                }
                3 -> adjustGradient(args)
                4 -> setRingRadius(args)
                // abstractState becomes counter + 77. The positioner is asked for two Float
                // values, and these go to ringRenderer before it receives value. This order lets
                // the mask take the positioner's current scale and offset.
                5 -> {
                    val maskValueArgs = arrayOfNulls<Any>(2)
                    val maskArgs = arrayOfNulls<Any>(3)
                    val offsetArgs = arrayOfNulls<Any>(1)
                    val scaleArgs = arrayOfNulls<Any>(1)
                    val renderer = args[0] as OverlayRenderer
                    val value = (args[1] as Number).toInt()
                    val current = counter
                    val shared = current and 0x4d
                    abstractState = ((shared) - (((current xor 0x4d) or shared).inv()) - 1) % 128
                    val ringRenderer = renderer.ringRenderer
                    scaleArgs[0] = renderer.positioner
                    // The result is cast to Float, so the positioner's dispatch must return a
                    // Float for this code.
                    val scale = ScaleOffsetTransform.dispatch(
                        scaleArgs, 1992964071, -1992964069, System.identityHashCode(scaleArgs[0])
                    ) as Float
                    val positioner = renderer.positioner
                    offsetArgs[0] = positioner
                    maskArgs[0] = ringRenderer
                    val offset = ScaleOffsetTransform.dispatch(
                        offsetArgs, -1886716429, 1886716432, System.identityHashCode(positioner)
                    ) as Float
                    maskArgs[1] = scale
                    maskArgs[2] = offset
                    ImageMaskAnimator.dispatch(maskArgs, 1653766131, -1653766128, System.identityHashCode(ringRenderer))
                    maskValueArgs[0] = renderer.ringRenderer
                    maskValueArgs[1] = value
                    ImageMaskAnimator.dispatch(maskValueArgs, 648445124, -648445120, value)
                    val state = abstractState
                    val doubled = ((state xor 0x79) or (state and 0x79)) shl 1
                    val negated = -((state.inv() and 0x79) or (state and 0x79.inv()))
                    counter = ((doubled and negated) + (negated or doubled)) % 128
                    null
                }
                6 -> updateRing(args)
                7 -> setAlpha(args)
                // This case has no abort branch. It creates a new ResolutionUniformSetter on every
                // call, replacing frameBuffer. It then sends the capture size to sizeCache,
                // optionally to positioner, and then to scaler, timer, flasher, layout and
                // ringRenderer, in that order.
                8 -> {
                    val sizeArgs = arrayOfNulls<Any>(3)
                    val renderer = args[0] as OverlayRenderer
                    val resolutionArgs = arrayOfNulls<Any>(3)
                    val width = (args[1] as Number).toInt()
                    val height = (args[2] as Number).toInt()
                    val sensorSize = args[3] as Size
                    val previewPort = args[4] as ViewportRect
                    val flip = args[5] as Boolean
                    // This is the only assignment of frameBuffer. Until this case has run once,
                    // frameBuffer reads in drawFrame throw.
                    renderer.frameBuffer = ResolutionUniformSetter().apply {
                        resolutionArgs[0] = this
                        resolutionArgs[1] = width
                        resolutionArgs[2] = height
                        ResolutionUniformSetter.dispatch(resolutionArgs, -885895948, 885895949, width)
                    }
                    sizeArgs[0] = renderer.sizeCache
                    sizeArgs[1] = width
                    sizeArgs[2] = height
                    ThresholdWindow.dispatch(sizeArgs, 1440518034, -1440518034, width)
                    // Only when flip is true does the positioner receive the capture height with
                    // the preview height. Along the way counter becomes abstractState + 13, and
                    // abstractState then becomes counter + 119.
                    if (flip) {
                        val current = abstractState
                        val shared = current and 0xd
                        val merged = -(-(current or 0xd))
                        counter = (((shared or merged) shl 1) - (merged xor shared)) % 128
                        val positionArgs = arrayOfNulls<Any>(3)
                        positionArgs[0] = renderer.positioner
                        val previewHeight = previewPort.previewHeight
                        positionArgs[1] = height
                        positionArgs[2] = previewHeight
                        ScaleOffsetTransform.dispatch(positionArgs, -1677506964, 1677506964, height)
                        val state = counter
                        val overlap = state and 0x77
                        abstractState = (((state or 0x77) and overlap.inv()) - ((overlap shl 1).inv()) - 1) % 128
                    }
                    // Scaler, RingShape and HovalAnimator each get the raw width and height with
                    // width as the seed.
                    Scaler.dispatch(arrayOf<Any?>(renderer.scaler, width, height), 868447415, -868447415, width)
                    RingShape.dispatch(arrayOf<Any?>(renderer.timer, width, height), 1320118459, -1320118459, width)
                    HovalAnimator.dispatch(arrayOf<Any?>(renderer.flasher, width, height), -870909470, 870909476, width)
                    val layoutArgs = arrayOfNulls<Any>(3)
                    val layout = renderer.layout
                    layoutArgs[0] = layout
                    // layout gets the capture size wrapped in a new Size together with the sensor
                    // size, rather than separate ints.
                    layoutArgs[1] = Size(width, height)
                    layoutArgs[2] = sensorSize
                    GaussianBlurProcessor.dispatch(layoutArgs, -1170543609, 1170543615, System.identityHashCode(layout))
                    val maskArgs = arrayOfNulls<Any>(5)
                    maskArgs[0] = renderer.ringRenderer
                    // ringRenderer is the only component given both the capture dimensions and the
                    // preview viewport dimensions.
                    val previewWidth = previewPort.previewWidth
                    val previewHeight = previewPort.previewHeight
                    maskArgs[1] = width
                    maskArgs[2] = height
                    maskArgs[3] = previewWidth
                    maskArgs[4] = previewHeight
                    ImageMaskAnimator.dispatch(maskArgs, 1689461522, -1689461516, width)
                    val current = abstractState
                    val shared = current and 0x57
                    val merged = (current xor 0x57) or shared
                    // This reduces to abstractState + 87, whether or not the flip branch ran.
                    counter = (((shared or merged) shl 1) - (merged xor shared)) % 128
                    null
                }
                9 -> pauseEngine(args)
                10 -> stopTimer(args)
                11 -> {
                    val alphaArgs = arrayOfNulls<Any>(2)
                    val renderer = args[0] as OverlayRenderer
                    val level = (args[1] as Number).toFloat()
                    val current = counter
                    // abstractState becomes counter + 81, since -2 minus the inverse of counter +
                    // 82 subtracts one. counter then becomes abstractState + 15, and there is no
                    // abort path.
                    abstractState = (-2 - (((current or 0x52) shl 1) - (current xor 0x52)).inv()) % 128
                    val alphaLayer = renderer.alphaLayer
                    alphaArgs[0] = alphaLayer
                    alphaArgs[1] = level
                    AlphaBlender.dispatch(alphaArgs, 2090118906, -2090118905, System.identityHashCode(alphaLayer))
                    val state = abstractState
                    val shared = state and 0xf
                    counter = ((shared) - ((-(-((state xor 0xf) or shared))).inv()) - 1) % 128
                    null
                }
                12 -> setFlashing(args)
                13 -> setFlashAlpha(args)
                14 -> clearFrame(args)
                15 -> flash(args)
                // abstractState becomes counter + 107. The positioner takes the area and crop
                // offset before ringRenderer is dispatched with no other argument. counter finally
                // becomes abstractState + 9.
                16 -> {
                    val ringArgs = arrayOfNulls<Any>(1)
                    val positionArgs = arrayOfNulls<Any>(3)
                    val renderer = args[0] as OverlayRenderer
                    val area = args[1] as Rect
                    val cropOffset = args[2] as Size
                    abstractState = (counter + 107) % 128
                    val positioner = renderer.positioner
                    positionArgs[0] = positioner
                    positionArgs[1] = area
                    positionArgs[2] = cropOffset
                    ScaleOffsetTransform.dispatch(positionArgs, 587575390, -587575386, System.identityHashCode(positioner))
                    ringArgs[0] = renderer.ringRenderer
                    ImageMaskAnimator.dispatch(ringArgs, 1904164202, -1904164195, System.identityHashCode(ringArgs[0]))
                    val current = abstractState
                    val shared = current and 9
                    counter = ((((current xor 9) or shared) shl 1) - ((-((current or 9) and shared.inv())).inv()) - 1) % 128
                    null
                }
                // abstractState becomes counter + 37, and scaler receives percent. counter then
                // becomes abstractState + 101. This case always completes.
                17 -> {
                    val scalerArgs = arrayOfNulls<Any>(2)
                    val renderer = args[0] as OverlayRenderer
                    val percent = (args[1] as Number).toInt()
                    val current = counter
                    abstractState = ((current and 0x25) + (current or 0x25)) % 128
                    scalerArgs[0] = renderer.scaler
                    scalerArgs[1] = percent
                    Scaler.dispatch(scalerArgs, -1807666231, 1807666232, percent)
                    val state = abstractState
                    val shared = state and 0x65
                    val differing = (state or 0x65) and shared.inv()
                    val carry = -(-(shared shl 1))
                    counter = (((differing or carry) shl 1) - (differing xor carry)) % 128
                    null
                }
                // counter becomes abstractState + 91, and layout receives degrees. abstractState
                // then becomes counter + 73.
                18 -> {
                    val layoutArgs = arrayOfNulls<Any>(2)
                    val renderer = args[0] as OverlayRenderer
                    val degrees = (args[1] as Number).toInt()
                    val current = abstractState
                    counter = ((current xor 0x5b) + ((current and 0x5b) shl 1)) % 128
                    layoutArgs[0] = renderer.layout
                    layoutArgs[1] = degrees
                    GaussianBlurProcessor.dispatch(layoutArgs, -1137975295, 1137975295, degrees)
                    val state = counter
                    abstractState = (-2 - ((state and 0x4a) + (state or 0x4a)).inv()) % 128
                    null
                }
                19 -> advanceEngine(args)
                20 -> onTimer(args)
                21 -> stopEngine(args)
                22 -> startFlash(args)
                23 -> tickTimer(args)
                24 -> drawFrame(args)
                25 -> flashCycle(args)
                26 -> stepEngine(args)
                else -> {
                    val layoutArgs = arrayOfNulls<Any>(2)
                    val renderer = args[0] as OverlayRenderer
                    val listener = args[1] as BackgroundEffect
                    val current = abstractState
                    counter = (-2 - ((current and 0x16) + (current or 0x16)).inv()) % 128
                    val layout = renderer.layout
                    layoutArgs[0] = layout
                    layoutArgs[1] = listener
                    GaussianBlurProcessor.dispatch(layoutArgs, 371357374, -371357369, System.identityHashCode(layout))
                    val state = counter
                    abstractState = (((state or 0x33) shl 1) - (state xor 0x33)) % 128
                    null
                }
            }
        }
    }

    /**
     * lateinit with no initial value. Only the width/height/sensor handler in dispatch sets it,
     * each time with a new instance.
     */
    private lateinit var frameBuffer: ResolutionUniformSetter
    /**
     * Each component is created once per renderer. Handlers reach it through this renderer, never
     * through a shared copy.
     */
    private var layout = GaussianBlurProcessor()
    private var positioner = ScaleOffsetTransform()
    private var timer = RingShape()
    private var scaler = Scaler()
    private var flasher = HovalAnimator()
    private val gradientPaint = RgbCurveTransform()
    private val alphaLayer = AlphaBlender()
    private val sizeCache = ThresholdWindow()
    /**
     * engine is the one component the handlers call directly, through reset, restore, setDuration,
     * setCount and setPosition.
     */
    private val engine = PathState()
    private val ringRenderer = ImageMaskAnimator()

    /**
     * Every override follows this shape: the renderer goes in slot 0, which each handler casts
     * back, and the arguments follow in the order the handler reads them. Only opcode and
     * callIndex choose the handler. The seed, here the identity hash, does not affect selection.
     */
    override fun setListener(listener: BackgroundEffect) {
        dispatch(arrayOf<Any?>(this, listener), -2083256768, 2083256768, System.identityHashCode(this))
    }

    override fun setPan(x: Float, y: Float) {
        dispatch(arrayOf<Any?>(this, x, y), 938335348, -938335346, System.identityHashCode(this))
    }

    /**
     * ts stays a Long in the array, so the handler must read it through Number.
     */
    override fun setTimestamp(ts: Long) {
        dispatch(arrayOf<Any?>(this, ts), -1718409249, 1718409269, System.identityHashCode(this))
    }

    override fun setPreviewArea(area: Rect, cropOffset: Size) {
        dispatch(arrayOf<Any?>(this, area, cropOffset), -799069471, 799069487, System.identityHashCode(this))
    }

    /**
     * Five values follow the renderer, and the receiving handler casts them by position.
     * Reordering them here would break those casts.
     */
    override fun configureCapture(width: Int, height: Int, sensorSize: Size, previewPort: ViewportRect, flip: Boolean) {
        dispatch(arrayOf<Any?>(this, width, height, sensorSize, previewPort, flip), 909296641, -909296633, width)
    }

    override fun setFocusMode(mode: Int) {
        dispatch(arrayOf<Any?>(this, mode), 1675332651, -1675332629, mode)
    }

    override fun setFlashMode(value: Int) {
        dispatch(arrayOf<Any?>(this, value), 934350041, -934350022, value)
    }

    override fun setTorchEnabled(enabled: Boolean) {
        dispatch(arrayOf<Any?>(this, enabled), 983933654, -983933642, System.identityHashCode(this))
    }

    override fun setZoom(zoom: Float) {
        dispatch(arrayOf<Any?>(this, zoom), 666277524, -666277511, System.identityHashCode(this))
    }

    override fun setExposure(compensation: Float) {
        dispatch(arrayOf<Any?>(this, compensation), -213291539, 213291546, System.identityHashCode(this))
    }

    override fun setContrast(percent: Int) {
        dispatch(arrayOf<Any?>(this, percent), 1268435635, -1268435618, percent)
    }

    override fun applyTransform(scale: FloatArray, transform: FloatArray) {
        dispatch(arrayOf<Any?>(this, scale, transform), 12624656, -12624655, System.identityHashCode(this))
    }

    override fun setRotation(degrees: Int) {
        dispatch(arrayOf<Any?>(this, degrees), -1545222780, 1545222798, degrees)
    }

    override fun setSharpness(level: Float) {
        dispatch(arrayOf<Any?>(this, level), 915613733, -915613722, System.identityHashCode(this))
    }

    override fun setWhiteBalance(value: Int) {
        dispatch(arrayOf<Any?>(this, value), -100146324, 100146339, value)
    }

    override fun setLayout(mode: Int) {
        dispatch(arrayOf<Any?>(this, mode), -1220307455, 1220307469, mode)
    }

    /**
     * Only the renderer itself is passed, so the receiving handler must read nothing beyond
     * args[0].
     */
    override fun start() {
        dispatch(arrayOf<Any?>(this), 908239402, -908239393, System.identityHashCode(this))
    }

    override fun stop() {
        dispatch(arrayOf<Any?>(this), -877671932, 877671953, System.identityHashCode(this))
    }

    /**
     * Like start and stop, this carries only the renderer. Its effect depends entirely on the
     * handler that opcode + callIndex selects.
     */
    override fun release() {
        dispatch(arrayOf<Any?>(this), -362991526, 362991532, System.identityHashCode(this))
    }

    override fun setOrientation(value: Int) {
        dispatch(arrayOf<Any?>(this, value), 881067919, -881067909, value)
    }

    override fun setQuality(value: Int) {
        dispatch(arrayOf<Any?>(this, value), -343594352, 343594377, value)
    }

    override fun setBitrate(value: Int) {
        dispatch(arrayOf<Any?>(this, value), -1968626535, 1968626540, value)
    }

    override fun setHeight(value: Int) {
        dispatch(arrayOf<Any?>(this, value), 1791585292, -1791585288, value)
    }

    override fun setWidth(value: Int) {
        dispatch(arrayOf<Any?>(this, value), 425708985, -425708962, value)
    }

    override fun setPadding(value: Int) {
        dispatch(arrayOf<Any?>(this, value), 1148256028, -1148256004, value)
    }

    override fun setDelay(value: Int) {
        dispatch(arrayOf<Any?>(this, value), 1538803353, -1538803350, value)
    }

    /**
     * As with the other Int setters, the value doubles as the seed. The selection still depends on
     * opcode and callIndex alone.
     */
    override fun setGain(value: Int) {
        dispatch(arrayOf<Any?>(this, value), -734691496, 734691522, value)
    }
}
