/*
 * Groups three optional captures, front, back and custom, each null until set.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

class VIZ : Serializable {
    var front: VIZCapture? = null
    var back: VIZCapture? = null
    var custom: VIZCapture? = null

    companion object {
        private const val serialVersionUID = 5261342L
    }
}
