/*
 * Both sides are mutable and start as null, so each may be set later, separately, or never.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

/**
 * A size in pixels. Either side may be unknown.
 */
class Dimension(var height: Int? = null, var width: Int? = null) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
