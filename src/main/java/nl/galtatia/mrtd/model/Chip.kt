/*
 * Mutable serializable holder of a set of ChipType values and two flags, all null until they are
 * assigned.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

/**
 * Chip details
 */
class Chip : Serializable {

    var chipTypes: Set<ChipType>? = null
    var extendedLengthAPDUSupported: Boolean? = null
    var chipRead: Boolean? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
