/*
 * Builds and searches a grid stored as a list of row lists, with one cell per MRZ character
 * position; it can also wrap a copy of an existing grid.
 */
package app.capture.mrz

import app.valvono.MrzField
import app.valvono.MrzLayouts
import nl.galtatia.ocr.vizcapture.api.MRZSize

class MrzFieldGrid {

    @JvmField
    val grid: ArrayList<Any>

    constructor(mrzSize: MRZSize, mrzFields: List<MrzField>) {
        grid = createMrzGrid(mrzSize, mrzFields)
    }

    constructor(mrzGrid: ArrayList<Any>) {
        // Only the outer list is copied, so the row lists stay shared with the argument.
        grid = ArrayList(mrzGrid)
    }

    fun containsType(clazz: Class<*>): Boolean {
        // Rows are flattened one level, and subclasses of clazz also match.
        for (o in grid.flatMap { (it as? List<*>) ?: listOf(it) }) {
            if (o is CompatEntry && clazz.isAssignableFrom(o.javaClass)) {
                return true
            }
        }
        return false
    }

    fun findByExactType(clazz: Class<*>): CompatEntry? {
        for (o in grid.flatMap { (it as? List<*>) ?: listOf(it) }) {
            val entry = o as? CompatEntry ?: continue
            // Only an exact class match counts, and the first hit in row order is returned.
            if (entry.javaClass == clazz) {
                return entry
            }
        }
        return null
    }

    companion object {
        // Every cell starts as MrzLayouts.allPositions; cells covered by a field get its flattened character ranges.
        private fun createMrzGrid(mrzSize: MRZSize, mrzFields: List<MrzField>): ArrayList<Any> {
            val rows = mrzSize.rows
            val mrzGrid = ArrayList<Any>(rows)
            for (i in 0 until rows) {
                val columns = mrzSize.columns
                val row = ArrayList<Any>(columns)
                for (j in 0 until columns) {
                    row.add(MrzLayouts.allPositions)
                }
                mrzGrid.add(row)
            }

            for (field in mrzFields) {
                for (pos in field.positions) {
                    val lines = mrzGrid[field.fieldType] as MutableList<Any>
                    val characterRange = field.characterRange
                    val result = ArrayList<Any>()
                    for (range in characterRange) {
                        result.addAll(range)
                    }
                    // fieldType picks the row and each position picks a column, and both must be
                    // in range; for example, fieldType 1 with positions [0, 5] and ranges [[a, b],
                    // [c]] puts a separate list [a, b, c] at row 1, columns 0 and 5, and a later
                    // field on the same cell overwrites it.
                    lines[pos] = result
                }
            }

            return mrzGrid
        }
    }
}
