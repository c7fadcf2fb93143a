package com.jallelor.sdk.core.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Paint
import android.view.ViewGroup
import app.navigation.args.CommonUtils
import com.jallelor.sdk.core.animation3.AnimatorFactory
import org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2

class AnimatedViewGroup(context: Context) : ViewGroup(context) {

    class AnimationController(private var view: AnimatedViewGroup) {
        /**
         * This stays null until setCurrentAnimator stores one, so currentAnimatorOf can return
         * null.
         */
        private var currentAnimator: ValueAnimator? = null
        private val animatorSet: AnimatorSet = createAnimatorSet()
        private val mainAnimator: Animator = createMainAnimator()

        private fun createAnimatorSet(): AnimatorSet {
            // The pair sums to 8. Properties initialize in declaration order, so the set exists
            // before mainAnimator is built on the next line.
            return route(arrayOf<Any?>(this), 936085257, -936085249, System.identityHashCode(this)) as AnimatorSet
        }

        private fun createMainAnimator(): Animator {
            // The pair sums to 9. AnimatorFactory makes the main animator with a
            // MainAnimatorCallback, and it gets a MainAnimatorListener, both bound to the outer
            // view.
            return route(arrayOf<Any?>(this), 608960397, -608960388, System.identityHashCode(this)) as Animator
        }

        private fun createBaseAnimator(): ValueAnimator {
            return route(arrayOf<Any?>(this), -1463146350, 1463146351, System.identityHashCode(this)) as ValueAnimator
        }

        private fun createFadeOutAnimator(from: Float): ValueAnimator {
            // The pair sums to 4, the same builder that fadeOutAnimatorOf reaches through its own
            // pair.
            return route(arrayOf<Any?>(this, from), 1295269917, -1295269913, System.identityHashCode(this)) as ValueAnimator
        }

        private fun createColorAnimator(from: Int, to: Int): ValueAnimator {
            return route(arrayOf<Any?>(this, from, to), 1737232718, -1737232706, from) as ValueAnimator
        }

        private fun createLoopAnimator(): ValueAnimator {
            return route(arrayOf<Any?>(this), 193690159, -193690156, System.identityHashCode(this)) as ValueAnimator
        }

        private fun createPulseAnimator(): ValueAnimator {
            return route(arrayOf<Any?>(this), 116013911, -116013901, System.identityHashCode(this)) as ValueAnimator
        }

        private fun cancelAnimators() {
            route(arrayOf<Any?>(this), -908377656, 908377663, System.identityHashCode(this))
        }

        private fun resetAnimators() {
            route(arrayOf<Any?>(this), 493578488, -493578483, System.identityHashCode(this))
        }

        fun setActive(active: Boolean) {
            route(arrayOf<Any?>(this, active), -203205380, 203205394, System.identityHashCode(this))
        }

        fun start() {
            route(arrayOf<Any?>(this), 1879534526, -1879534509, System.identityHashCode(this))
        }

        fun update() {
            route(arrayOf<Any?>(this), 289859081, -289859065, System.identityHashCode(this))
        }

