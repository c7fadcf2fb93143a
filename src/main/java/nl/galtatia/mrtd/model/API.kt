/*
 * A Serializable holder for one optional Metadata; its fixed serialVersionUID keeps serialized
 * forms compatible.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable
import nl.galtatia.mrtd.model.api.Metadata

/**
 * The server calls a session made, for its report.
 */
class API : Serializable {
    var metadata: Metadata? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
