/*
 * Draws a vector path with optional fill and stroke, optionally trimmed to part of its length.
 * Three dirty flags drive the work in draw: pathInvalid reloads pathData into basePath and
 * rebuilds the render path, trimDirty only rebuilds, and strokeStyleDirty recreates the cached
 * StrokeStyle. draw reads only the flags, so a caller that changes these properties must also set
 * the matching flag.
 */
package vectorpath

import android.graphics.Path
import drawing.DrawScope
import drawing.StrokeStyle
import graphics.Brush
import graphics.PathFactory

internal class TrimmedPathNode : VectorNode() {
    /**
     * Created on the first trimmed rebuild only; LazyThreadSafetyMode.NONE assumes rebuilds run on
     * a single thread.
     */
    private val pathMeasure by lazy(LazyThreadSafetyMode.NONE, PathMeasureFactory.measureFactory)

    var strokeStyleDirty = true
    private var strokeStyle: StrokeStyle? = null

    var pathInvalid = true
    var trimDirty = false

    private val basePath = PathFactory.create()
    /**
     * Points at basePath while untrimmed and at its own path once a trim applies.
     */
    private var renderPath = basePath

    var trimPathStart = 0f
    var trimPathEnd = 1f
    var trimPathOffset = 0f

    var fillPath: Brush? = null
    var fillAlpha = 1f

    var strokePath: Brush? = null
    var strokeAlpha = 1f
    var strokeLineCap = 0
    var strokeLineJoin = 0
    var strokeMiterLimit = 4.0f
    var strokeWidth = 0f

    var pathData: List<PathNode> = PathDataDefaults.defaultPathData

    override fun DrawScope.draw() {
        if (pathInvalid) {
            ViewModelFactoryProvider.applyPathData(pathData, basePath)
            rebuildPath()
        } else if (trimDirty) {
            rebuildPath()
        }

        // Both flags are cleared only after any rebuild has run, so the next draw reuses
        // renderPath.
        pathInvalid = false
        trimDirty = false

        fillPath?.let { fill ->
            drawPath(
                path = renderPath,
                brush = fill,
                alpha = fillAlpha
            )
        }

        strokePath?.let { stroke ->
            val targetStroke = strokeStyle.takeIf { !strokeStyleDirty } ?: run {
                StrokeStyle(
                    width = strokeWidth,
                    miter = strokeMiterLimit,
                    cap = strokeLineCap,
                    join = strokeLineJoin
                ).also {
                    strokeStyle = it
                    strokeStyleDirty = false
                }
            }

            drawPath(
                path = renderPath,
                brush = stroke,
                alpha = strokeAlpha,
                style = targetStroke
            )
        }
    }

    /**
     * Rebuilds the render path from the base path, applying the trim parameters.
     */
    private fun rebuildPath() {
        val trimStart = trimPathStart
        val trimEnd = trimPathEnd

        // rebuild path under two cases
        when {
            // Exact comparison: only the full 0 to 1 range skips trimming, and then nothing is
            // copied.
            trimStart == 0f && trimEnd == 1f -> {
                // No trim path necessary
                renderPath = basePath
            }
            else -> {
                // The first trimmed rebuild allocates a separate path so basePath is never written
                // into. Later rebuilds rewind that path but keep its fill type.
                if (renderPath == basePath) {
                    renderPath = PathFactory.create()
                } else {
                    val isEvenOddFillType = renderPath.androidPath.fillType == Path.FillType.EVEN_ODD
                    renderPath.androidPath.rewind()

                    renderPath.androidPath.fillType =
                        if (isEvenOddFillType) Path.FillType.EVEN_ODD else Path.FillType.WINDING
                }

                pathMeasure.androidMeasure.setPath(basePath.androidPath, false)
                val len = pathMeasure.androidMeasure.length
                // Example: start 0.5, end 1, offset 0.25, length 100 gives start 75 and end 25.
                // Because start exceeds end, it wraps as two segments, 75 to 100 and 0 to 25.
                val start = (trimStart + trimPathOffset) % 1.0f * len
                val end = (trimEnd + trimPathOffset) % 1.0f * len

                if (start > end) {
                    pathMeasure.getSegment(start, len, renderPath)
                    pathMeasure.getSegment(0f, end, renderPath)
                } else {
                    pathMeasure.getSegment(start, end, renderPath)
                }
            }
        }
    }

    /**
     * Describes the node by its untrimmed base path.
     */
    override fun toString(): String = basePath.toString()
}
