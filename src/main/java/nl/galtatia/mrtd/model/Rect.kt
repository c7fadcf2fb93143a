/*
 * A serializable data-class value for an image region. The sizes are not checked, so zero or
 * negative values are kept as given.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

/**
 * A region of an image: its left and top corner, width and height.
 */
data class Rect(val x: Int, val y: Int, val width: Int, val height: Int) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
