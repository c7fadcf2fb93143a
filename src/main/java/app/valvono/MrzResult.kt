package app.valvono

import android.graphics.Bitmap
import android.graphics.Rect
import kotlin.math.max
import kotlin.math.min
import nl.galtatia.ocr.engine.mrz.MachineReadableZone

class MrzResult(
	mrz: String,
	private val boxes: ArrayList<List<Rect>>?,
	private val bitmap: Bitmap?,
	private val offsetY: Int,
	val vizScores: Array<FloatArray>) : MachineReadableZone {

	private val lines: Array<String> = mrz.split("\n").toTypedArray()

	override fun getLines(): Array<String> = lines

	override fun getLineCount(): Int = lines.size

	/**
	 * Width comes from the first line only. split always returns at least one element, so an empty
	 * mrz gives width 0.
	 */
	override fun getLineWidth(): Int = lines[0].length

	override fun getMRZBitmap(): Bitmap? = getCrop(0, 0, getLineWidth(), lines.size)

	override fun getVIZImage(): Bitmap? = bitmap

	// Crops the bounding box of the character boxes in the given range of columns and lines.
	override fun getCrop(x: Int, y: Int, width: Int, height: Int): Bitmap? {
		var left = Int.MAX_VALUE
		var top = Int.MAX_VALUE
		var right = 0
		var bottom = 0
		// Column and line ranges must fall inside the text grid, and a bitmap and character boxes must exist.
		// Otherwise there is nothing to crop.
		if (x < 0 || y < 0 ||
			x + width > getLineWidth() || y + height > lines.size || bitmap == null || boxes == null) {
			return null
		}
		for (j in y until (y + height)) {
			for (i in x until (x + width)) {
				boxes?.let {
					val roi = it[j][i]
					left = min(left, roi.left)
					top = min(top, roi.top)
					right = max(right, roi.right)
					bottom = max(bottom, roi.bottom)
				}
			}
		}
		// Box tops are shifted by offsetY into bitmap coordinates. Left and right are used
		// unchanged.
		return Bitmap.createBitmap(bitmap, left, top - offsetY, right - left, bottom - top)
	}
}
