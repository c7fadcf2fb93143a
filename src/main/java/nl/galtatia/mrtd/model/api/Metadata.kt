/*
 * A mutable pair of APICall records, each null until its call is recorded; both are serialized
 * with the holder.
 */
package nl.galtatia.mrtd.model.api

import java.io.Serializable

/**
 * The metadata calls of a session: the document information and the device NFC location lookups.
 */
class Metadata : Serializable {
    var getDocumentInfo: APICall? = null
    var getDeviceInfo: APICall? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
