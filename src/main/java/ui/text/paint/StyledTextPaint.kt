/*
 * Turns text styling values into settings on this TextPaint, remembering the last value of each so
 * that a repeated equal value does no work. A PaintDelegate wrapping this paint is made on first
 * use and shared by the setters that need it. Solid color and shader brush exclude each other:
 * each one clears the other's fields, so switching back is always reapplied.
 */
package ui.text.paint

import android.graphics.Paint
import android.graphics.Shader
import android.text.TextPaint
import app.dispatch2.applyAlpha
import snapshot.state.ShaderProvider
import snapshot.state.ShaderState
import snapshot.state.StateFlow2
import ui.drawing.DrawStyle
import ui.drawing.FillStyle
import ui.drawing.StrokeStyle
import ui.graphics.Brush
import ui.graphics.Color2
import ui.graphics.PaintDelegate
import ui.graphics.Shadow
import ui.graphics.ShaderBrush
import ui.graphics.SolidColorBrush
import ui.text.style.TextDecoration
import ui.unit.SizeKey

class StyledTextPaint(flags: Int) : TextPaint(flags) {
    @JvmField var cachedPaintDelegate: PaintDelegate? = null
    @JvmField var textDecoration: TextDecoration? = null
    @JvmField var blendMode: Int = 0
    @JvmField var shadow: Shadow? = null
    /**
     * Null after a shader brush is applied, which forces the next setComposeColor to take effect
     * even with the earlier color.
     */
    @JvmField var color: Color2? = null
    @JvmField var brush: Brush? = null
    @JvmField var shaderState: ShaderState? = null
    /**
     * Size the current shader state was derived for; together with brush it decides whether
     * setBrush must rebuild the state.
     */
    @JvmField var shaderSize: SizeKey? = null
    @JvmField var drawStyle: DrawStyle? = null

    val paintDelegate: PaintDelegate
        get() {
            var result = this.cachedPaintDelegate
            if (result == null) {
                result = PaintDelegate(this)
                this.cachedPaintDelegate = result
            }
            return result
        }

    fun setBlendMode(blendMode: Int) {
        if (blendMode == this.blendMode) {
            return
        }

        paintDelegate.setBlendMode(blendMode)
        this.blendMode = blendMode
    }

    fun setBrush(brush: Brush?, size: Long, alpha: Float) {
        // Null clears every brush-related field and the shader, but leaves the current color as it
        // is.
        if (brush == null) {
            shaderState = null
            this.brush = null
            shaderSize = null
            setShader(null)
            return
        }
        // A solid brush becomes a plain color with alpha folded in; any brush that is neither
        // solid nor ShaderBrush falls through and changes nothing.
        if (brush is SolidColorBrush) {
            setComposeColor(applyAlpha(alpha, brush.color))
            return
        }

        if (brush is ShaderBrush) {
            val sameBrush = brush == this.brush
            val currentSize = this.shaderSize
            // Rebuilds the state only when the brush or size changed, so redrawing with the same
            // brush and size reuses the derived shader.
            val unchanged = sameBrush && currentSize != null && SizeKey.valuesEqual(currentSize.value, size)
            // 9205357640488583168L packs two NaN halves and never gets a shader
            if (!unchanged && size != 9205357640488583168L) {
                this.brush = brush
                this.shaderSize = SizeKey(size)
                val provider = ShaderProvider(brush, size)
                this.shaderState = StateFlow2.derivedState(provider)
            }
            val delegate = this.paintDelegate
            var shader: Shader? = null
            val shaderState = this.shaderState
            if (shaderState != null) {
                shader = shaderState.value as Shader?
            }
            delegate.shader = shader
            delegate.paint.setShader(shader)
            this.color = null
            ErrorState.setAlpha(this, alpha)
        }
    }

    fun setComposeColor(color: Long) {
        val current = this.color
        // 16L stands for no color and leaves the paint untouched
        if ((current == null || !Color2.valuesEqual(current.value, color)) && color != 16L) {
            this.color = Color2(color)
            setColor(Brush.toArgb(color))
            brush = null
            shaderState = null
            shaderSize = null
            setShader(null)
        }
    }

    /**
     * Null and an unchanged style are ignored; the field is stored before dispatch, so a style
     * that is neither fill nor stroke is recorded but alters nothing.
     */
    fun setDrawStyle(drawStyle: DrawStyle?) {
        if (drawStyle != null && this.drawStyle != drawStyle) {
            this.drawStyle = drawStyle
            if (drawStyle == FillStyle.INSTANCE) {
                setStyle(Paint.Style.FILL)
                return
            }
            if (drawStyle is StrokeStyle) {
                paintDelegate.setStyle(1)
                paintDelegate.paint.setStrokeWidth(drawStyle.width)
                paintDelegate.paint.setStrokeMiter(drawStyle.miter)
                // Join codes 0, 1, 2 become miter, round, bevel and cap codes 0, 1, 2 become butt,
                // round, square; unknown codes fall back to miter and butt.
                val strokeJoin = when (drawStyle.join) {
                    0 -> Paint.Join.MITER
                    2 -> Paint.Join.BEVEL
                    1 -> Paint.Join.ROUND
                    else -> Paint.Join.MITER
                }
                paintDelegate.paint.setStrokeJoin(strokeJoin)
                val strokeCap = when (drawStyle.cap) {
                    2 -> Paint.Cap.SQUARE
                    1 -> Paint.Cap.ROUND
                    0 -> Paint.Cap.BUTT
                    else -> Paint.Cap.BUTT
                }
                paintDelegate.paint.setStrokeCap(strokeCap)
                paintDelegate.paint.setPathEffect(null)
            }
        }
    }

    /**
     * The offset packs the x shift into its high 32 bits and the y shift into its low 32 bits,
     * each as raw float bits; Shadow.NONE clears the layer instead.
     */
    fun setShadow(shadow: Shadow?) {
        if (shadow != null && this.shadow != shadow) {
            this.shadow = shadow
            if (shadow == Shadow.NONE) {
                clearShadowLayer()
                return
            }
            val blurRadius = shadow.blurRadius
            // a zero radius would remove the shadow layer, so the smallest positive one is used
            setShadowLayer(
                if (blurRadius == 0.0f) Float.MIN_VALUE else blurRadius,
                Float.fromBits((shadow.offset shr 32).toInt()),
                Float.fromBits((shadow.offset and 0xffffffffL).toInt()),
                Brush.toArgb(shadow.color)
            )
        }
    }

    fun setTextDecoration(textDecoration: TextDecoration?) {
        if (textDecoration != null && this.textDecoration != textDecoration) {
            this.textDecoration = textDecoration
            val mask = textDecoration.mask
            // A bit test: mask 3 sets both underline (bit value 1) and strike-through (bit value
            // 2), while mask 2 gives only strike-through.
            val isUnderline = (mask or 1) == mask
            setUnderlineText(isUnderline)
            setStrikeThruText((mask or 2) == mask)
        }
    }
}
