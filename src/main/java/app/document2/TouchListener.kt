/*
 * Handles touches for two kinds of owner, chosen by type. Type 0 does tap-to-focus on the
 * CameraController's preview: it maps the touch point through the metering factory, passes a
 * config built from that point to the bound camera, and draws a square around the finger that
 * CameraTask clears 700 ms later. Any other type forwards each finger lift to its delegate, first
 * resetting the flag m unless the previous lift was within 300 ms, and never consumes the event.
 */
package app.document2

import android.content.res.Resources
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import K3.T_2
import N.l_2
import v4.i_2
import z.Q_2

class TouchListener(private val owner: Any, private val type: Int) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (type) {
            0 -> {
                val controller = owner as CameraController
                when (event.action) {
                    // Consuming the down event is what lets Android deliver the matching ACTION_UP
                    // to this listener.
                    MotionEvent.ACTION_DOWN -> return true
                    MotionEvent.ACTION_UP -> {
                        // Taps made before a camera is bound, or while ready is false, are
                        // consumed with no effect.
                        if (controller.camera != null && controller.ready) {
                            val meteringPointFactory = controller.previewView.meteringPointFactory
                            val pointFactory = meteringPointFactory as l_2
                            val coordinates = floatArrayOf(event.x, event.y)
                            // Transform the touch point with the factory's matrix, if there is one
                            val mappedPoint: PointF =
                                synchronized(pointFactory) {
                                    val matrix = pointFactory.b
                                    if (matrix == null) {
                                        l_2.c
                                    } else {
                                        matrix.mapPoints(coordinates)
                                        PointF(coordinates[0], coordinates[1])
                                    }
                                }
                            val focusPoint = Q_2()
                            focusPoint.a = mappedPoint.x
                            focusPoint.b = mappedPoint.y
                            val builder = T_2(focusPoint)
                            val config = T_2(builder)
                            val camera = controller.camera
                            if (camera != null) {
                                // Skipped silently when the camera's q is null.
                                camera.c.q?.c(config)
                            }
                            // Show focus box
                            val focusRadiusDp = 25f
                            val focusRadiusPx =
                                TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    focusRadiusDp,
                                    controller.appContext.resources.displayMetrics,
                                )
                            // The box uses the raw view coordinates, not the mapped point: at
                            // density 2.0 the 25 dp radius is 50 px, giving a 100 by 100 px square
                            // centred on the touch.
                            val focusBox =
                                RectF(
                                    event.x - focusRadiusPx,
                                    event.y - focusRadiusPx,
                                    event.x + focusRadiusPx,
                                    event.y + focusRadiusPx,
                                )
                            val overlay = controller.touchToFocusOverlay
                            overlay.rect = focusBox
                            val paint = overlay.paint
                            paint.color = -16711936
                            paint.style = Paint.Style.STROKE
                            // The stroke width is based on the system display metrics, while the
                            // radius is based on the app context's metrics.
                            paint.strokeWidth =
                                TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    1.0f,
                                    Resources.getSystem().displayMetrics,
                                )
                            overlay.invalidate()
                            // CameraTask action 2 falls into its default branch and clears the
                            // overlay on the main thread after 700 ms.
                            controller.mainHandler.postDelayed(
                                CameraTask(controller, 2),
                                700L,
                            )
                        }
                        // Finger lifts are consumed even when no focus happens, while any other
                        // action returns false.
                        return true
                    }
                    else -> return false
                }
            }
            else -> {
                val delegate = owner as i_2
                if (event.action == MotionEvent.ACTION_UP) {
                    val elapsed = System.currentTimeMillis() - delegate.o
                    // A negative gap, such as after the clock moves backwards, is treated like a
                    // gap over 300 ms. Lifts 200 ms apart leave m true when u() runs, while lifts
                    // 500 ms apart clear it first.
                    if (elapsed < 0L || elapsed > 300L) {
                        delegate.m = false
                    }
                    delegate.u()
                    delegate.m = true
                    // The time is read again after u(), so the next gap is measured from when u()
                    // finished.
                    delegate.o = System.currentTimeMillis()
                }
                // The event is never consumed here, so other handlers still receive it.
                return false
            }
        }
    }
}