        companion object {
            // Branch counters updated by every operation.
            private var controllerSeed = 1
            private var controllerMod = 0

            private fun updateImpl(os: Array<Any?>): Any? {
                val controller = os[0] as AnimationController
                val i = controllerSeed
                val i1 = (i xor 0x43) + ((i and 0x43) shl 1)
                controllerMod = i1 % 128
                val firstCheck: Boolean
                if (i1 % 2 != 0) {
                    val os1 = arrayOfNulls<Any>(1)
                    val state = AnimatedViewGroup.dispatch(arrayOf<Any?>(controller.view),
                            1218289007, -1218288974, System.currentTimeMillis().toInt()) as ViewState
                    os1[0] = state
                    val booleanValue = ViewState.check(os1, -949904249, 949904251,
                            System.identityHashCode(state)) as Boolean
                    val i2 = 33 / 0
                    firstCheck = booleanValue
                } else {
                    val os1 = arrayOfNulls<Any>(1)
                    val state = AnimatedViewGroup.dispatch(arrayOf<Any?>(controller.view),
                            1218289007, -1218288974, System.currentTimeMillis().toInt()) as ViewState
                    os1[0] = state
                    firstCheck = ViewState.check(os1, -949904249, 949904251,
                            System.identityHashCode(state)) as Boolean
                }
                // The color transition needs both view-state checks to pass. If either one fails,
                // control drops to the end of the method and the whole animator set is ended
                // instead.
                if (firstCheck) {
                    val os1 = arrayOfNulls<Any>(1)
                    val state = AnimatedViewGroup.dispatch(arrayOf<Any?>(controller.view),
                            -1837369217, 1837369230, System.currentTimeMillis().toInt()) as ViewState
                    os1[0] = state
                    if (ViewState.check(os1, -949904249, 949904251, System.identityHashCode(state)) as Boolean) {
                        val i2 = controllerSeed
                        controllerMod = a_2.z((i2 and 0x5f.inv()) or (i2.inv() and 0x5f),
                                ((i2 and 0x5f) shl 1).inv(), 1, 128)
                        val os2 = arrayOfNulls<Any>(3)
                        // The new animator starts from the color the paint already holds and runs
                        // to the int the view reports.
                        val color = (AnimatedViewGroup.dispatch(arrayOf<Any?>(controller.view), 1891461921,
                                -1891461914, System.currentTimeMillis().toInt()) as Paint).color
                        val os3 = arrayOf<Any?>(controller.view)
                        os2[0] = controller
                        val intValue = AnimatedViewGroup.dispatch(os3, -1765644064, 1765644065,
                                System.currentTimeMillis().toInt()) as Int
                        os2[1] = color
                        os2[2] = intValue
                        (route(os2, 1737232718, -1737232706, color) as ValueAnimator).start()
                        controllerSeed = (controllerMod + 115) % 128
                        return null
                    }
                }
                // This is reached when either check fails. AnimatorSet.end() moves the set's
                // animators to their final values instead of leaving them mid-way.
                controller.animatorSet.end()
                val i2 = controllerSeed
                val i3 = i2 and 0x4b
                val i4 = -(-(i2 or 0x4b))
                controllerMod = ((i3 and i4) + (i4 or i3)) % 128
                return null
            }

            private fun startImpl(os: Array<Any?>): Any? {
                val controller = os[0] as AnimationController
                val i = controllerMod
                controllerSeed = (((i or 0x23) shl 1) - (i xor 0x23)) % 128
                // This starts the set built at construction. Calling it again follows Android's
                // AnimatorSet.start() rules for a set that is already running.
                controller.animatorSet.start()
                val i1 = controllerMod
                val i2 = ((i1 and 0x6f.inv()) or (i1.inv() and 0x6f)) + ((i1 and 0x6f) shl 1)
                controllerSeed = i2 % 128
                if (i2 % 2 == 0) {
                    val i3 = 17 / 0
                }
                return null
            }

            private fun currentAnimatorImpl(os: Array<Any?>): Any? {
                val controller = os[0] as AnimationController
                val i = controllerMod
                val i1 = (((i or 0x2b) shl 1) - (i xor 0x2b)) % 128
                controllerSeed = i1
                val animator = controller.currentAnimator
                val i2 = (i1 or 0x33) shl 1
                val i3 = -((i1.inv() and 0x33) or (i1 and 0x33.inv()))
                val i4 = (i2 and i3) + (i2 or i3)
                controllerMod = i4 % 128
                if (i4 % 2 != 0) {
                    throw NullPointerException()
                }
                return animator
            }

            @JvmStatic
            fun mainAnimatorOf(controller: AnimationController): Animator {
                return route(arrayOf<Any?>(controller), -111183976, 111183978,
                        System.currentTimeMillis().toInt()) as Animator
            }

            @JvmStatic
            fun currentAnimatorOf(controller: AnimationController): ValueAnimator? {
                return route(arrayOf<Any?>(controller), -1990088309, 1990088324,
                        System.currentTimeMillis().toInt()) as ValueAnimator?
            }

            @JvmStatic
            fun setCurrentAnimator(controller: AnimationController, animator: ValueAnimator?) {
                route(arrayOf<Any?>(controller, animator), -747954130, 747954136, System.currentTimeMillis().toInt())
            }

            @JvmStatic
            fun fadeOutAnimatorOf(controller: AnimationController, from: Float): ValueAnimator {
                return route(arrayOf<Any?>(controller, from), -812985860, 812985873,
                        System.currentTimeMillis().toInt()) as ValueAnimator
            }

            // Selects the operation by the sum of the first two keys.
            @JvmStatic
            fun route(os: Array<Any?>, i: Int, i1: Int, i2: Int): Any? {
                val i3 = i1.inv()
                val f = 0.0f
                val integer = 2
                // The selector always reduces to i + i1, whatever i2 is, so i2 only varies by call
                // site. For example, 1737232718 + -1737232706 = 12 picks the color builder.
                // Refresh's pair sums to 0, which no case names, so it falls to refreshImpl, and
                // so does any other sum outside 1 to 17.
                when (((i.inv() or i2).inv() or i3) * 502
                        + ((i2.inv() or i3 or i).inv() * -502 + (((i1 or i).inv() or (i3 or i2).inv()) * -502
                        + (i1 * 503 + i * -501)))) {
                    1 -> return createBaseAnimatorImpl(os)
                    2 -> {
                        val controller = os[0] as AnimationController
                        val i4 = controllerMod
                        val i5 = (i4 and 0x61.inv()) or (i4.inv() and 0x61)
                        val i6 = -(-((i4 and 0x61) shl 1))
                        controllerSeed = ((i5 and i6) + (i5 or i6)) % 128
                        // This returns the animator built once at construction, so every call gets
                        // the same instance.
                        val animator = controller.mainAnimator
                        controllerSeed = (-2 - (((i4 or 6) shl 1) - (i4 xor 6)).inv()) % 128
                        return animator
                    }
                    3 -> return createLoopAnimatorImpl(os)
                    4 -> {
                        val os1 = arrayOfNulls<Any>(4)
                        val controller = os[0] as AnimationController
                        // The value is read as Number, so a boxed Float, Double or Int all
                        // convert.
                        val floatValue = (os[1] as Number).toFloat()
                        val callback = FadeOutCallback(controller.view)
                        os1[0] = floatValue
                        os1[1] = f
                        // This fades from the given value down to 0f over 200 ms.
                        os1[2] = 200L
                        os1[3] = callback
                        val animator = AnimatorFactory.create(os1, -981404796, 981404804,
                                System.currentTimeMillis().toInt()) as ValueAnimator
                        val i4 = controllerMod
                        val i5 = i4 and 0x11
                        controllerSeed = a_2.z(i5, (-(-((i4 xor 0x11) or i5))).inv(), 1, 128)
                        return animator
                    }
                    5 -> return resetAnimatorsImpl(os)
                    6 -> return setCurrentAnimatorImpl(os)
                    7 -> return cancelAnimatorsImpl(os)
                    8 -> return createAnimatorSetImpl(os)
                    9 -> {
                        val os1 = arrayOfNulls<Any>(1)
                        val controller = os[0] as AnimationController
                        os1[0] = MainAnimatorCallback(controller.view)
                        val animator: Animator = AnimatorFactory.create(os1, 1791868146, -1791868143,
                                System.currentTimeMillis().toInt()) as ValueAnimator
                        animator.addListener(MainAnimatorListener(controller.view))
                        val i4 = controllerSeed
                        controllerMod = CommonUtils.combine(i4 xor 0x12, (i4 and 0x12) shl 1, 1, 128)
                        return animator
                    }
                    10 -> {
                        val os1 = arrayOfNulls<Any>(6)
                        os1[0] = f
                        val controller = os[0] as AnimationController
                        val callback = PulseCallback(controller.view)
                        // This animates between 0f and 255f with a 2000 ms duration. The two 2s
                        // are passed to the factory unchanged.
                        os1[1] = 255.0f
                        os1[2] = 2000L
                        os1[3] = integer
                        os1[4] = integer
                        os1[5] = callback
                        val animator = AnimatorFactory.create(os1, -836420335, 836420342, 2) as ValueAnimator
                        val i4 = controllerSeed
                        val i5 = i4 and 0x6d
                        controllerMod = (((i4 or 0x6d) and i5.inv()) + (i5 shl 1)) % 128
                        return animator
                    }
                    11 -> return isRunningImpl(os)
                    12 -> {
                        val os1 = arrayOfNulls<Any>(3)
                        val controller = os[0] as AnimationController
                        // The from and to colors arrive as Number and are converted to Int before
                        // reaching the factory.
                        val intValue = (os[1] as Number).toInt()
                        val intValue1 = (os[2] as Number).toInt()
                        val callback = ColorCallback(controller.view)
                        os1[0] = intValue
                        os1[1] = intValue1
                        os1[2] = callback
                        val animator = AnimatorFactory.create(os1, 1547696852, -1547696847, intValue) as ValueAnimator
                        val i4 = controllerSeed
                        val i5 = i4 or 3
                        val i6 = i5 shl 1
                        val i7 = -((i4 and 3).inv() and i5)
                        controllerMod = ((i6 xor i7) + ((i7 and i6) shl 1)) % 128
                        return animator
                    }
                    13 -> {
                        val os1 = arrayOfNulls<Any>(2)
                        val controller = os[0] as AnimationController
                        os1[0] = controller
                        val floatValue = (os[1] as Number).toFloat()
                        val i4 = controllerSeed
                        controllerMod = ((i4 and 0x27) + (i4 or 0x27)) % 128
                        os1[1] = floatValue
                        // This re-enters route with a pair summing to 4, so both fade-out entry
                        // points share one builder with the same duration and callback.
                        val animator = route(os1, 1295269917, -1295269913,
                                System.identityHashCode(controller)) as ValueAnimator
                        controllerMod = (controllerSeed + 63) % 128
                        return animator
                    }
                    14 -> return setActiveImpl(os)
                    15 -> return currentAnimatorImpl(os)
                    16 -> return updateImpl(os)
                    17 -> return startImpl(os)
                    else -> return refreshImpl(os)
                }
            }

            @JvmStatic
            fun refresh(controller: AnimationController) {
                route(arrayOf<Any?>(controller), -1955311045, 1955311045, System.currentTimeMillis().toInt())
            }

            @JvmStatic
            fun isRunning(controller: AnimationController): Boolean {
                return route(arrayOf<Any?>(controller), 1678459575, -1678459564,
                        System.currentTimeMillis().toInt()) as Boolean
            }
        }
    }

    class AnimationHolder {
        private var animatorSet: AnimatorSet? = null
        private var view: AnimatedViewGroup? = null

        companion object {
            private var holderSeed = 1
            private var holderMod = 0
        }
    }

    companion object {
        private var outerSeed = 1
        private var outerMod = 0
    }
}
