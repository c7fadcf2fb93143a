package nl.galtatia.mrtd.model

import java.io.Serializable

/**
 * What the document database holds on the read document, kept with the session. Any field may be
 * null when the database had no value for it.
 */
class DocumentMetadata(
    val source: Source?,
    val creationTimestamp: Long?,
    val nfcChipSupport: NFCChipSupport?,
    val nfcReadLocation: NFCReadLocation?,
    val accessControlLimitation: AccessControlLimitation?,
    val extendedLengthAPDUFallbackSupport: Boolean?
) : Serializable {

    /**
     * The database on the device (CLIENT) or the one queried on the server (SERVER).
     */
    enum class Source {
        CLIENT,
        SERVER
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
