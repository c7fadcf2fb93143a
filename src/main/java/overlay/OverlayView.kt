/*
 * A view that fills one rectangle, highlight, with paint. When needsClear is set, the next draw
 * paints that rectangle transparent and resets the flag.
 */
package overlay

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

class OverlayView(context: Context) : View(context, null) {
    val paint = Paint()
    var highlight: RectF? = null
    var needsClear = false

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn while highlight is null, and needsClear then stays as it is.
        val hl = highlight ?: return
        if (needsClear) {
            // One pass with a transparent paint, then the flag is reset.
            paint.color = Color.TRANSPARENT
            canvas.drawRect(hl, paint)
            needsClear = false
        } else {
            canvas.drawRect(hl, paint)
        }
    }
}
