/*
 * Finds and reads the machine-readable zone (MRZ) on a camera frame of a document, estimates the
 * document's four border lines from edge profiles, and computes a perspective crop around a
 * detected border. The constructor derives preview and analysis sizes from the sensor size and
 * rotation, then builds a FramePipeline whose detectors are used by findMrz, extractMrz,
 * detectBorders and release. findMrz narrows the MRZ detector to the union of candidate MRZ areas
 * and calls extractMrz per candidate. extractMrz filters and clusters character boxes, walks each
 * text line column by column, turns each glyph into a 16x16 feature grid and hands the grids to a
 * page decoder. release frees every pipeline stage and both engines and waits briefly for the
 * worker thread, so it belongs last.
 */
package app.document2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.os.BatteryManager
import android.os.PowerManager
import android.renderscript.Allocation
import android.util.Log
import android.util.Range
import android.util.SizeF

import app.capture.mrz.Document
import app.crashlytics.BoxFinder
import app.dispatch.ConversionUtils
import app.dispatch2.HomographyCalculator
import app.dispatch2.RectRotator
import app.animation2.FlingPoint
import app.valvono.DocumentBorderResult
import app.valvono.EdgeLine
import app.valvono.EdgeSide
import app.valvono.FaceSearchResult
import app.valvono.Line
import app.valvono.Matrix3
import app.valvono.PageDecoder
import app.valvono.PageFeature
import app.valvono.PortraitResult
import app.valvono.ScanState
import app.helpers.PowerState
import app.ocr.OcrResult2
import app.ocr.YuvImage
import app.vision.scan.DocumentScanner
import app.vision.scan.ImageTransform
import comparators.KeyedComparator
import recognition.PrimaryPageDecoder
import garratec.trace.DetectionTraceFrame
import garratec.trace.ThermalState

import java.util.HashMap
import java.util.HashSet
import java.util.NoSuchElementException
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

import nl.galtatia.ocr.vizcapture.api.PageMetrics
import nl.galtatia.ocr.vizcapture.model.OverlaySettings

/**
 * Constructor values are consumed in the init block further down; properties declared after that
 * block (ready, overlaySettings, worker and the rest) are initialised only after it runs, in
 * declaration order.
 */
