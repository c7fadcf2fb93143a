/*
 * Implements a small row-major matrix of doubles for 2D homogeneous transforms: product,
 * translation, transpose and inverse, plus export to column-major float layouts. Those operations
 * return new Matrix3 objects, or null from inverse, while setRow writes into data in place.
 */
package app.valvono

import android.renderscript.Matrix3f

/**
 * data holds rowCount * columnCount entries in row order, and the constructor does not check that
 * its size matches.
 */
class Matrix3(val rowCount: Int, val columnCount: Int, val data: DoubleArray) {
    fun valueAt(row: Int, column: Int): Double {
        return data[index(row, column)]
    }

    fun index(row: Int, column: Int): Int {
        // Gives the row-major offset; in a 3x3 matrix, (1, 2) maps to 1*3 + 2 = 5.
        return row * columnCount + column
    }

    fun translation(x: Double, y: Double): Matrix3 {
        // Right-multiplies to give this * T, so it needs a columnCount of 3. For column vectors,
        // the shift by (x, y) is applied before this matrix.
        return this.multiply(Matrix3(3, 3,
            doubleArrayOf(
            1.0, 0.0, x,
            0.0, 1.0, y,
            0.0, 0.0, 1.0)
        ))
    }

    /**
     * Multiplies this matrix by [rhs].
     */
    fun multiply(rhs: Matrix3): Matrix3 {
        if (columnCount != rhs.rowCount) {
            throw IllegalArgumentException("Matrices of these sizes cannot be multiplied")
        }

        // Starts at zero, so each cell ends up as the sum of its k products.
        val multiplied = DoubleArray(rowCount * rhs.columnCount)

        for (i in 0 until rowCount) {
            for (j in 0 until rhs.columnCount) {
                for (k in 0 until rhs.rowCount) {
                    multiplied[i * rhs.columnCount + j] +=
                        data[index(i, k)] * rhs.data[rhs.index(k, j)]
                }
            }
        }
        return Matrix3(rowCount, rhs.columnCount, multiplied)
    }

    fun setRow(row: Int, value: DoubleArray) {
        // Copies a full row starting at column 0, and value must hold exactly columnCount entries.
        this[row, 0] = value
    }

    private operator fun set(row: Int, col: Int, value: DoubleArray) {
        this.checkIndex(row, col)
        if(value.size != columnCount) {
            throw IllegalArgumentException("Incorrect number of elements for row")
        }
        System.arraycopy(value, 0, this.data, index(row, col), value.size)
    }

    private operator fun set(row: Int, col: Int, value: Double) {
        this.checkIndex(row, col)
        this.data[index(row, col)] = value
    }

    fun transpose(): Matrix3 {
        val transposed = Matrix3(columnCount, rowCount, DoubleArray(columnCount * rowCount))
        for (i in 0 until rowCount) {
            for (j in 0 until columnCount) {
                transposed[j, i] = this[i, j]
            }
        }
        return transposed
    }

    companion object {
        /**
         * Scales both x and y by -1 and keeps the homogeneous component.
         */
        val FLIP_Y = Matrix3(3, 3, doubleArrayOf(
            -1.0,  0.0,  0.0,
             0.0, -1.0,  0.0,
             0.0,  0.0,  1.0
        ))
    }

    private operator fun get(row: Int, col: Int): Double {
        this.checkIndex(row, col)
        return this.data[index(row, col)]
    }

    fun checkIndex(row: Int, col: Int) {
        if (index(row, col)  >= this.data.size) {
            throw IndexOutOfBoundsException(
                "Tried to get an out of bounds index"
            )
        }
    }

    fun inverse(): Matrix3? {
        // Works on a copy so this matrix stays unchanged. It treats the matrix as square, since
        // every loop runs to rowCount.
        val mat = this.data.copyOf()
        val inv = DoubleArray(rowCount * columnCount)
        for (i in 0 until rowCount) {
            for (j in 0 until rowCount) {
                inv[index(i, j)] = if(i == j) 1.0 else 0.0
            }
        }
        /*
         * Gauss-Jordan elimination with row swaps on zero pivots: mat is reduced to the identity
         * while the same row operations turn inv from the identity into the inverse.
         */
        for (i in 0 until rowCount) {
            // Pivots are compared with exactly 0.0. For example, [[0,1],[1,0]] swaps rows 0 and 1
            // in both arrays before scaling.
            if (mat[index(i, i)] == 0.0) {
                // Swaps in a later row with a nonzero entry in this column.
                val swap = (i + 1 until rowCount).firstOrNull { mat[index(it, i)] != 0.0 }
                    ?: return null // Zero pivot, no inverse found.
                for (j in 0 until rowCount) {
                    val m = mat[index(i, j)]
                    mat[index(i, j)] = mat[index(swap, j)]
                    mat[index(swap, j)] = m
                    val n = inv[index(i, j)]
                    inv[index(i, j)] = inv[index(swap, j)]
                    inv[index(swap, j)] = n
                }
            }

            // Scales the pivot row so its pivot becomes 1. For example, [[2,0],[0,4]] yields an
            // inv of [[0.5,0],[0,0.25]].
            val magnification = 1 / mat[index(i, i)]
            for (j in 0 until rowCount) {
                mat[index(i, j)] = mat[index(i, j)] * magnification
                inv[index(i, j)] = inv[index(i, j)] * magnification
            }

            val current = i

            for (next in 0 until rowCount) {
                if (current == next) continue

                // Read once before the inner loop, because that loop sets mat[next, current] to
                // zero on the way.
                val firstUninitializedFactor = mat[index(next, current)]
                for (absentNumber in 0 until rowCount) {
                    val z = mat[index(next, absentNumber)] - mat[index(
                                current,
                                absentNumber
                            )] * firstUninitializedFactor
                    mat[index(next, absentNumber)] = z
                    val t = inv[index(next, absentNumber)] - inv[index(
                                current,
                                absentNumber
                            )] * firstUninitializedFactor
                    inv[index(next, absentNumber)] = t
                }
            }
        }
        return Matrix3(rowCount, columnCount, inv)
    }

    fun toFloatArray(): FloatArray {
        val mat = FloatArray(data.size)
        for (i in mat.indices) {
            // Writes column by column: i = 1 reads row 1, column 0, so a 3x3 matrix comes out
            // column-major.
            val row = i % 3
            val col = i / 3
            mat[i] = valueAt(row, col).toFloat()
        }
        return mat
    }

    fun toAndroidMatrix(): android.renderscript.Matrix3f = Matrix3f().apply {
        // Matrix3f's set takes column first, then row, so each entry keeps its place; this[0,1] is
        // row 1, column 0.
        this[0,0] = valueAt(0,0).toFloat()
        this[0,1] = valueAt(1,0).toFloat()
        this[0,2] = valueAt(2,0).toFloat()
        this[1,0] = valueAt(0,1).toFloat()
        this[1,1] = valueAt(1,1).toFloat()
        this[1,2] = valueAt(2,1).toFloat()
        this[2,0] = valueAt(0,2).toFloat()
        this[2,1] = valueAt(1,2).toFloat()
        this[2,2] = valueAt(2,2).toFloat()
    }
}