class MrzScanner(
    context: Context,
    sensorWidth: Int,
    sensorHeight: Int,
    displayRotation: Int,
    cameraId: Int,
    sensorOrientation: Int,
    isReversedLandscape: Boolean
) {
    /**
     * Its value and holder serve as the primary and fallback page decoders in extractMrz, and both
     * are closed in release.
     */
    val ocrEngine = DocumentScanner(context)
    /**
     * Preview size is capped at 960 on one side and analysis size at 1920, with widths rounded
     * down to a multiple of 4 in init.
     */
    val previewWidth: Int
    val previewHeight: Int
    val analysisWidth: Int
    val analysisHeight: Int
    val appContext: Context = context.applicationContext
    val pipeline: FramePipeline
    var documentBorder: Document? = null
    var buffer = ByteArray(0)
    /**
     * Used only by detectFromImage; its value and holder are closed in release.
     */
    val fallbackEngine = DocumentScanner(BestFrameEvaluator())
    var accumulator = FaceSearchResult()
    /**
     * Fits the document's physical aspect ratio into the preview, shrinks it to the guidance
     * percentage and centres it. Example: preview 960x720, document 86x54 and 80 percent gives
     * scale 960/86, about 11.16, so a rectangle of about 768x482 at left 96, top 119.
     */
    fun computeGuidanceBorder(metrics: PageMetrics): Document {
        val fraction = overlaySettings.guidanceIndicatorPercentage / 100.0f
        val physicalWidth = metrics.physicalSize.width
        val physicalHeight = metrics.physicalSize.height
        val pw = previewWidth.toFloat()
        val ph = previewHeight.toFloat()
        // A document wider than the preview in aspect ratio is limited by preview width; otherwise
        // it is limited by height.
        val scale = if (physicalWidth / physicalHeight >
            pw / ph) pw / physicalWidth else ph / physicalHeight
        val width = physicalWidth * scale * fraction
        val height = physicalHeight * scale * fraction
        val left = (pw - width) / 2f
        val top = (ph - height) / 2f
        // Corner order is top-left, top-right, bottom-left, bottom-right, the same order
        // detectBorders uses.
        return Document(
            FlingPoint(4, left, top),
            FlingPoint(4, left + width, top),
            FlingPoint(4, left, top + height),
            FlingPoint(4, left + width, top + height)
        )
    }

    /**
     * Makes two attempts: the first counts characters only inside the union of candidate MRZ
     * areas, the second counts over the whole detector image after reset. Each attempt tries
     * candidates in list order and returns the first successful read.
     */
    fun findMrz(
        candidates: List<PageMetrics>,
        transform: ImageTransform,
        pipeline: FramePipeline,
        useGreyscale: Boolean
    ): PowerState {
        var region: RectF? = null
        // Candidates with no allowed MRZ sizes add nothing to the region. RectF.union grows the
        // existing rectangle in place, so region keeps pointing at the accumulated union.
        for (metrics in candidates) {
            if (metrics.allowedMRZSizes == null) continue
            val bounds = transform.target
            val existing = region
            region = if (existing == null) {
                metrics.getMRZLocation(bounds)
            } else {
                existing.union(metrics.getMRZLocation(bounds)!!)
                existing
            }
        }
        val detector = pipeline.mrzDetector
        var charCount = 0
        val searchRegion = region
        // With no usable candidate the region stays null, charCount stays 0 and only the
        // whole-image attempt runs.
        if (searchRegion != null) {
            detector.setSearchRegion(transform, searchRegion)
            charCount = detector.countMatches()
        }
        if (charCount > 0) {
            for (metrics in candidates) {
                val ocr = extractMrz(metrics, transform, pipeline, charCount)
                if (ocr != null) return PowerState(charCount, ocr, useGreyscale)
            }
        }
        // Second attempt: the search region is dropped before counting again, so characters
        // outside the expected MRZ area are counted too.
        detector.reset()
        charCount = detector.countMatches()
        if (charCount > 0) {
            for (metrics in candidates) {
                val ocr = extractMrz(metrics, transform, pipeline, charCount)
                if (ocr != null) return PowerState(charCount, ocr, useGreyscale)
            }
        }
        // Failure still reports the last character count, with no OCR result and the greyscale
        // flag forced to false.
        return PowerState(charCount, null, false)
    }

    /**
     * Returns null when the metrics allow no MRZ sizes, when too few characters were found, when
     * there is no MRZ location, or when the number of accepted lines matches no allowed row count.
     */
    fun extractMrz(
        metrics: PageMetrics,
        transform: ImageTransform,
        pipeline: FramePipeline,
        charCount: Int
    ): OcrResult2? {
        val sizes = metrics.allowedMRZSizes ?: return null
        if (sizes.isEmpty()) throw NoSuchElementException()
        // The smallest rows times columns over all allowed sizes is the minimum character count
        // worth reading. Example: sizes 2x36 and 3x30 give 72, so a count of 70 returns null. An
        // empty size list throws NoSuchElementException.
        var minCapacity = sizes[0].columns * sizes[0].rows
        for (i in 1..sizes.lastIndex) {
            val capacity = sizes[i].rows * sizes[i].columns
            if (minCapacity > capacity) minCapacity = capacity
        }
        if (charCount < minCapacity) return null
        val bounds = transform.target
        val mrzLocation = metrics.getMRZLocation(bounds) ?: return null
        val detector = pipeline.mrzDetector
        // The detector image is taller than the transform by yOffset, so the MRZ area is shifted
        // down into detector coordinates here and the final bounds are shifted back further down.
        val yOffset = detector.imageHeight() - transform.height
        mrzLocation.offset(0f, yOffset.toFloat())
        val boxes = ArrayList<Rect>()
        val allBoxes = ArrayList<Rect>()
        val minSize = metrics.getMinMRZCharacterSize(bounds)
        val maxSize = metrics.getMaxMRZCharacterSize(bounds)
        if (minSize != null && maxSize != null) {
            val minWidth = minSize.width
            val maxWidth = maxSize.width
            val minHeight = minSize.height
            val maxHeight = maxSize.height
            // Box coordinates come four ints per box (left, right, top, bottom); group starts at
            // 1, so the first four entries are never read.
            val coords = detector.boxCoordinates()
            for (group in 1..charCount) {
                val left = coords[group * 4 + 0]
                val right = coords[group * 4 + 1]
                val top = coords[group * 4 + 2]
                val bottom = coords[group * 4 + 3]
                val width = right - left
                val height = bottom - top
                val box = Rect(left, top, right, bottom)
                // allBoxes keeps every detected box, including those the size and location filter
                // rejects; the line walk below searches allBoxes. When either size limit is null,
                // no box is read at all.
                allBoxes.add(box)
                // A box is kept only if it overlaps the MRZ area and its width and height both lie
                // inside the min and max character sizes, bounds included.
                if (mrzLocation.intersects(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat()) &&
                    width.toFloat() >= minWidth && width.toFloat() <= maxWidth &&
                    height.toFloat() >= minHeight && height.toFloat() <= maxHeight) {
                    boxes.add(box)
                }
            }
        }
        Log.d("VIZrs", "MRZ boxes found: ${boxes.size}")
        val groups = ArrayList<List<Rect>>()
        val graph = HashMap<Rect, MutableList<Rect>>()
        val singles = HashSet<Rect>()
        for (box in boxes) {
            // Vertical distance counts double, so boxes join horizontally up to 64 px apart but
            // vertically only up to 32 px. Example: centres 40 px apart side by side give 40
            // (linked); 40 px apart vertically give 80 (not linked).
            val connected = ArrayList(boxes.filter { other ->
                hypot(
                    (box.exactCenterX() - other.exactCenterX()).toDouble(),
                    (box.exactCenterY() - other.exactCenterY()).toDouble() * 2
                ).toFloat() <= 64.0f
            })
            // The filter also matches the box itself at distance 0, so a size of at least 2 means
            // at least one real neighbour. Boxes without one go to singles and join a group only
            // when a linked box reaches them.
            if (connected.size >= 2) {
                graph[box] = connected
            } else {
                singles.add(box)
            }
        }
        // Each pass removes at least the first remaining key via collectConnected, so the loop
        // ends with one group per connected component.
        while (graph.isNotEmpty()) {
            val cluster = HashSet<Rect>()
            collectConnected(graph.keys.first(), graph, singles, cluster)
            groups.add(ArrayList(cluster))
        }
        groups.sortWith(KeyedComparator(ListTopComparator.instance, 5))
        val columnCounts = sizes.map { it.columns }
        val lineCandidates = ArrayList<MutableList<Rect>>()
        // Every group is tried as a line for every allowed column count, and all accepted lines
        // are pooled into lineCandidates.
        for (cols in columnCounts) {
            for (group in groups) {
                // maxX and maxY track the largest left and top edges, not the right and bottom
                // edges, so step is the spacing between the left edges of the first and last
                // character.
                var minX = Float.MAX_VALUE
                var minY = Float.MAX_VALUE
                var maxX = 0.0f
                var maxY = 0.0f
                var maxBoxHeight = 0.0f
                var maxBoxWidth = 0.0f
                for (box in group) {
                    minX = min(minX, box.left.toFloat())
                    minY = min(minY, box.top.toFloat())
                    maxX = max(maxX, box.left.toFloat())
                    maxY = max(maxY, box.top.toFloat())
                    maxBoxHeight = max(box.height().toFloat(), maxBoxHeight)
                    maxBoxWidth = max(box.width().toFloat(), maxBoxWidth)
                }
                // Example: left edges from 100 to 450 with 36 columns give a step of 350 / 35 =
                // 10.
                val step = (maxX - minX) / (cols - 1.0f)
                var nearTop = Float.MAX_VALUE
                var nearBottom = 0.0f
                // Only boxes within two steps of the leftmost edge set the starting height, so the
                // start y reflects the left end of the line rather than the whole group.
                for (box in group) {
                    if (box.left < minX + step * 2) {
                        nearTop = min(box.top.toFloat(), nearTop)
                        nearBottom = max(box.bottom.toFloat(), nearBottom)
                    }
                }
                val halfWidth = maxBoxWidth / 2.0f
                val startX = minX + halfWidth
                val startY = (nearTop + nearBottom) / 2.0f
                val dx = step
                val dy = 0.0f
                val half = maxBoxHeight / 2.0f
                var hitX = startX
                var hitY = startY
                var found: MutableList<Rect>? = mutableListOf<Rect>()
                // Walks across the line one column per step. Each search window has the widest
                // box's width and the tallest box's height. All boxes in allBoxes that touch the
                // window merge into one cell, and the next window starts from that cell's centre
                // plus one step.
                for (k in 0 until cols) {
                    val searchRect = Rect()
                    RectF(hitX - halfWidth, hitY - half, hitX + halfWidth, hitY + half).roundOut(searchRect)
                    val hits: MutableList<Rect> = ArrayList()
                    for (box in allBoxes) {
                        if (searchRect.intersects(box.left, box.top, box.right, box.bottom)) {
                            hits.add(box)
                        }
                    }
                    var union: Rect? = null
                    for (box in hits) {
                        val acc = union
                        if (acc != null) {
                            acc.union(box)
                        } else {
                            union = Rect(box)
                        }
                    }
                    // A column with no box under the window rejects the whole line for this column
                    // count.
                    if (union == null) {
                        found = null
                        break
                    }
                    // dy is zero, so x advances by step while y follows the centre of the last
                    // merged cell, which lets the walk track a slightly sloped line.
                    hitX = union.exactCenterX()
                    hitY = union.exactCenterY()
                    hitX += dx
                    hitY += dy
                    found?.add(union)
                }
                val result = found
                if (result != null) {
                    // A line is kept only when it is complete and no two neighbouring boxes overlap
                    var valid = result.size == cols
                    if (valid) {
                        result.sortWith(KeyedComparator(LineBoxComparator.instance, 7))
                        for (i in 0 until cols - 1) {
                            val next = result[i + 1]
                            if (result[i].intersects(next.left, next.top, next.right, next.bottom)) {
                                valid = false
                                break
                            }
                        }
                    }
                    if (valid) lineCandidates.add(result)
                }
            }
        }
        val lines = lineCandidates
        lines.sortWith(KeyedComparator(ListTopAltComparator.instance, 6))
        // The first allowed size whose row count equals the number of accepted lines is read.
        // Lines gathered under different column counts count together here.
        for (size in sizes) {
            if (size.rows == lines.size) {
                // The start rectangle has zero size, and Rect.union replaces an empty rectangle
                // with the first box it is given, so ocrBounds ends up as the bounding box of all
                // character boxes.
                val ocrBounds = Rect(
                    mrzLocation.centerY().toInt(),
                    mrzLocation.centerX().toInt(),
                    mrzLocation.centerY().toInt(),
                    mrzLocation.centerX().toInt()
                )
                for (line in lines) {
                    for (box in line) {
                        ocrBounds.union(box)
                    }
                }
                // Moves the bounds back from detector coordinates into transform coordinates.
                ocrBounds.offset(0, -yOffset)
                // Pixels are one byte each, addressed as x plus y times rowStride, and read as
                // unsigned 0..255.
                val pixelData = detector.pixelData()
                val rowStride = detector.rowStride()
                // Falls back to the second decoder when the primary one is not available
                val primary = ocrEngine.value as PrimaryPageDecoder
                val classes: PageDecoder = if (primary.available) primary
                    else ocrEngine.holder as com.google.android.gms.internal.measurement.c_2
                // One probability row of 37 values per character, sized from the first line's
                // length times the number of lines.
                val length = lines[0].size * lines.size
                val probabilities = Array(length) { FloatArray(37) }
                for ((lineIdx, line) in lines.withIndex()) {
                    val numChars = line.size
                    for ((charIdx, box) in line.withIndex()) {
                        // Each character box is resampled into a 16x16 grid. scale maps the longer
                        // side to 16 cells, and cellX and cellY centre the shorter side. Every
                        // source pixel is stored as darkness (1 minus grey/255), so dark ink is
                        // near 1.
                        val features = FloatArray(256)
                        val scale = 16.0f / max(box.width(), box.height())
                        val cellY = (16.0f - box.height() * scale) / 2.0f
                        for (y in 0 until box.height()) {
                            var col = (y * scale + cellY).toInt()
                            val innerY = y * scale + cellY - col
                            val cols = box.width()
                            var cellX = (16.0f - box.width() * scale) / 2.0f
                            for (x in 0 until cols) {
                                val pixel = pixelData[box.left + x + (box.top + y) * rowStride]
                                val value = 1.0f - (
                                        pixel.toInt() and 255) / 255.0f
                                var ch = (y * scale + cellY).toInt()
                                val edgeH = (x * scale + cellX).toInt()
                                val innerX = x * scale + cellX - edgeH
                                // A source pixel spans scale by scale grid cells. When it crosses
                                // a cell border it is split by area over up to four cells.
                                // Example: scale 0.4 and cellX 3.2 put x=4 at 4.8, so innerX is
                                // 0.8 and 0.8+0.4 exceeds 1, and cells 4 and 5 each receive half.
                                val overflowX = innerX + scale > 1.0f
                                val overflowY = innerY + scale > 1.0f
                                if (overflowX || overflowY) {
                                    val sx = if (overflowX) (1.0f - innerX) / scale else 1.0f
                                    val fx = 1.0f - sx
                                    val sy = if (overflowY) (1.0f - innerY) / scale else 1.0f
                                    val fy = 1.0f - sy
                                    val w1 = sx * sy
                                    val w2 = fx * sy
                                    val w3 = sx * fy
                                    val w4 = fx * fy
                                    val idx = ch * 16 + edgeH
                                    features[idx] = features[idx] + value * w1
                                    // Shares that would land past column or row 15 are dropped, so
                                    // the grid stays 16x16.
                                    if (edgeH < 15 && overflowX) {
                                        features[edgeH + 1 + ch * 16] = features[edgeH + 1 + ch * 16] + value * w2
                                    }
                                    if (ch < 15 && overflowY) {
                                        val base = (ch + 1) * 16
                                        features[base + edgeH] = features[base + edgeH] + value * w3
                                        if (edgeH < 15 && overflowX) {
                                            features[base + (edgeH + 1)] = features[base + (edgeH + 1)] + value * w4
                                        }
                                    }
                                } else {
                                    features[ch * 16 + edgeH] = features[ch * 16 + edgeH] + value
                                }
                            }
                        }
                        // weight is the number of source pixels per grid cell, (1/scale) squared,
                        // for example 6.25 at scale 0.4. Dividing by it gives mean darkness per
                        // cell, capped at 1.
                        val factor = 1.0f / scale
                        val weight = factor.toDouble().pow(2.0).toFloat()
                        var vmin = Float.MAX_VALUE
                        var vmax = 0.0f
                        for (i in 0..255) {
                            val value = min(1.0f, features[i] / weight)
                            features[i] = value
                            vmin = min(vmin, value)
                            vmax = max(vmax, value)
                        }
                        // Stretches the grid so its lightest cell becomes 0 and its darkest
                        // becomes 1.
                        val range = 1.0f / (vmax - vmin)
                        for (i in 0..255) {
                            features[i] = (features[i] - vmin) * range
                        }
                        // Each feature carries its line and character index so the decoder can
                        // place its result.
                        classes.add(PageFeature(features, lineIdx, charIdx, metrics))
                    }
                }
                // decode returns the text and the per-character probability rows, which are copied
                // into probabilities.
                val (text, collected) = classes.decode()
                (collected as Array<FloatArray>).copyInto(probabilities)
                // The flat text is cut into chunks of the first line's length. Example: 72
                // characters over two 36-column lines become two lines joined by the system line
                // separator.
                val chars = (text as CharSequence).chunked(lines[0].size)
                val ocrText = chars.joinToString(System.lineSeparator())
                return OcrResult2(
                    text = ocrText,
                    boundingRect = ocrBounds,
                    charBounds = lines,
                    yOffset = yOffset,
                    modelVersion = classes.version,
                    probabilities = probabilities
                )
            }
        }
        return null
    }

    /**
     * Maps the border through a homography onto a rectangle, then widens the output by a 5 mm
     * margin (5 times pixels per millimetre, or 25 px when metrics is null) while keeping one
     * dimension equal to the rectified size. If the widened output would sample outside the
     * preview, the crop is tightened to the part that stays inside.
     */
    fun computeCropTransform(
        width: Double,
        border: Document,
        metrics: PageMetrics?
    ): ImageTransform {
        val topLeft = border.topLeft
        val topRight = border.topRight
        val bottomLeft = border.bottomLeft
        val bottomRight = border.bottomRight
        val homography =
            HomographyCalculator.computeHomography(
                width, topLeft, bottomRight, topRight, bottomLeft,
                previewWidth, previewHeight)
        val result = homography.target
        val pixels = if (metrics != null) metrics.getPixelsPerMillimeter(result.width()) else 5.0f
        val margin = pixels * 5.0f
        val wideWidth = result.width().toFloat() + 2 * margin
        val wideHeight = result.height() + margin * 2
        val naturalRatio = result.width().toFloat() / result.height()
        val wideRatio = wideWidth / wideHeight
        val width2: Float
        val height2: Float
        val scale: Float
        // Example: rectified 800x500 at 5 px/mm gives a margin of 25 and 850x550 (ratio 1.545,
        // below 1.6). So scale = 550/500 = 1.1, height2 = 500 and width2 is about 773; the
        // document is shrunk by 1.1 to leave room for the margin.
        if (wideRatio >= naturalRatio) {
            scale = wideWidth / result.width()
            width2 = result.width().toFloat()
            height2 = result.width() / wideRatio
        } else {
            scale = wideHeight / result.height()
            height2 = result.height().toFloat()
            width2 = result.height() * wideRatio
        }
        // Composes the homography with a move to the rectified centre, a uniform scale, and a
        // shift by half the output size, so the output of width2 by height2 samples around the
        // document's centre.
        val intermediate = homography.source
            .translation(result.width() / 2.0, (result.height() / 2.0))
            .multiply(Matrix3(3, 3, doubleArrayOf(scale.toDouble(), 0.0, 0.0, 0.0, scale.toDouble(), 0.0, 0.0, 0.0, 1.0)))
            .translation(-width2.toDouble() / 2.0, -height2.toDouble() / 2.0)
        var transform: ImageTransform
        // target marks where the document itself sits inside the enlarged output: the rectified
        // rectangle scaled by 1/scale and moved in by the margin in output units.
        run {
            val zoom = 1 / scale
            val zoomSize = SizeF(zoom, zoom)
            val zoomedBounds = RectF()
            zoomedBounds.left = zoomSize.width * result.left.toFloat()
            zoomedBounds.top = zoomSize.height * result.top.toFloat()
            zoomedBounds.right = zoomedBounds.left + zoomSize.width * result.width().toFloat()
            zoomedBounds.bottom = zoomedBounds.top + zoomSize.height * result.height().toFloat()
            val zoomedMargin = margin / scale
            zoomedBounds.offset(zoomedMargin, zoomedMargin)
            val intRect = Rect()
            intRect.left = zoomedBounds.left.toInt()
            intRect.top = zoomedBounds.top.toInt()
            intRect.right = zoomedBounds.right.toInt()
            intRect.bottom = zoomedBounds.bottom.toInt()
            transform = ImageTransform(intermediate, intRect, width2.toInt(), height2.toInt())
        }
        val previewRect = RectF(0.0f, 0.0f, previewWidth.toFloat(), previewHeight.toFloat())
        val croppedBounds = RectF(0.0f, 0.0f, width2.toInt().toFloat(), height2.toInt().toFloat())
        val croppedLeft = croppedBounds.left
        val croppedTop = croppedBounds.top
        val croppedRight = croppedBounds.right
        val croppedBottom = croppedBounds.bottom

        // Maps an output pixel into preview coordinates through the composed matrix, dividing by
        // the homogeneous third component.
        fun mapPoint(x: Double, y: Double): FlingPoint {
            val matrix = intermediate.multiply(Matrix3(3, 1, doubleArrayOf(x, y, 1.0)))
            val denom = matrix.valueAt(2, 0)
            return FlingPoint(4, (matrix.valueAt(0, 0) / denom).toFloat(),
                (matrix.valueAt(1, 0) / denom).toFloat())
        }

        val tl = mapPoint(croppedLeft.toDouble(), croppedTop.toDouble())
        val tr = mapPoint(croppedRight.toDouble(), croppedTop.toDouble())
        val bl = mapPoint(croppedLeft.toDouble(), croppedBottom.toDouble())
        val br = mapPoint(croppedRight.toDouble(), croppedBottom.toDouble())
        // When any output corner maps outside the preview, the crop would read pixels that do not
        // exist.
        if (!previewRect.contains(tl.offsetX, tl.offsetY) || !previewRect.contains(
                tr.offsetX,
                tr.offsetY
            ) ||
            !previewRect.contains(bl.offsetX, bl.offsetY) ||
            !previewRect.contains(br.offsetX, br.offsetY)) {
            // If the matrix has no inverse, the unclipped transform is kept.
            val inverse = intermediate.inverse()
            if (inverse != null) {
                val docTopLeft = border.topLeft
                val line1 = Line(docTopLeft, tl)
                val line2 = Line(border.topRight, tr)
                val line3 = Line(border.bottomRight, br)
                val line4 = Line(border.bottomLeft, bl)
                // Edges sit 0.01 inside the right and bottom of the preview because RectF.contains
                // excludes those sides, so clipped points still count as inside.
                val leftEdge = Line(previewRect.left.toDouble(), previewRect.top.toDouble(),
                    previewRect.left.toDouble(), previewRect.bottom - 0.01)
                val rightEdge = Line(previewRect.right - 0.01, previewRect.top.toDouble(),
                    previewRect.right - 0.01, previewRect.bottom - 0.01)
                val topEdge = Line(previewRect.left.toDouble(), previewRect.top.toDouble(),
                    previewRect.right - 0.01, previewRect.top.toDouble())
                val bottomEdge = Line(previewRect.left.toDouble(), previewRect.bottom - 0.01,
                    previewRect.right - 0.01, previewRect.bottom - 0.01)
                // Each corner ray, from the document corner to its mapped output corner, is cut at
                // the first preview edge it meets (side edge tried before top or bottom). The cut
                // point is then mapped back into output space; a corner with no cut keeps its
                // mapped point.
                val inverseTl = (ImageTransform.intersectWithin(leftEdge, line1, previewRect)
                    ?: ImageTransform.intersectWithin(topEdge, line1, previewRect) ?: tl)
                    .transform(inverse)
                val inverseTr = (ImageTransform.intersectWithin(rightEdge, line2, previewRect)
                    ?: ImageTransform.intersectWithin(topEdge, line2, previewRect) ?: tr)
                    .transform(inverse)
                val inverseBr = (ImageTransform.intersectWithin(rightEdge, line3, previewRect)
                    ?: ImageTransform.intersectWithin(bottomEdge, line3, previewRect) ?: br)
                    .transform(inverse)
                val inverseBl = (ImageTransform.intersectWithin(leftEdge, line4, previewRect)
                    ?: ImageTransform.intersectWithin(bottomEdge, line4, previewRect) ?: bl)
                    .transform(inverse)
                // The tightened crop is the largest axis-aligned rectangle inside the four clipped
                // corners, built from the inner-most x and y of each side.
                val insetRect = RectF(max(inverseTl.offsetX, inverseBl.offsetX),
                    max(inverseTl.offsetY, inverseTr.offsetY), min(inverseTr.offsetX, inverseBr.offsetX),
                    min(inverseBl.offsetY, inverseBr.offsetY))
                // The matrix and the document target rectangle are both shifted by the inset, so
                // target stays aligned with the new output origin.
                val tightened = intermediate.translation(insetRect.left.toDouble(), insetRect.top.toDouble())
                val tightenedRect = Rect(transform.target)
                tightenedRect.offset(-(insetRect.left.toInt()), -(insetRect.top.toInt()))
                transform = ImageTransform(tightened, tightenedRect,
                    insetRect.width().toInt(), insetRect.height().toInt())
            }
        }
        return transform.doubleScale()
    }

    /**
     * Builds edge candidates for each side from the lines detector's profiles and chooses one line
     * per side against the given border. Corner points are computed only when all four sides
     * produced a line. Any side without a chosen line reports a fallback taken from its candidate
     * set.
     */
    fun detectBorders(pipeline: FramePipeline, border: Document): DocumentBorderResult {
        pipeline.linesDetector.reset()
        val detector = pipeline.linesDetector
        val top = collectCandidates(detector.topProfile(), EdgeSide.TOP)
        val topLine = top.d(border)
        val left = collectCandidates(detector.leftProfile(), EdgeSide.LEFT)
        val leftLine = left.d(border)
        val right = collectCandidates(detector.rightProfile(), EdgeSide.RIGHT)
        val rightLine = right.d(border)
        val bottom = collectCandidates(detector.bottomProfile(), EdgeSide.BOTTOM)
        val bottomLine = bottom.d(border)
        var result: Document? = null
        if (topLine != null && leftLine != null && rightLine != null && bottomLine != null) {
            val pw = previewWidth
            val ph = previewHeight
            // Corners come from intersecting neighbouring lines within the preview size, in the
            // same order as computeGuidanceBorder.
            result = Document(
                topLine.intersectWith(leftLine, pw, ph),
                topLine.intersectWith(rightLine, pw, ph),
                bottomLine.intersectWith(leftLine, pw, ph),
                bottomLine.intersectWith(rightLine, pw, ph)
            )
        }
        return DocumentBorderResult(
            topLine ?: top.d as EdgeLine?,
            leftLine ?: left.d as EdgeLine?,
            rightLine ?: right.d as EdgeLine?,
            bottomLine ?: bottom.d as EdgeLine?,
            result
        )
    }

    /**
     * Splits the score array into 40 position buckets of scores.size/40 entries each. Each index
     * yields a position offset (position - 20) / 2, from -10 to 9.5, and an index within its
     * bucket. Example: 1600 scores give buckets of 40, so index 845 is position 21 (offset 0.5)
     * with bucket index 5.
     */
    fun collectCandidates(scores: IntArray, side: EdgeSide): com.google.android.gms.internal.measurement.c_2
    {
        val threshold = 50
        val list = ArrayList<EdgeLine>()
        var top = 0
        val bucketSize = scores.size / 40
        var best: EdgeLine? = null
        val count = scores.size
        side.prepare()
        for (index in 0 until count) {
            val position = index / bucketSize
            val bucket = index % bucketSize
            val score = scores[index]
            // Scores above 50 become candidates. A below-threshold score is remembered only while
            // it beats every score seen so far, so it serves as the fallback only when no score
            // passes the threshold.
            if (score > threshold) {
                list.add(EdgeLine(side, (position.toDouble() - 20) / 2, bucket, score, true))
                if (score > top) {
                    top = score
                }
            } else if (score > top) {
                best = EdgeLine(side, (position.toDouble() - 20) / 2, bucket, score, false)
                top = score
            }
        }
        // With no candidate, the result carries an empty list and the strongest weak line, or null
        // if all scores are 0.
        if (list.isEmpty()) {
            return com.google.android.gms.internal.measurement.c_2(side, emptyList(), best)
        }
        // Keeps candidates within 80 percent of the strongest. Example: a top score of 200 drops
        // everything below 160.
        val cutoff = (top * 0.8).toInt()
        val filtered = ArrayList<EdgeLine>()
        for (candidate in list) {
            if (candidate.extent >= cutoff) filtered.add(candidate)
        }
        filtered.sortWith(KeyedComparator(CandidateDComparator.instance, 3))
        return com.google.android.gms.internal.measurement.c_2(side, filtered, null)
    }

    /**
     * Runs the fallback engine's region detection. An execution failure, interruption or
     * cancellation is logged and yields an empty PortraitResult. On interruption the thread's
     * interrupt flag is set again so callers can still see it.
     */
    fun detectFromImage(image: YuvImage, roi: Rect, metrics: List<PageMetrics>): PortraitResult {
        val engine = fallbackEngine
        return try {
            engine.detectDocumentRegion(image, roi, metrics)
        } catch (e: ExecutionException) {
            Log.w("FaceAndQRCodeDetector", "Task to detect face failed", e)
            PortraitResult()
        } catch (e: InterruptedException) {
            Log.w("FaceAndQRCodeDetector", "Task to detect face failed", e)
            Thread.currentThread().interrupt()
            PortraitResult()
        } catch (e: CancellationException) {
            Log.w("FaceAndQRCodeDetector", "Task to detect face failed", e)
            PortraitResult()
        }
    }

    /**
     * Releases the renderer, detectors, perspective corrector and input preparer, destroys both
     * RenderScript allocations when present, and closes both parts of each engine. It then waits
     * at most one second for a live worker thread before clearing the reference.
     */
    fun release() {
        val stages = pipeline
        stages.overlayRenderer.release()
        stages.linesDetector.release()
        stages.mrzDetector.release()
        stages.glareDetector.release()
        stages.sharpnessDetector.release()
        stages.perspectiveCorrector.close()
        stages.inputPreparer.release()
        stages.renderScriptState?.let { state ->
            (state.inputAllocation as Allocation).destroy()
            (state.outputAllocation as Allocation).destroy()
        }
        stages.vulkanContext?.a()
        fallbackEngine.value.close()
        fallbackEngine.holder.close()
        ocrEngine.value.close()
        ocrEngine.holder.close()
        val read = worker
        // An interrupted wait is logged and the interrupt flag restored; worker is cleared either
        // way.
        if (read != null && read.isAlive) try {
            read.join(1000L)
        } catch (e: InterruptedException) {
            Log.i("VIZrs", "Extract face and QR code interrupted", e)
            Thread.currentThread().interrupt()
        }
        worker = null
    }

    /**
     * Returns a PowerState with count 0 that carries power-save mode, a four-level thermal state
     * and a battery reading.
     */
    fun getDeviceStatus(): PowerState {
        val context = appContext
        val powerManager = context.getSystemService("power") as PowerManager
        // Thermal status values 0 and 1 map to NORMAL, 2 to ELEVATED, 3 to HIGH and 4 to 6 to
        // CRITICAL; any other value falls back to NORMAL.
        val thermalState = when (powerManager.currentThermalStatus) {
            0, 1 -> ThermalState.NORMAL
            2 -> ThermalState.ELEVATED
            3 -> ThermalState.HIGH
            4, 5, 6 -> ThermalState.CRITICAL
            else -> ThermalState.NORMAL
        }
        val batteryLevel = (context.getSystemService("batterymanager") as BatteryManager).getIntProperty(4)
        val powerSaveMode = powerManager.isPowerSaveMode
        val result = PowerState(0)
        result.powerSaveMode = powerSaveMode
        result.thermalState = thermalState
        result.batteryLevel = batteryLevel
        return result
    }

    companion object {
        val aspectRatioRange = Range<Double>(0.57, 1.75)
        /**
         * A successful OCR read forces rotation to 0; otherwise the portrait's matchCount is used
         * as a rotation in degrees. When the bitmap is rotated, the input bitmap is recycled, so
         * callers must use only the returned BoxFinder's image afterwards.
         */
        fun buildResult(
            metrics: List<PageMetrics>,
            bitmap: Bitmap,
            ocr: OcrResult2?,
            portrait: PortraitResult,
            roi: Rect,
            trace: DetectionTraceFrame?
        ): BoxFinder {
            var result = portrait
            val angle = portrait.matchCount
            var rotation = if (ocr != null) 0 else angle
            val center = FlingPoint(4, (bitmap.width / 2.0f), (bitmap.height / 2.0f))
            var transformed = bitmap
            if (rotation % 360 != 0) {
                val matrix = Matrix()
                matrix.postRotate(rotation.toFloat())
                transformed = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.width, bitmap.height, matrix, true)
                bitmap.recycle()
            }
            val contentRect = ocr?.boundingRect
            // Face and document rectangles are rotated about the original bitmap's centre. The
            // remaining angle, angle minus rotation, is 0 whenever rotation was taken from
            // matchCount; for example a matchCount of 90 with no OCR gives rotation 90 and a
            // stored count of 0.
            if (rotation != 0) {
                val faceRect = portrait.faceRect
                val rotatedFace = faceRect?.let { RectRotator.rotate(it, rotation, center) }
                val reducedCount = angle - rotation
                val documentRect = portrait.documentRect
                val rotatedDoc = documentRect?.let { RectRotator.rotate(it, rotation, center) }
                result = PortraitResult(
                    rotatedFace, reducedCount, portrait.matchingPageMetrics,
                    portrait.allFaceLocations, rotatedDoc, portrait.label, portrait.score
                )
            }
            // The region of interest is always passed through RectRotator, including with rotation
            // 0.
            val rotatedRoi = RectRotator.rotate(roi, rotation, center)
            return BoxFinder(metrics, transformed, contentRect, ocr, result, rotatedRoi, trace)
        }

        /**
         * Returns a new list of candidates whose matchesRatio accepts the ratio, in the original
         * order; the input list is not changed.
         */
        fun filterByRatio(candidates: ArrayList<PageMetrics>, ratio: Double): ArrayList<PageMetrics>
        {
            val result = ArrayList<PageMetrics>()
            for (metrics in candidates) {
                if (metrics.matchesRatio(ratio)) result.add(metrics)
            }
            return result
        }

        /**
         * Depth-first walk that moves every box reachable from source into result. Removing each
         * key from graph on entry means a box is expanded at most once. Neighbour lists also
         * contain the box itself, which hits the null return on revisit. Singles are taken out of
         * the set when reached, so each joins only one cluster.
         */
        fun collectConnected(
            source: Rect,
            graph: HashMap<Rect, MutableList<Rect>>,
            singles: HashSet<Rect>,
            result: HashSet<Rect>
        ) {
            val connections = graph.remove(source) ?: return
            result.add(source)
            while (connections.isNotEmpty()) {
                val next = connections.removeAt(0)
                if (singles.contains(next)) {
                    result.add(next)
                    singles.remove(next)
                } else {
                    collectConnected(next, graph, singles, result)
                }
            }
        }
    }

    init {
        // When this combined angle is 90 or 270, the 960 and 1920 limits apply to height instead
        // of width. Example: a 1920x1080 sensor gives a 960x540 preview and 1920x1080 analysis
        // size at 0, but 540x960 and 1080x1920 at 90.
        val swap = ConversionUtils.wrapIndex(displayRotation, cameraId, 360, 360)
        val maxOutWidth: Int
        val maxOutHeight: Int
        val targetWidth: Int
        val targetHeight: Int
        if (swap == 90 || swap == 270) {
            maxOutHeight = 960
            maxOutWidth = sensorHeight * 960 / sensorWidth
            targetHeight = 1920
            targetWidth = sensorHeight * 1920 / sensorWidth
        } else {
            maxOutWidth = 960
            maxOutHeight = sensorHeight * 960 / sensorWidth
            targetWidth = 1920
            targetHeight = sensorHeight * 1920 / sensorWidth
        }
        // Only widths are rounded down to a multiple of 4; heights keep their computed value.
        previewWidth = maxOutWidth - maxOutWidth % 4
        previewHeight = maxOutHeight
        analysisWidth = targetWidth - targetWidth % 4
        analysisHeight = targetHeight
        val delta = ConversionUtils.wrapIndex(cameraId, sensorOrientation, 360, 360)
        var outW = previewWidth
        var outH = previewHeight
        // The pipeline's output size is swapped when the second angle is a quarter turn, for
        // example 960x540 becomes 540x960.
        if (delta % 180 == 90) {
            val tmp = outW
            outW = outH
            outH = tmp
        }
        pipeline = FramePipeline(
            context,
            sensorWidth,
            sensorHeight,
            analysisWidth,
            analysisHeight,
            previewWidth,
            previewHeight,
            swap,
            outW,
            outH,
            delta,
            isReversedLandscape)
    }

    var ready = false
    val processing = AtomicBoolean(false)
    /**
     * Read by computeGuidanceBorder for the guidance percentage; replacing it changes the next
     * border computed.
     */
    var overlaySettings: OverlaySettings = OverlaySettings()
    /**
     * Joined for up to one second and then cleared by release.
     */
    var worker: Thread? = null
    var running: Boolean = false
    var scanState: ScanState? = null

}
